/*
 * Sends raw command bytes to a device through an output stream taken from the application's serial
 * port object. Every public method has the same shape: get the stream, return quietly if there is
 * no serial port, write one fixed or built byte array, and close the stream in finally. Write and
 * close errors are only printed, so callers never learn whether anything reached the device.
 */
package com.belsara.joinpos.pos.utils;

import com.belsara.joinpos.pos.PosApplication;
import com.lanritor.uart_x86;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class RearDisplayUtil {

    private static OutputStream getOutputStream() {
        uart_x86 serialPort = PosApplication.getInstance().getSerialPort();
        if(serialPort != null) {
            // Every method here uses index 2 of the port; a null result means there is no serial
            // port, and each writer then does nothing.
            return serialPort.getOutputStream(2);
        }

        return null;
    }

    public static void writeRearDspBlack() {
        OutputStream outputStream = getOutputStream();
        if(outputStream == null)
            return;

        try {
            // Writes a fixed array of one repeated byte value in a single write; the content is
            // the same on every call.
            outputStream.write(new byte[]{(byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,  (byte) 0xdb, (byte) 0xdb,
                    (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,  (byte) 0xdb, (byte) 0xdb,
                    (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,  (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,
                    (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,  (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,
                    (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,  (byte) 0xdb, (byte) 0xdb, (byte) 0xdb, (byte) 0xdb,
                    (byte) 0xdb, (byte) 0xdb});
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(outputStream != null) {
                try {
                    // The stream is closed after every write, even a failed one; the next call
                    // asks the serial port for its stream again.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeRearDsp() {
        OutputStream outputStream = getOutputStream();
        if(outputStream == null)
            return;

        try {
            // Writes one fixed sequence with no caller data; the bytes never change between calls.
            outputStream.write(new byte[]{0x1f,0x03,0x1f,0x41,0x18,(byte)0x8a,(byte)0x8b,(byte)0x8c,(byte)0x8d,(byte)0x8e,
                    (byte)0x8f,(byte)0x90,(byte)0xa1,(byte)0xa2,(byte)0xa4,(byte)0xa5,(byte)0x83,(byte)0x84,(byte)0x86,
                    (byte)0x87,(byte)0x88,(byte)0x89,(byte)0x8a,(byte)0x8b,(byte)0x8c});
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeRearDsp(int type, String data) {
        OutputStream outputStream = getOutputStream();
        if(outputStream == null)
            return;

        byte[] command = new byte[5];
        // The buffer has a fixed size of 25 bytes: 5 for the command and 20 for the data. Longer
        // data is cut to fit, and any unused tail is still sent as zero bytes.
        ByteBuffer buffer = ByteBuffer.allocate(25);
        // getBytes uses the platform default charset, so the byte count of non-ASCII text, and
        // therefore where the cut falls, depends on that charset.
        byte[] bData = data.getBytes();
        // Only types 1 and 2 add the five-byte prefix, and their two prefixes differ only in the
        // fourth byte. Any other type sends the data with no prefix, which leaves room for 25 data
        // bytes.
        if(type == 2) {
            command[0] = 0x1f;
            command[1] = 0x03;
            command[2] = 0x1f;
            command[3] = 0x42;
            command[4] = (byte) 0x18;
            buffer.put(command);
        } else if(type == 1) {
            command[0] = 0x1f;
            command[1] = 0x03;
            command[2] = 0x1f;
            command[3] = 0x0a;
            command[4] = (byte) 0x18;
            buffer.put(command);
        }
        // Copies only what fits, so a long string is cut; without the min, put would throw
        // BufferOverflowException.
        buffer.put(bData, 0, Math.min(bData.length, buffer.remaining()));
        byte[] dsp2 = buffer.array();

        try {
            outputStream.write(dsp2);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void RearBackLight(boolean on){
        OutputStream outputStream = getOutputStream();
        if(outputStream == null)
            return;

        byte[] command = new byte[3];
        command[0] = 0x10;
        command[1] = 0x05;
        // The first two bytes are the same as in ledOnOff, and only the third byte differs: 1 for
        // on and 0 for off here.
        if(on) {
            command[2] = (byte) 0x01;
        }else{
            command[2] = (byte) 0x00;
        }

        try {
            outputStream.write(command);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void ledOnOff(boolean t){
        OutputStream outputStream = getOutputStream();
        if(outputStream == null)
            return;

        byte[] command = new byte[3];
        command[0] = 0x10;
        command[1] = 0x05;
        if(t) {
            // The third byte is 3 for true and 2 for false, in the same command layout that
            // RearBackLight uses with 1 and 0.
            command[2] = (byte) 0x03;
        }else{
            command[2] = (byte) 0x02;
        }

        try {
            outputStream.write(command);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
