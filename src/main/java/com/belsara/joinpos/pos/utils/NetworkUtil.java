/*
 * Checks whether a host can be reached and reads the device's own address. ping runs the system
 * ping command. available first checks the text as a dotted IPv4 address with isValidIpAddress,
 * then tries plain TCP connects with retries. Host strings may carry a TCP: prefix, which both the
 * check and the connect remove.
 */
package com.belsara.joinpos.pos.utils;

import android.os.SystemClock;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * ネットワーク関連定義クラス.
 *
 */
public class NetworkUtil {

    /** 試行回数 */
    private static final int MAX_TRIES = 3;

    /**
     * ping確認.
     * 
     * @param ipAddress 疎通確認するIPアドレス
     * @return true : 接続OK, false : 接続NG
     * @throws InterruptedException
     * @throws IOException
     */
    public static boolean ping(String ipAddress)
            throws InterruptedException, IOException {
        // Sends one echo request and blocks until the external process ends; only exit status 0
        // counts as reachable.
        String[] pingCommand = {"ping", "-c", "1", ipAddress};
        Process process = new ProcessBuilder(pingCommand).start();
        int exitValue = process.waitFor();
        return exitValue == 0;
    }

    /**
     * ソケットによる接続確認.
     * <p/>
     * 引数で指定したIPアドレス＆ポートに接続を試みて、その成否を返します。<br />
     * 設定した回数分の接続に失敗した場合、接続失敗とします。<br />
     * <p/>
     * HOST がIPアドレスの形でない場合は、チェックを行いません（false を返します）。<br/>
     * 
     * @param host 疎通確認するIPアドレス
     * @param port ポート番号
     * @param timeout タイムアウト時間(msec)
     * 
     * @return true : 接続OK
     * @return false : 接続NG
     */
    public static boolean available(String host, int port, int timeout) {
        // A hostname or a malformed address returns false at once, with no network attempt.
        if (!isValidIpAddress(host)) {
            return false;
        }

        // ソケットによる接続確認処理
        int nTries = 0;
        Socket socket = null;

        try {
            while (true) {
                boolean connected = false;

                try {
                    // A new socket is made on every attempt because a closed Socket cannot connect
                    // again.
                    socket = new Socket();
                    socket.setReuseAddress(true);

                    String hostAddr = host.startsWith("TCP:") ? host.substring(4) : host;
                    InetSocketAddress socketAddr = new InetSocketAddress(hostAddr, port);
                    // Blocks for up to timeout milliseconds; refusal, timeout or an unreachable
                    // network all land in the IOException branch and count as a failed try.
                    socket.connect(socketAddr, timeout);

                    connected = true;

                } catch (IOException e) {
                    e.printStackTrace();
                    connected = false;

                } finally {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                        // 無視する
                    }
                }

                // 接続できた場合はtrueを返す
                if (connected) {
                    return true;
                }

                // 以降は、接続に失敗した場合
                nTries++;
                // nTries is increased before it is compared with >, so the loop makes four
                // attempts in total, with a 500 ms pause between them: at worst about 4 × timeout
                // + 1.5 s of blocking.
                if (nTries > MAX_TRIES) {
                    // 試行回数の上限を超えたら終了
                    break;
                }

                // 少し待ってから再試行する
                SystemClock.sleep(500);
            } // end while

            // 試行回数分接続できなかった場合はfalseを返す
            return false;

        } finally {
            // Closes the last socket again; closing a Socket that is already closed does nothing.
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // 無視する
            }
        }
    }

    /**
     * IPアドレスチェック.
     * <p/>
     * 対象文字列が、IPアドレスとして正しい形式かどうかをチェックします。<br />
     * 接頭に指定してある可能性のある 「TCP:」文字列は削ってチェックします。
     * 
     * @param ip チェック対象文字列
     * @return true : IPアドレス、false : 異なる
     */
    public static boolean isValidIpAddress(String ip) {
        if (ip == null) {
            return false;
        }

        String ipNum = ip;

        // 「TCP：」で始まっている場合、削除してチェックする
        if (ipNum.startsWith("TCP:")) {
            ipNum = ipNum.replace("TCP:", "");
        }

        // 文字列を分割する
        String[] octets = ipNum.split("\\.");
        if (octets == null || octets.length != 4) {
            // 要素数が正しくない場合は、エラー
            return false;
        }

        for (String octet : octets) {
            int octetValue;
            try {
                // Each part must parse as an int from 0 to 255; an empty part, as in 1..2.3, fails
                // parsing.
                octetValue = Integer.parseInt(octet);
            } catch (NumberFormatException e) {
                // 各値が数値でない場合はエラー
                return false;
            }
            if (octetValue < 0 || octetValue > 255) {
                // 各値が範囲外の場合はエラー
                return false;
            }
        }

        return true;
    }

    /**
     * ローカルのIPアドレスを取得する.
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces are listed.
            // IPv6 addresses are skipped, and null comes back when there is none or the interfaces
            // cannot be listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
