/*
 * Opens and writes to serial devices through a native open and close pair from a JNI library.
 * Callers map a logical port number to a device path with getPath, store line settings with
 * config, then open descriptors or streams with those settings. The constructor opens the device
 * directly and wraps one descriptor in both an input and an output stream. Config with a port
 * builds such an instance into mSerialPort, which write and writeb require to be non-null before
 * they do anything. Several methods open a fresh descriptor per call and overwrite the shared
 * descriptor and stream fields.
 */
package com.lanritor;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class uart_x86 {
    private FileDescriptor mFd;
    private InputStream mFileInputStream;
    private OutputStream mFileOutputStream;
    private int baud;
    private int dataBits;
    private int parityCheck;
    private int stopBits;
    private int flowControl;
    /**
     * Set only by config(port, ...). It keeps its earlier value when that construction throws, and
     * write and writeb log an error and return while it is null.
     */
    private uart_x86 mSerialPort = null;

    public uart_x86() { }

    /**
     * Opens the device with the given line settings; note that parbit is passed last to native
     * open, after flow control.
     */
    public uart_x86(File device, int baudrate, int databits, int stopbits, int flowcontrol, int parbit) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            try {
                /* Missing read/write permission, trying to chmod the file */
                Process su;
                su = Runtime.getRuntime().exec("");
                String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
                        + "exit\n";
                su.getOutputStream().write(cmd.getBytes());
                // Any exception, a nonzero exit status, or read/write access still missing
                // afterwards ends in SecurityException, so open is reached only when both
                // permissions are present.
                if ((su.waitFor() != 0) || !device.canRead()
                        || !device.canWrite()) {
                    throw new SecurityException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new SecurityException();
            }
        }
        mFd = open(device.getAbsolutePath(), baudrate, databits, stopbits, flowcontrol, parbit);
        // Native open signals failure with null; the input and output streams below wrap this same
        // descriptor.
        if (mFd == null) {
            Log.e("Error_SHC", "native open returns null");
            throw new IOException();
        }
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
    }


    /**
     * Builds a full instance for the mapped path and keeps it in mSerialPort, and also stores the
     * settings that later openFD, stream and write calls reuse. Exceptions are only printed, so
     * the caller cannot tell whether the port opened.
     */
    public void config(int port, int baud, int dataBits, int stopbits, int flowcontrol, int parbit) {
        String path = getPath(port);
        this.baud = baud;
        this.dataBits = dataBits;
        this.stopBits = stopbits;
        this.parityCheck = parbit;
        this.flowControl = flowcontrol;
        try {
            mSerialPort = new uart_x86(new File(path), baud, dataBits, stopbits, flowcontrol, parbit);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores settings without opening anything; any field never set stays 0 when passed to native
     * open.
     */
    public void config(int baud, int dataBits, int stopbits, int flowcontrol, int parbit) {
        this.baud = baud;
        this.dataBits = dataBits;
        this.stopBits = stopbits;
        this.parityCheck = parbit;
        this.flowControl = flowcontrol;
    }


    public FileDescriptor openFD(int port) {
        String path = getPath(port);
        File device = new File(path);
        if (!device.canRead() || !device.canWrite()) {
            try {
                /* Missing read/write permission, trying to chmod the file */
                Process su;
                su = Runtime.getRuntime().exec("");
                String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
                        + "exit\n";
                su.getOutputStream().write(cmd.getBytes());
                if ((su.waitFor() != 0) || !device.canRead()
                        || !device.canWrite()) {
                    throw new SecurityException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new SecurityException();
            }
        }
        // Opens with the stored settings, so config must run first for them to be meaningful; the
        // result also replaces mFd.
        mFd = open(device.getAbsolutePath(), baud, dataBits, stopBits, flowControl, parityCheck);
        return mFd;
    }

    public InputStream getInputStream(int port){
        String path = getPath(port);
        File device = new File(path);
        // Each call opens a new descriptor with the stored settings and replaces mFileInputStream.
        mFileInputStream = new FileInputStream(open(device.getAbsolutePath(),  baud, dataBits, stopBits, flowControl, parityCheck));
        return mFileInputStream;
    }

    public void write(int port, String str) throws IOException{
        if (mSerialPort == null){
            Log.e("Error_SHC", "write_Error_mSerialPort is null"  );
            return;
        }
        String path = getPath(port);
        File device = new File(path);
        // Opens a fresh descriptor on every write and overwrites mFileOutputStream; the stream
        // is closed once the data has been written.
        mFileOutputStream = new FileOutputStream(open(device.getAbsolutePath(),  baud, dataBits, stopBits, flowControl, parityCheck));
        byte[] bytes = str.getBytes();
        try {
            mFileOutputStream.write(bytes,0,bytes.length );
        } finally {
            mFileOutputStream.close();
        }
    }

    public void writeb(FileDescriptor fd, byte[] bytes) throws IOException{
        if (mSerialPort == null){
            Log.e("Error_SHC", "write_Error_mSerialPort is null"  );
            return;
        }
        // Writes to the caller's descriptor and leaves the stream open; mFileOutputStream is
        // replaced.
        mFileOutputStream = new FileOutputStream(fd);
        mFileOutputStream.write(bytes,0,bytes.length );
    }


    public void closeFD(int port) {
        getPath(port);
        close(port);
    }

    public OutputStream getOutputStream(int port) {
        String path = getPath(port);
        File device = new File(path);
        // Like getInputStream, every call opens a new descriptor, replacing both mFd and
        // mFileOutputStream.
        mFd = open(device.getAbsolutePath(),  baud, dataBits, stopBits, flowControl, parityCheck);
        mFileOutputStream = new FileOutputStream(mFd);
        return mFileOutputStream;
    }

    public String getPath(int port) {
        String ret_patch = "";
        // Only the model equal to "FA-J1900", which must also pass the hash comparison, uses the
        // straight mapping from port 0 to ttyS0 through port 4 to ttyS4.
        if (Build.MODEL.hashCode() == 654004704 && Build.MODEL.equals("FA-J1900")) {
            switch (port) {
                case 0:
                    ret_patch = "/dev/ttyS0";
                    break;
                case 1:
                    ret_patch = "/dev/ttyS1";
                    break;
                case 2:
                    ret_patch = "/dev/ttyS2";
                    break;
                case 3:
                    ret_patch = "/dev/ttyS3";
                    break;
                case 4:
                    ret_patch = "/dev/ttyS4";
                    break;
                default:
                    ret_patch = "";
                    break;
            }
        } else {
            // On every other model ports 1 and 2 are swapped: port 1 opens ttyS2 and port 2 opens
            // ttyS1. Ports outside 0 to 4 get no device path.
            switch (port) {
                case 0:
                    ret_patch = "/dev/ttyS0";
                    break;
                case 1:
                    ret_patch = "/dev/ttyS2";
                    break;
                case 2:
                    ret_patch = "/dev/ttyS1";
                    break;
                case 3:
                   ret_patch = "/dev/ttyS3";
                    break;
                case 4:
                    ret_patch = "/dev/ttyS4";
                    break;
                default:
                    ret_patch = "";
                    break;
            }
        }
        return ret_patch;
    }


    private static native FileDescriptor open(String path, int baudrate, int databits, int stopbits, int flowcontrol, int parbit);

    public native void close(int port);

    static {
        // Runs at class initialization so the native open and close are linked before any use; if
        // the library cannot load, the class fails to initialize.
        System.loadLibrary("serial_port_sam4s");
    }
}
