/*
 * Runs byte-level request and reply exchanges with a console over a StarBridgeDataChannel, and
 * logs the start and end of each port operation through LogManager. openPort gets the channel from
 * InterfaceFactory and must run before the read, status and write calls, each of which fails with
 * code -3 while no channel is held; closePort releases the channel and stops file logging. Data
 * reads and writes are framed with an ESC GS ) C header that carries a two-byte little-endian body
 * size and a command byte, and replies are found by scanning incoming bytes for the same header
 * before the announced body is read. Every wait polls every 10 ms against the open timeout. The
 * port methods are synchronized on the instance, so calls on one StarBridge run one at a time.
 */
package com.starmicronics.starmbridgeio;

import android.content.Context;

import com.starmicronics.starmbridgeio.LogManager.LogEventType;
import com.starmicronics.starmbridgeio.LogManager.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class StarBridge {

    /**
     * Non-null only between a successful openPort and closePort; the I/O helpers dereference it,
     * and openPort refuses to run while it is set.
     */
    private StarBridgeDataChannel connection;
    private Context context;
    private StarBridgeSettingData settingData;

    /**
     * Cache of the last LogManager storage check, refreshed on each isNearFullStorageSpace call.
     */
    private boolean nearFullStorage;
    /**
     * Connection state reported by isConnected; openPort raises it and closePort clears it.
     */
    private boolean connected;

    /**
     * Used for log
     */
    private final String fileName = "StarBridge.java";
    protected String logTag = "StarBridge";
    /**
     * Taken from the identity hash at construction and put into each log message, so calls from
     * different instances can be told apart.
     */
    private int instanceId = hashCode();

    Object lock = new Object();

    /**
     * Constructor. Sets the specified StarBridgeSettingData.
     * 
     * @param settingData It becomes the target of the setting data for console communication.
     */
    
    public StarBridge(StarBridgeSettingData settingData , Context context) {
        this.connected = false;
        this.nearFullStorage = false;

        this.settingData = settingData;
        this.context = context;

        // Logging is set up per instance, before any port call logs through LogManager.
        LogInitializer.initLogging(context);
    }

    // Send a command, read a response, decode it, and return the decoded response.
    private synchronized byte[] sendCommand(char command, byte[] inputBuffer) throws StarBridgeException {
        // Collects the reply body; it stays empty until a matching reply header has been seen, so
        // only bytes after the header end up in the result.
        List<byte[]> bodyList = new ArrayList<>();

        try {
            byte commandByte = (byte) command;

            // Create header for sending data.
            byte[] startBytes = new byte[] {(byte) 0x1B, // ESC
                                            (byte) 0x1D, // GS
                                            (byte) 0x29, // )
                                            (byte) 0x43, // C
                                            (byte) 0x00, // Body size - L
                                            (byte) 0x00, // Body size - H
                                            commandByte};
            // dataSize counts the command byte plus the payload; for a 300-byte payload it is 301,
            // giving L = 45 and H = 1 (1 * 256 + 45). The H byte keeps only the low eight bits of
            // dataSize / 256, so the field holds at most 65535.
            int dataSize = 1 + inputBuffer.length;
            startBytes[4] = (byte) (dataSize % 256); // Body size - L
            startBytes[5] = (byte) (dataSize / 256); // Body size - H

            // Compose data.
            List<byte[]> dataList = new ArrayList<>();
            dataList.add(startBytes);
            dataList.add(inputBuffer);

            // Transmit data and read the response.
            writeToPort(dataList);

            // Pattern used to recognise the reply: bytes 0-3 and the command byte at offset 6 are
            // compared, while offsets 4 and 5 carry the reply's own size and are not matched.
            byte[] mainBytes = new byte[] {(byte) 0x1B,
                                           (byte) 0x1D,
                                           (byte) 0x29,
                                           (byte) 0x43,
                                           (byte) 0x00,
                                           (byte) 0x00,
                                           commandByte};
            List<byte[]> byteList = new ArrayList<>();

            // Start of one deadline shared by the header wait and the body read below.
            long editTickCount = System.currentTimeMillis();
            boolean isPartial = true;
            int bytesWanted;
            int bytesAvailable = 0;

            // Each pass sleeps 10 ms, reads, rescans and then checks the deadline, which throws
            // -25 while no header has been found.
            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }

                // Reads just enough to complete the first seven-byte window, then one byte at a
                // time, so each new byte can complete a header that the rescan below then finds.
                bytesWanted = (bytesAvailable < 7) ? (7 - bytesAvailable) : 1;

                try {
                    byte[] responseBuffer = readFromPort(bytesWanted);
                    byteList.add(responseBuffer);
                } catch (StarBridgeException e) {
                    // A failed header read ends the exchange and closes the port, unlike a failed
                    // body read below, which is retried.
                    closePort();
                    throw e;
                }

                byte[] responseBytes = joinBytes(byteList);
                bytesAvailable = responseBytes.length;

                // The scan restarts from the start of all bytes received so far on every pass,
                // skipping positions that do not begin a header.
                int i = 0;
                while ((i + 7) <= responseBytes.length) {
                    if ((responseBytes[i] != mainBytes[0]) || (responseBytes[i + 1] != mainBytes[1]) ||
                        (responseBytes[i + 2] != mainBytes[2]) || (responseBytes[i + 3] != mainBytes[3]) ||
                        (responseBytes[i + 6] != mainBytes[6])) {
                        i++;
                        continue;
                    }

                    // Body size of the response, without the command byte.
                    int bodySize = (responseBytes[i + 4] & 0xFF) + (responseBytes[i + 5] & 0xFF) * 256 - 1;

                    // Each read asks only for the bytes still missing; a failed read is retried
                    // after 10 ms until the deadline, which throws -26 rather than the header-wait
                    // code -25.
                    while (joinBytes(bodyList).length < bodySize) {
                        try {
                            bodyList.add(readFromPort(bodySize - joinBytes(bodyList).length));
                        } catch (StarBridgeException e) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException interrupted) {
                            }
                        }

                        if (hasTimedOut((long) ((int) editTickCount))) {
                            throw(new StarBridgeException(-26L));
                        }
                    }

                    // Clearing isPartial lets the outer loop stop once the body is complete.
                    isPartial = false;
                    break;
                }

                if (isPartial == false) {
                    break;
                }

                if (hasTimedOut((long) ((int) editTickCount))) {
                    throw(new StarBridgeException(-25L));
                }
            }
        } catch(StarBridgeException exception) {
            long errorCode = exception.getErrorCode();
            throw(exception);
        }
        // Returns only the body, without header or command byte; a size field of 1 yields an empty
        // array.
        return joinBytes(bodyList);
    }
    
    // Reads from the data channel; a failed read leaves closing the port to the caller.
    private synchronized byte[] readFromPort(int bytesToReadCount) throws StarBridgeException {
        try {
            // Failures propagate unchanged, so each caller decides whether to retry, close the
            // port or give up.
            return connection.readWithTimeout(bytesToReadCount);
        } catch (StarBridgeException e) {
            throw e;
        }
    }
    
    /**
     * The list is sent as one joined buffer in a single write. A failed write closes the port.
     */
    private synchronized void writeToPort(List<byte[]> bytesToWrite) throws StarBridgeException {
        try {
            byte[] writeBuffer = joinBytes(bytesToWrite);
            connection.write(writeBuffer);
        } catch(StarBridgeException e) {
            closePort();
            throw e;
        }

    }

    /**
     * Gets StarBridge Version Name.
     * @return StarBridge Version Name
     */

    public static String getVersionName() {
        return "2.0.0";
    }

    protected int getInstanceId() {
        return this.instanceId;
    }
    
    /**
     * If the time has elapsed since the specified date and time, true is returned.
     *     Otherwise, false is returned.
     */
    protected boolean hasTimedOut(long startTime) {
        // Every wait in this class is measured against the open timeout from the setting data, not
        // the read/write timeout.
        return isTimeoutExceeded(startTime, (long) settingData.getOpenTimeout());
    }
    
    protected boolean isTimeoutExceeded(long startTime, long timeOut) {
        // True only when the elapsed milliseconds strictly exceed timeOut: with timeOut 3000, an
        // elapsed 3000 ms is still in time and 3001 ms has timed out.
        return (timeOut < ((int) (System.currentTimeMillis() - startTime)));
    }
    
    // Joins the specified byte arrays.
    protected byte[] joinBytes(List<byte[]> arrayToMerge) {
        // Two passes: the first sizes the result so one array is allocated, the second copies each
        // part in list order. An empty list gives a zero-length array, and a null element throws
        // NullPointerException.
        int totalLength = 0; 
        for(byte[] array: arrayToMerge){
            totalLength += array.length;
        }

        byte[] joinedArray = new byte[totalLength];
        int sourcePos = 0;
        for(byte[] array: arrayToMerge){
            System.arraycopy(array, 0, joinedArray, sourcePos, array.length);
            sourcePos += array.length;
        }
    
        return joinedArray;
    }

    /**
     * The connection with the Console is closed.
     * @exception StarBridgeException Thrown when the connection with the Console is not closed.
     */
    
    public synchronized void closePort() throws StarBridgeException {
        String message = " " + this.instanceId + ", closePort " + this.fileName + " " + this.logTag + " ";
        // -8 is the code logged when anything other than the missing-connection case fails, for
        // example an exception from close.
        String APIEndErrorCode = "-8";

        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, message);
        
        try{
            if(this.connection == null) {
                APIEndErrorCode = "-3";
                throw new StarBridgeException(-3L);
            }

            // The reference and flag are cleared only after close succeeds; if close throws,
            // connection stays set and openPort keeps refusing with -2.
            this.connection.close();
            this.connection = null;
            this.connected = false;
        }
        
        catch(Throwable exception) {
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + APIEndErrorCode);
            // File logging is stopped on the failure path as well as on the success path below.
            LogManager.getInstance().stopFileLogging();
            throw exception;
        }

        LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + "0");
        LogManager.getInstance().stopFileLogging();
    }
    
    /**
     * The definition information of StarBridge is got.
     * @return Definition information of StarBridge
     */
    
    public StarBridgeSettingData getSettingData() {
        return this.settingData;
    }

    /**
     * Whether StarBridgeDataChannel is implemented between the application and the
     *     Console is got.
     * @return <code>true</code> if StarBridgeDataChannel is communicating;
     *         <code>false</code> if StarBridgeDataChannel is not communicating.
     */
    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Return if Star Bridge nearFullStorageSpace is true or false
     * @return true if the storage space is nearly full, otherwise false
     */
    public boolean isNearFullStorageSpace() {
        // Queried afresh on each call; the field only mirrors the latest answer.
        this.nearFullStorage = LogManager.getInstance().isStorageLow();
        return this.nearFullStorage;
    }

    /**
     * A connection with the Console is opened.
     * <p>If StarBridgeDataChannel can not connect with the console when called openPort (), StarBridgeException occurs.</p>
     * @exception StarBridgeException
     *      Thrown when the connection with the Console is not established.
     */
    
    public synchronized void openPort() throws StarBridgeException {
        String message = " " + this.instanceId + ", openPort " + this.fileName + " " + this.logTag + " ";
        long responseCode = 0;

        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, message +
            this.settingData.getPortName() + " " + this.settingData.getMacAddress() + " openTimeout: " +
            this.settingData.getOpenTimeout() + " timeout: " + this.settingData.getTimeout() +
            " LibraryVersion: " + getVersionName()
        );

        // connected is raised before the checks and lowered again on each failure path, so it
        // stays true only after open succeeds.
        this.connected = true;
                
        // A second openPort without closePort fails with -2 and leaves the existing channel
        // untouched.
        if(this.connection != null) {
            this.connected = false;
            responseCode = -2;

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + responseCode);
            throw(new StarBridgeException(responseCode));
        }
                
        // The factory picks the channel from the setting data; a null result is reported as -4.
        this.connection = InterfaceFactory.createInterface(this.settingData);

        if(this.connection == null) {
            this.connected = false;
            responseCode = -4;

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + responseCode);
            throw(new StarBridgeException(responseCode));
        }

        try {
            this.connection.open();
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + responseCode);
        } catch(StarBridgeException exception) {
            // The channel's own error code is kept but rethrown in a new exception, and the
            // reference is dropped so a later openPort can try again.
            responseCode = exception.getErrorCode();
            this.connected = false;
            this.connection = null;

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + responseCode);
            throw(new StarBridgeException(responseCode));
        }
    }

    /**
     * Call the overload of readData with a 1024-byte buffer.
     * 
     * @return Data read from the buffer.
     * @throws StarBridgeException
     */

    public synchronized byte[] readData() throws StarBridgeException {
        String message = " " + this.instanceId + ", readData " + this.fileName + " ";
        long errorCode = 0;
        byte[] buffer = null;

        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, message);

        try {
            // Delegates with a fixed 1024-byte request; the finally block logs the code and
            // returned size whether or not the read succeeded.
            buffer = readData(1024);
        } catch (StarBridgeException localExcception) {
            errorCode = localExcception.getErrorCode();
            throw(localExcception);
        } finally {
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + " code: " + errorCode + " size: " + (buffer == null ? 0 : buffer.length));
        }

        return buffer;
    }
    
    /**
     * Read out data from Console.
     * <p>When the printer can not fulfill the definition information, StarBridgeException occurs.</p>
     *
     * @param readSize Size of Read data
     * @return Data read from the Console
     * @exception StarBridgeException Thrown if data can not be read
     */
    
    public synchronized byte[] readData(long readSize) throws StarBridgeException {
        String message = " " + this.instanceId + ", readData(size) " + this.fileName + " ";
        long errorCode = 0;
        byte[] response = new byte[0];

        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, message);

        List<byte[]> bodyList = new ArrayList<byte[]>();
        byte[] result;

        try {
            if(this.connection == null) {
                throw new StarBridgeException(-3L);
            }

            // Request frame: header, body size 3 (command byte 0x31 plus two size bytes), then the
            // size the caller will accept.
            byte[] requestBytes = new byte[] {(byte) 0x1B,
                                    (byte) 0x1D,
                                    (byte) 0x29,
                                    (byte) 0x43,
                                    (byte) 0x03,
                                    (byte) 0x00,
                                    (byte) 0x31,
                                    (byte) 0x00,
                                    (byte) 0x00};
            // The size field is readSize + 1: for readSize 1024 it is 1025, sent as low byte 1 and
            // high byte 4 (4 * 256 + 1).
            long requestedSize = (long) (readSize + 1);
            requestBytes[7] = (byte) ((int) (requestedSize % 256));
            requestBytes[8] = (byte) ((int) (requestedSize / 256));
            List<byte[]> requestList = new ArrayList<byte[]>();
            requestList.add(requestBytes);
            writeToPort(requestList);
            byte[] headerBytes = new byte[] {(byte) 0x1B, (byte) 0x1D, (byte) 0x29, (byte) 0x43, (byte) 0x00, (byte) 0x00, (byte) 0x31};

            List<byte[]> byteList = new ArrayList<byte[]>();
            boolean isPartial = true;
            int bytesAvailable = 0;
            int bytesToRead = 0;
            // One deadline covers both the header wait and the data read.
            long startTime = System.currentTimeMillis();

            // Wait for the response header, which holds the size of the data that follows.
            while(isPartial) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }

                try {
                    // Read failures here are ignored and the loop polls again until the deadline.
                    byte[] responseBuffer = readFromPort((bytesAvailable < 7) ? (7 - bytesAvailable) : 1);
                    byteList.add(responseBuffer);
                } catch (StarBridgeException e) {
                }

                byte[] responseData = joinBytes(byteList);
                bytesAvailable = responseData.length;

                // The scan does not stop at a match, so if several headers sit in the window the
                // last one sets bytesToRead.
                for (int i = 0; (i + 7) <= responseData.length; i++) {
                    if ((responseData[i] == headerBytes[0]) &&
                        (responseData[i + 1] == headerBytes[1]) &&
                        (responseData[i + 2] == headerBytes[2]) &&
                        (responseData[i + 3] == headerBytes[3]) &&
                        (responseData[i + 6] == headerBytes[6])) {
                        // Announced data size minus the command byte; size bytes 0x0B 0x00 mean 10
                        // data bytes.
                        bytesToRead = (responseData[i + 4] & 0xFF) + (responseData[i + 5] & 0xFF) * 256 - 1;

                        // An announcement larger than requestedSize is refused with -41 before any
                        // data is read.
                        if (requestedSize < bytesToRead) {
                            throw new StarBridgeException(-41L);
                        }
                        isPartial = false;
                    }
                }

                // On timeout the port is closed before -40 is thrown; the data loop below does the
                // same.
                if (hasTimedOut((long) ((int) startTime))) {
                    closePort();
                    throw new StarBridgeException(-40L);
                }
            }

            // Read the data announced by the header.
            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }

                try {
                    // Asks for the remaining count and subtracts what actually arrived, so short
                    // reads are completed over several passes; if the header announced no data,
                    // the loop ends after one pass.
                    byte[] responseBuffer = readFromPort(bytesToRead);
                    bytesToRead -= responseBuffer.length;
                    bodyList.add(responseBuffer);
                } catch (StarBridgeException e) {
                }

                if (bytesToRead <= 0) {
                    break;
                }

                if (hasTimedOut((long) ((int) startTime))) {
                    closePort();
                    throw new StarBridgeException(-40L);
                }
            }

            result = joinBytes(bodyList);
        } catch (StarBridgeException localExcception) {
            errorCode = localExcception.getErrorCode();
            // On failure the logged payload is response, which is still empty, not the partial
            // data.
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + " code: " + errorCode, response);
            throw(localExcception);
        } catch (Throwable localThrowable) {
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + " code: " + errorCode, response);
            throw localThrowable;
        }

        LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + " code: 0", result);
        return result;
    }

    /**
     * Read out data from Console up to the size specified.
     * <p>When the printer can not fulfill the definition information, StarBridgeException occurs.</p>
     *
     * @param readSize Size of Read data
     * @return Data read from the Console
     * @exception StarBridgeException Thrown if data can not be read
     */
    
    public synchronized byte[] readDataUntilSize(long readSize) throws StarBridgeException
    {
        String message = " " + this.instanceId + ", readDataUntilSize " + this.fileName + " ";
        long errorCode = 0;
        List<byte[]> buffer = new ArrayList<>();

        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, message);

        try
        {
            long j;
            
            long startTime = System.currentTimeMillis();
            int remainder = 0;

            do {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }

                int targetSize = (int) readSize;
                // Each pass requests only what is still missing: with readSize 100 and a first
                // reply of 60 bytes, the next call asks for 40.
                long size = targetSize - remainder;

                try{
                    // readData checks the connection, frames the request and may close the port on
                    // its own timeout.
                    byte[] responseData = readData(size);
                    remainder += responseData.length;
                    buffer.add(responseData);
                }
                catch (StarBridgeException localExcception1)
                {
                    long errorCode1 = localExcception1.getErrorCode();
                    // The error code is kept but wrapped in a new exception before reaching the
                    // outer catch.
                    throw(new StarBridgeException(errorCode1));
                }

                // Returns as soon as the running total reaches or passes the target.
                if (targetSize <= remainder) {
                    return joinBytes(buffer);
                }
            } while (!hasTimedOut((long) ((int) startTime)));

            // After the deadline the port is closed and -40 is thrown; the finally block logs the
            // code on every exit, 0 on success.
            closePort();
            j = -40L;
            throw(new StarBridgeException(j));
        }
        catch (StarBridgeException localExcception2)
        {
            errorCode = localExcception2.getErrorCode();
            throw(localExcception2);
        }
        finally {
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + " code: " + errorCode);
        }
    }
    
    /**
     * Reads data from Console and returns the data.
     * <p>When the printer can not fulfill the definition information, StarBridgeException occurs.</p>
     *
     * @return Model of response result read out from printer
     * @exception StarBridgeException Thrown if data can not be read.
     */

    public synchronized StarBridgeStatus readStarBridgeStatus() throws StarBridgeException {
        String message = " " + this.instanceId + ", readStarBridgeStatus " + this.fileName + " ";
        List<byte[]> buffer = new ArrayList<>();
        long errorCode = 0;
        // Number of status bytes received so far, counting the leading size byte.
        int count_str = 0;
        StarBridgeStatus starBridgeStatus = null;
        int statusSize;

        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, message);

        long startTime = System.currentTimeMillis();

        try {
            if(connection == null) {
                throw(new StarBridgeException(-3L));
            }

            List<byte[]> bodyList = new ArrayList<>();
            // A three-byte status request, sent without the framed header used by the data
            // commands.
            byte[] startBytes = new byte[] {(byte) 0x1B, (byte) 0x06, (byte) 0x01};
            bodyList.add(startBytes);
            writeToPort(bodyList);

            // The first byte tells the size of the whole status.
            while(count_str < 1) {
                // Here the deadline is checked before each read, so a timed-out call closes the
                // port and throws -40 without another read.
                if(hasTimedOut((long) ((int) startTime))) {
                    closePort();
                    throw(new StarBridgeException(-40L));
                }

                try {
                    byte[] bytes = readFromPort(1);
                    buffer.add(bytes);
                    count_str += bytes.length;
                } catch (StarBridgeException localThrow) {
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }

            // The first received byte decides the full status length, which includes that byte
            // since count_str already counts it.
            statusSize = StarBridgeStatus.parseStatusSize(joinBytes(buffer)[0]);

            while(count_str < statusSize) {
                if(hasTimedOut((long) ((int) startTime))) {
                    closePort();
                    throw(new StarBridgeException(-40L));
                }

                // Only the missing part is requested, so partial reads add up until statusSize is
                // reached.
                int readSize = statusSize - count_str;

                try {
                    byte[] bytes = readFromPort(readSize);
                    buffer.add(bytes);
                    count_str += bytes.length;
                } catch (StarBridgeException sbe) {
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }

            byte[] res = joinBytes(buffer);
            try{
                starBridgeStatus = new StarBridgeStatus(res);
            } catch(NullPointerException ne) {
                errorCode = -7;
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3, message + " code: " + errorCode, res);
                throw(new StarBridgeException(-7L));
            } catch(Throwable constructionError) {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3, message + " code: " + errorCode, res);
                throw constructionError;
            }

            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel3, message + " code: 0", res);
            return starBridgeStatus;
        } catch (StarBridgeException localThrow) {
            errorCode = localThrow.getErrorCode();
            throw localThrow;
        } finally {
            // On success the finally block adds a summary of the parsed flags and counter; on any
            // StarBridgeException it logs only the code.
            if(errorCode == 0) {
                if(starBridgeStatus != null) {
                    LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + " code: " + errorCode + " isComConnect: " + starBridgeStatus.isComConnected() + " isLanConnect: " + starBridgeStatus.isLanConnected() + " isExistsReceivedData: " + starBridgeStatus.isExistReceiveData() + " isExistsSendData: " + starBridgeStatus.isExistSendData() + " isSendError: " + starBridgeStatus.isSendError() + " etbCounter: " + starBridgeStatus.getEtbCounter(), starBridgeStatus.getStatusBytes());
                }
            }
            else {
                LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + " code: " + errorCode);
            }
        }
    }

    /**
     * Data such as a receipt and a command is sent to Console.
     *
     * @param dataBytes Data to write to Console
     * @exception StarBridgeException Thrown if data can not be written.
     */
    
    public synchronized void writeData(byte[] dataBytes) throws StarBridgeException {
        String message = " " + this.instanceId + ", writeData " + this.fileName + " ";
        long errorCode = 0;

        LogManager.getInstance().log(LogEventType.APIStart, LogLevel.LogLevel1, message + " timeout: "
            + this.settingData.getTimeout() + " targetDeviceTimeout: " + this.settingData.getTargetDeviceTimeout(),
            dataBytes
        );

        try {
            if (connection == null) {
                errorCode = -3;
                throw(new StarBridgeException(-3L));
            }

            // One-byte parameter from the target-device timeout divided by 1000, so 5000 gives 5;
            // the byte cast keeps only the low eight bits.
            byte[] parameters = new byte[] { 
                (byte)(this.settingData.getTargetDeviceTimeout() / 1000) 
            };

            // The parameter command '2' goes first and its result is kept in errorCode: 0 if the
            // reply's first byte is 0, -24 otherwise, -26 if the reply is empty.
            byte[] parametersResponse = sendCommand((char) '2', parameters);
            errorCode = (parametersResponse.length < 1) ? -26 : (parametersResponse[0] == 0 ? 0 : -24);

            // The payload is then sent as command '0' whatever the parameter result; that result
            // only decides the outcome when the data reply's first byte is 0.
            byte[] commandResponse = sendCommand((char) '0', dataBytes);
            // Reply codes 1, 2 and 3 map to -20, -22 and -21; any other non-zero first byte stays
            // -24.
            long responseCode = -24;
            if (commandResponse.length < 1) {
                responseCode = -26;
            } else if (commandResponse[0] == 0) {
                // The result of the parameter command decides.
                responseCode = errorCode;
            } else if (commandResponse[0] == 1) {
                responseCode = -20;
            } else if (commandResponse[0] == 2) {
                responseCode = -22;
            } else if (commandResponse[0] == 3) {
                responseCode = -21;
            }

            if(responseCode != 0) {
                throw new StarBridgeException(responseCode);
            }
        } catch (StarBridgeException localException1) {
            errorCode = localException1.getErrorCode();
            throw localException1;
        } finally {
            // Logs errorCode, which after a successful write is the parameter result, 0.
            LogManager.getInstance().log(LogEventType.APIEnd, LogLevel.LogLevel1, message + errorCode);
        }
    }
}
