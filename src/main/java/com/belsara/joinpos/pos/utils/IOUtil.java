package com.belsara.joinpos.pos.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy helpers; the streams are not closed here, so closing them is up to the caller.
 */
public class IOUtil {

    private static final int EOF = -1;

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * InputStream to byte Array
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Copy inputStream data to outputStream.
     * Returns -1 if more than Integer.MAX_VALUE bytes were copied.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return EOF;
        }
        return (int) count;
    }

    /**
     * copy inputStream data to outputStream using a byte buffer of the given size
     */
    public static long copy(InputStream input, OutputStream output, int buffer) throws IOException {
        return copyLarge(input, output, new byte[buffer]);
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, DEFAULT_BUFFER_SIZE);
    }

    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        long count = 0;
        int n = 0;
        // Only -1 ends the loop; a short read of n bytes writes just those n bytes, for example
        // 4096 then 100 for a 4196-byte stream.
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
