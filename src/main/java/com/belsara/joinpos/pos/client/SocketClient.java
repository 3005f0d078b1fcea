/*
 * Runs one request/reply exchange over TCP for a single use: construct, setRequestData, doConnect,
 * then read getResponseData or getErrors. Each message is a 4-byte length from ByteUtil followed
 * by that many UTF-8 bytes. Failures are collected in a list rather than thrown. doRelease closes
 * the socket after the exchange, so a new instance is needed for each request.
 */
package com.belsara.joinpos.pos.client;

import android.text.TextUtils;

import com.belsara.joinpos.pos.utils.ByteUtil;
import com.belsara.joinpos.pos.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SocketClient {

    private static final String TAG = LogUtils.makeLogTag(SocketClient.class);
    private static final int CONNECT_TIMEOUT = 5000;

    private InetSocketAddress socketAddress;
    private String requestData;
    private String responseData;
    private Socket socket;
    private DataOutputStream os;
    private InputStream is;
    private BufferedInputStream br;
    private List<Exception> errors;


    /**
     * InetSocketAddress tries to resolve the host here. An unresolved result is only reported when
     * doConnect runs.
     */
    public SocketClient(String host, int port) {

        this(new InetSocketAddress(host, port));
    }


    public SocketClient(InetSocketAddress resolvedAddress) {
        socketAddress = resolvedAddress;
        socket = new Socket();
        errors = new ArrayList<>();
    }

    /**
     * If the address is unresolved or there is no request data, it returns before the try block.
     * The socket is then never opened, and doRelease does not run.
     */
    public void doConnect() {
        //add critical errors
        if (socketAddress.isUnresolved()) {
            errors.add(new UnknownHostException("unresolved address"));
        }
        if (TextUtils.isEmpty(requestData)) {
            errors.add(new Exception("request Data is null."));
        }

        if (errors.size() > 0) return;

        try {
            // Only the connect has a 5000 ms limit, and a timeout lands in errors as an
            // IOException.
            socket.connect(socketAddress, CONNECT_TIMEOUT);
            os = new DataOutputStream(socket.getOutputStream());
            is = socket.getInputStream();
            br = new BufferedInputStream(is);
            if (socket != null && os != null && is != null) {
                //1. write request string, prefixed with its length
                byte[] send = requestData.getBytes("utf-8");
                byte[] length = ByteUtil.intToBytes(send.length);
                os.write(length);
                os.write(send);
                os.flush();
                //2. read response data
                while (true) {
                    if (is.available() != 0) break;
                };
                // The reply is read once data has arrived; the header and body are read in full
                // even when they arrive in separate segments.
                if (is.available() > 0) {
                    byte[] lenBuf = new byte[4];
                    int leng = 0;
                    // Reads the header in a loop because read may return fewer bytes than asked
                    // for. For example, 2 and then 2 bytes still complete the header.
                    while (leng < 4) {
                        int n = br.read(lenBuf, leng, 4 - leng);
                        if (n == -1) {
                            throw new IOException("Not enough data in stream");
                        }
                        leng += n;
                    }
                    int dataLen = ByteUtil.bytesToInt(lenBuf);
                    if (dataLen < 0) {
                        throw new IOException("Invalid data length: " + dataLen);
                    }
                    // buffer grows with the data actually received
                    int chunkSize = Math.min(dataLen, 8192);
                    ByteArrayOutputStream dataOut = new ByteArrayOutputStream(chunkSize);
                    byte[] chunk = new byte[chunkSize];
                    int remaining = dataLen;
                    while (remaining > 0) {
                        leng = br.read(chunk, 0, Math.min(chunk.length, remaining));
                        if (leng == -1) throw new IOException("Not enough data in stream");
                        dataOut.write(chunk, 0, leng);
                        remaining -= leng;
                    }
                    responseData = new String(dataOut.toByteArray(), "utf-8");
                }
            }
        } catch (IOException e) {
            errors.add(e);
        } finally {
            // Runs on success or IOException, and also when an unchecked exception escapes.
            doRelease();
        }
    }

    /**
     * Closes each resource on its own, so one failed close does not stop the rest. Null streams,
     * which occur if connect failed, are skipped.
     */
    public void doRelease() {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String request) {
        this.requestData = request;
    }

    public String getResponseData() {
        return responseData;
    }

    public List<Exception> getErrors() {
        return errors;
    }

    /**
     * Returns the most recently added error, or null if there are none.
     */
    public Exception getLastError(){
        if (this.errors.size() == 0) return null;
        return errors.get(errors.size()-1);
    }
}
