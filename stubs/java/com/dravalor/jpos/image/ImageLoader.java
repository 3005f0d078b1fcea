package com.dravalor.jpos.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * caller jpos/printer/ZPLPrinter. An image becomes int[x][y] of grey levels (0 black, 255 white);
 * transparent pixels count as white.
 */
public class ImageLoader {
    private static final int THRESHOLD = 128;

    public int[][] imageLoad(String filename) throws IOException {
        Bitmap bm = BitmapFactory.decodeFile(filename);
        if (bm == null) {
            throw new IOException("cannot decode image: " + filename);
        }
        return getByteArray(bm);
    }

    public int[][] getByteArray(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[][] grey = new int[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int c = bm.getPixel(x, y);
                grey[x][y] = Color.alpha(c) < 128 ? 255
                        : (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            }
        }
        return grey;
    }

    /** Grey levels below this print black. */
    public int getThresHoldValue() {
        return THRESHOLD;
    }
}
