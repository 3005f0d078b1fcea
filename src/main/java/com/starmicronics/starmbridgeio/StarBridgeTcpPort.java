/*
 * Opens a TCP connection to a device on port 9100 and exchanges raw bytes with it through the data
 * channel interface. open() checks the "tcp:" port name from the settings and either uses an IPv4
 * address directly or, for a MAC address, runs discovery and blocks on a semaphore until the
 * listener reports that MAC, discovery ends, or 10 seconds pass; connectPort then opens the
 * socket. write sends in 1024-byte chunks, while read and readWithTimeout poll briefly for
 * available bytes and return what one read delivers. Failures surface as StarBridgeException with
 * negative codes, and read or write errors tear the connection down through closePortInternal.
 */
package com.starmicronics.starmbridgeio;

import com.starmicronics.starmbridgeio.LogManager.LogEventType;
import com.starmicronics.starmbridgeio.LogManager.LogLevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Holds one socket and its two stream wrappers; write and read expect open to have created the
 * socket first.
 */
@SuppressWarnings({"FieldCanBeLocal"})
class StarBridgeTcpPort implements StarBridgeDataChannel {
    // Uppercase MAC without the "tcp:" prefix, compared against each device the listener reports.
    private String macAddress;
    // "tcp:"-prefixed target that connectPort uses; open sets it for IPv4 names, the listener sets
    // it for a discovered device.
    private String portName;
    private Socket socket;
    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    // Fixed to 9100 by the constructor; nothing else changes it.
    private int tcpPort;
    private boolean keepAlive = false;
    // True disables Nagle's algorithm, so small writes are sent without waiting to be batched.
    private boolean tcpNoDelay = true;
    // Created with zero permits for each MAC-based open, so tryAcquire blocks until the listener
    // releases it.
    private Semaphore connectSemaphore = null;
    private StarBridgeDiscovery portSearcher = null;
    // Tag added to every log line from this class.
    private final String sourceFileName = "StarBridgeTCPPort.java";
    private StarBridgeSettingData settingData;

    public StarBridgeTcpPort(StarBridgeSettingData settingData){
        this.settingData = settingData;
        this.tcpPort = 9100;
    }

    // Returns true only when connect succeeded and both streams were created; every exception is
    // logged and reported as false, which open turns into -5. On failure the socket field keeps
    // the unconnected socket.
    private boolean connectPort() {
        LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," connectPort " + sourceFileName +" 1");
        boolean ret = false;
        try {

            // Drops the four-character prefix, leaving the host part that InetSocketAddress
            // resolves.
            String ipAddress = portName.substring(4);

            InetSocketAddress endpoint = new InetSocketAddress(ipAddress, tcpPort);
            socket = new Socket();

            // This timeout is in effect for later reads; connect() below is given the same
            // value as its own timeout.
            socket.setSoTimeout(settingData.getOpenTimeout());
            socket.setKeepAlive(keepAlive);
            socket.setTcpNoDelay(tcpNoDelay);
            socket.setReuseAddress(true);

            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," connectPort " + sourceFileName +" 2");

            // Blocks for at most the open timeout in milliseconds; a timeout or refusal arrives as
            // an IOException and lands in the handlers below.
            socket.connect(endpoint, settingData.getOpenTimeout());

            outputStream = new DataOutputStream(socket.getOutputStream());
            inputStream = new DataInputStream(socket.getInputStream());

            ret = true;

            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," connectPort " + sourceFileName +" 3");

        }catch(SocketException connectFailed){

            String errStr = "4 , " + connectFailed.getMessage();

            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," connectPort " + sourceFileName +" " + errStr);

        }catch(IOException e){
            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," connectPort " + sourceFileName +" 5");
        }catch(Exception e2){
            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," connectPort " + sourceFileName +" 6");
        }
        finally {
            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," connectPort " + sourceFileName +" 7");
        }

        return ret;
    }

    // Synchronized so two writers cannot interleave their chunks. For example, 2500 bytes go out
    // as 1024, 1024 and then 452 bytes; 1024 bytes or fewer go out in a single call.
    @Override
    public synchronized void write(byte[] data) throws StarBridgeException {
        LogManager.getInstance().logData(LogEventType.APIStart, LogLevel.LogLevel3," writeRawData " + sourceFileName +" ",data);
        long rc = 0L;
        try {

            // Socket.isConnected stays true after close, so this only rejects a socket that never
            // connected; a write after close fails in the stream and is reported as -6.
            if (!socket.isConnected()) {
                rc = -3L;
              throw new StarBridgeException(-3L);
            } else {
                int maxSize = 1024;
                int size = data.length;
                int sentDataIndex = 0;
                if (maxSize < size) {
                    int cutSize = maxSize;
                    while (sentDataIndex < size) {
                        outputStream.write(data, sentDataIndex, cutSize);
                        sentDataIndex += cutSize;
                        int remindSize = size - sentDataIndex;
                        cutSize = (remindSize < maxSize) ? remindSize : maxSize;
                    }
                } else {
                    outputStream.write(data, 0, data.length);
                }

            }

        } catch (IOException e) {
            // A failed write closes the connection before reporting -6, so the caller must open
            // again before further use.
            rc = -6L;
            closePortInternal();
          throw new StarBridgeException(-6L);
        }catch (StarBridgeException e1) {
            // The code is captured only for the log line in finally; the same exception is
            // rethrown.
            rc = e1.getErrorCode();
            throw e1;
        }
        finally {
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," writeRawData " + sourceFileName +" code: " + rc);
        }
    }

    // Reads up to 1024 bytes through readWithTimeout and returns an empty array when nothing
    // arrives in its short polling window. Locking comes from readWithTimeout, since this method
    // is not synchronized.
    @Override
    public byte[] read() throws StarBridgeException {
        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel3," readRawData " + sourceFileName +" ");
      long rc = 0L;
        byte[] data = new byte[0];
        try {
          int bufferSize = 1024;
          data = readWithTimeout(bufferSize);
        }catch (StarBridgeException e1) {
            rc = e1.getErrorCode();
          throw e1;
        }
        finally {
            LogManager.getInstance().logData(LogEventType.APIEnd, LogLevel.LogLevel3," readRawData " + sourceFileName +" code: " + rc + " size: " + data.length, data);
        }
	      return data;
    }

  // Returns at most reqSize bytes from one read, or an empty array if no bytes become available.
  // Any failure closes the port before throwing.
  @Override
  public synchronized byte[] readWithTimeout(long reqSize) throws StarBridgeException {
    LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel3," readRawData(size) " + sourceFileName +" reqSize: " + reqSize);
    // reqSize is cast to int to size the buffer, so it must be non-negative and fit in an int.
    byte buf[] = new byte[(int) reqSize];
    // Starts at -7, so the log shows -7 unless the success path resets it to 0.
    long rc = -7L;
    try {
      int count = 0;
      long offset = 0;

      if (!socket.isConnected()) {
        rc = -3L;
        throw new StarBridgeException(-3L);
      }
      int size = inputStream.available();
      int loopCount = 0;
      final int retryCount = 3;
      final int sleepTime = 50;
      // Makes at most three further checks 50 ms apart, about 150 ms in all. An interrupt is
      // ignored and still counts as one try.
      while (size <= 0 && loopCount != retryCount) {
        try {
          Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
          //do nothing.
        }
        size = inputStream.available();
        loopCount++;
      }
      if (size > 0) {
        // offset is always 0, so this asks for up to reqSize bytes; one read may return fewer,
        // only what has arrived.
        count = inputStream.read(buf, 0, (int) (reqSize - offset));
        if (count < 0) {
          rc = -7L;
          throw new StarBridgeException(-7L);
        }

      } else {
        // Nothing arrived in time: hand back an empty buffer
        LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," readRawData(size) " + sourceFileName +" code: " + rc);
        // rc is still -7 here, so both this log line and the one in finally show -7 even though no
        // exception is thrown.
        return new byte[0];
      }
      // Trims to the bytes actually read; for example, reqSize 1024 and count 37 give a 37-byte
      // array.
      byte[] readData = new byte[count];
      System.arraycopy(buf, 0, readData, 0, count);
      rc = 0L;
      return readData;
    } catch (StarBridgeException e1) {
      rc = e1.getErrorCode();
      // The not-connected case (-3) also passes through here, so it closes the port too.
      closePortInternal();
      throw e1;
    } catch(Exception e) {
      rc = -7L;
      closePortInternal();
      throw new StarBridgeException(-7L);
    } finally {
      LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," readRawData(size) " + sourceFileName +" code: " + rc);
    }
  }
    // Public wrapper that logs around closePortInternal and never throws; the logged code is 0 or
    // -3.
    @Override
    public void close(){
		LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel3," closePort " + sourceFileName +" ");
        long rc = closePortInternal();
        LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," closePort " + sourceFileName +" code: " + rc);
    }


    @Override
    public void open() throws StarBridgeException {
		LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel3," openPort " + sourceFileName +" ");
        // Regex Filter
        String portName=settingData.getPortName().toLowerCase();
        // String.matches must match the whole string, so this accepts exactly "tcp" followed by
        // six colon-separated hex pairs.
        String patternMacAddress = "^tcp(:[0-9a-f]{2}){6}";
        // Each octet is 0 to 255 without leading zeros, so an octet such as "01" makes the name
        // fall through to -4.
        String patternIpv4Address = "^tcp:(([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

        int timeout = 10000;

        if(!portName.startsWith("tcp:")){
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," openPort " + sourceFileName +" code: -4");
            throw new StarBridgeException(-4L);
        }
        if(portName.matches(patternMacAddress)){
            // Uppercased to match the listener's uppercased MAC; substring(4) removes "TCP:".
            macAddress = portName.toUpperCase().substring(4); //MAC Address
            connectSemaphore = new Semaphore(0);
            portSearcher = new StarBridgeDiscovery();
            portSearcher.startDiscovery(listener);
            // tryAcquire returns on the first release or after 10 seconds; its result and any
            // interrupt are ignored, and the outcome is judged by the portName field instead.
            try {
                //Waiting for searching
                connectSemaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
            }catch(InterruptedException ex){
            }
            // The listener sets this field when a device with the wanted MAC is reported; if it is
            // still null once the wait ends, open fails with -9.
            if(this.portName == null){
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," openPort " + sourceFileName + " code: -9");
                throw new StarBridgeException(-9L);
            }
            }
            else if(portName.matches(patternIpv4Address)){ //IpAddress
                // Stores the lowercased name; connectPort later removes its "tcp:" prefix.
                this.portName = portName;
            } else {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3, " openPort " + sourceFileName + " code: -4");
                throw new StarBridgeException(-4L);
            }
        if(!connectPort()){
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," openPort " + sourceFileName + " code: -5");
            throw new StarBridgeException(-5L);
        }
		LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3," openPort " + sourceFileName +" code: 0");
    }

    // Closes gracefully: half-close, drain, then release everything. Returns -3 when the socket is
    // null or never connected, and 0 otherwise even if some steps failed. The early return still
    // runs the finally block, so any existing streams are closed anyway.
    public long closePortInternal() {
        LogManager.getInstance().log(LogEventType.APIStart,LogLevel.LogLevel3," closePortInternal " + sourceFileName +" ");
        long ret = 0L;
        try {
            if (socket == null || !socket.isConnected()) {
                ret = -3L;
                LogManager.getInstance().log(LogEventType.APIEnd,LogLevel.LogLevel3," closePortInternal " + sourceFileName +" code: " + ret);
                return ret;
            }
            int timeout = 2000;
            // Bounds each read in the drain loop to 2 seconds; a timeout throws an IOException
            // caught by the outer handler, skipping shutdownInput, while finally still closes
            // everything.
            socket.setSoTimeout(timeout);

            outputStream.flush();

            try {
                LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 1");
                // Sends end-of-stream to the peer while keeping the input side readable for the
                // drain below.
                socket.shutdownOutput();
            } catch (IOException e) {
                String errStr = e.getMessage();
                LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 2" + ":" + errStr);
            }

            // Drain remaining input until the peer closes the connection
            byte[] dummydata = new byte[200];
            while (true) {
                LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 3");
                // The loop ends only at end-of-stream or on an exception; it keeps going as long
                // as the peer sends something within each 2-second window.
                int n = inputStream.read(dummydata, 0, dummydata.length);
                if (n < 0)
                    break;
            }
            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 4");

            try {
                LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 5");
                socket.shutdownInput();
            } catch (IOException shutdownInputEx) {
                String errStr = shutdownInputEx.getMessage();
                LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 6" + ":" + errStr);
            }
        } catch (IOException e) {
          LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 7" + ":" + e.getMessage());
        }
        finally {
            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 8");
            // Input, output and socket are closed in that order, each in its own try, so a failure
            // closing one does not skip the others.
            if (inputStream != null){
                try {
                    LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 9");
                    inputStream.close();
                }
                catch (IOException e) {
                    String errStr = e.getMessage();
                  LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 10" + ":" + errStr);
                }
            }
            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 11");
            if (outputStream != null) {
                try {
                    LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 12");
                    outputStream.close();
                } catch (IOException e) {
                    String errStr = e.getMessage();
                  LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 13" + ":" + errStr);
                }
            }
            LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 14");
            if (socket != null) {
                try {
                    LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 15");
                    socket.close();
                } catch(IOException e) {
                    String errStr = e.getMessage();
                  LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 16" + ":" + errStr);
                }
            }
          LogManager.getInstance().log(LogEventType.Process,LogLevel.LogLevel4," closePortInternal " + sourceFileName +" 17");
            LogManager.getInstance().log(LogEventType.APIEnd,LogLevel.LogLevel3," closePortInternal " + sourceFileName +" code: " + ret);
        }
        return ret;
    }
    // Used only on the MAC path. Both callbacks release the semaphore, so open wakes on a match or
    // at the end of discovery. A second release leaves an unused permit, since each open creates a
    // new semaphore.
    DiscoveryListener listener = new DiscoveryListener() {
        @Override
        public void onDiscoveryFinished()  {
            super.onDiscoveryFinished();
            connectSemaphore.release();
        }
        @Override
        public void onDeviceFound(StarBridgeSettingData settingData) {
            super.onDeviceFound(settingData);
            // Uppercased so the comparison ignores the case the device reports.
            String macAddress = settingData.getMacAddress().toUpperCase();
            if (Objects.equals(StarBridgeTcpPort.this.macAddress, macAddress)){

                //Found your printer
                portName = settingData.getPortName();
                // Stops discovery once the wanted device has been found.
                portSearcher.setDiscovering(false);
                connectSemaphore.release();
            }
        }
    };

}
