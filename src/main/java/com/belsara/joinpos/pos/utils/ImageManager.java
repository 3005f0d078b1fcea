/*
 * Stores product images as files in a product_images folder under the app's external pictures
 * directory and reads them back as Base64 text. The constructor resolves and creates that folder
 * once through getExternalStorageDir. saveImage and getEncodedImage both build file names from a
 * caller path plus a fixed .png suffix, so the same path string saves and loads an image.
 */
package com.belsara.joinpos.pos.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageManager {
    private final static String TAG = ImageManager.class.getSimpleName( );

    private final static String IMAGE_DIR = "product_images";

    Context context;
    /**
     * Resolved once in the constructor; every image file name is relative to it.
     */
    File imageStorageDir;

    public ImageManager(Context context) {
        this.context = context;

        imageStorageDir = getExternalStorageDir(false);
    }

    public void saveImage(final String path, final byte[] image, final int quality) throws IOException {
        Log.d(TAG, "start saveImage()");
        // The bytes are written unchanged and replace any existing file of the same name; a path
        // containing separators needs its subfolders to exist already.
        File output = new File(this.imageStorageDir, path + ".png");
        FileOutputStream fos = new FileOutputStream(output);
        fos.write(image);
        fos.close();
        Log.d(TAG, "end saveImage()");

    }

    public String getEncodedImage(String imagePath) throws IOException{

        // A null or empty path returns null without opening a file.
        if (imagePath == null || imagePath.isEmpty())
            return null;

        FileInputStream inputStream = null;
        try {
            File input = new File(this.imageStorageDir, imagePath + ".png");
            inputStream = new FileInputStream(input);
            // Base64.DEFAULT wraps its output with line breaks, so callers get multi-line text.
            return Base64.encodeToString(IOUtil.toByteArray(inputStream), Base64.DEFAULT);
        } catch (IOException e) {
            throw e;
        } finally {
            // A failure to close is only printed, so it never replaces the result or a read
            // exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clearImageStorage() {
    }

    private File getExternalStorageDir(boolean isPublic) {

        File result = null;
        if (isPublic) {
            result = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIR);
        } else {
            // getExternalFilesDir can return null when storage is unavailable, and the File
            // constructor then treats product_images as a relative path.
            result = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_DIR);
        }
        // mkdirs also returns false when the folder already exists, so this line is logged on
        // every construction after the first even though the folder is usable.
        if (!result.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }
        return result;
    }


}
