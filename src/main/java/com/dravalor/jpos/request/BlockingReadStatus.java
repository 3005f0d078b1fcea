/*
 * Reads one status reply from the shared port stream within a time limit, using a helper thread so
 * the caller never waits much past the timeout. readData starts a ReadStatusThread and waits for
 * it to finish or for the timeout to pass, interrupting it if it is still alive. It then copies
 * whatever the thread stored into the caller's buffer, or, when nothing arrived, queues a request
 * and returns -1. The caller and the helper thread share the result only through the synchronized
 * getBuffer and setBuffer.
 */
package com.dravalor.jpos.request;

import android.util.Log;

import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;

public class BlockingReadStatus {
    private InputStream inputStream;
    private RequestQueue queue;
    private int timeOut;

    public BlockingReadStatus() {
        this(2000);
    }

    /**
     * @param timeOut read timeout in milliseconds
     */
    public BlockingReadStatus(int timeOut) {
        super();
        this.timeOut = timeOut;
        queue = RequestQueue.getInstance();
        inputStream = PortMediator.getInstance().getIs();
    }

    /**
     * The clock starts before the fixed 400 ms first sleep and is checked every 100 ms, so with
     * the default 2000 ms the wait ends after about 2000 to 2100 ms. The result is the number of
     * bytes copied, capped at recvBuff.length: a 10-byte reply into an 8-byte buffer copies and
     * returns 8.
     */
    public int readData(byte recvBuff[]) throws InterruptedException {
        ReadStatusThread readStatusThread = new ReadStatusThread();
        Thread rThread = new Thread(readStatusThread);
        rThread.start();
        long currTime = System.currentTimeMillis();
        Thread.sleep(400);
        // The reader thread is interrupted on timeout, which ends its wait for data.
        while (rThread.isAlive()) {
            if ((System.currentTimeMillis() - currTime) > timeOut) {
                break;
            }
            Thread.sleep(100);
        }
        if (rThread.isAlive()) {
            rThread.interrupt();
        }
        byte[] data = readStatusThread.getBuffer();
        if (data == null) {
            queue.addRequest(new byte[]{0x10, 0x04, 0x01});
            //wait addRequest completed
            Thread.sleep(100);
            return -1;
        }
        if (data.length > recvBuff.length) {
            System.arraycopy(data, 0, recvBuff, 0, recvBuff.length);
            return recvBuff.length;
        } else {
            System.arraycopy(data, 0, recvBuff, 0, data.length);
            return data.length;
        }
    }

    class ReadStatusThread implements Runnable {
        private static final String TAG = "WiFiPortConnection RThread";
        private byte readData[];

        @Override
        public void run() {
            byte co[] = new byte[16];
            try {
                Thread.sleep(100);
                // Reads only once data is waiting, so the interrupt on timeout ends this thread
                // instead of leaving it blocked in read, where it would take a later reply.
                while (inputStream.available() == 0) {
                    Thread.sleep(10);
                }
                // A single read of at most 16 bytes, so any longer reply stays in the stream for a
                // later reader.
                int bytesRead = inputStream.read(co, 0, co.length);
                if (bytesRead > 0)
                    setBuffer(co, 0, bytesRead);
            } catch (IOException e) {
                Log.e(TAG, "run() : " + e.getMessage());
            } catch (InterruptedException e) {
                Log.e(TAG, "run() : " + e.getMessage());
            }
        }


        public synchronized byte[] getBuffer() {
            return readData;
        }


        public synchronized void setBuffer(byte[] data, int offset, int length) {
            readData = new byte[length - offset];
            System.arraycopy(data, offset, readData, 0, length);
        }
    }
}
