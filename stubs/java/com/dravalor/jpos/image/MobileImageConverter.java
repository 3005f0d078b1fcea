package com.dravalor.jpos.image;

/**
 * Stand-in for the Dravalor SDK class of this name (no registry serves it), written from its
 * caller jpos/printer/ZPLPrinter: turns int[x][y] grey levels into rows of packed bits, most
 * significant bit first, 1 for black, as ^GFB takes them.
 */
public class MobileImageConverter {

    public int getByteWidth(int width) {
        return (width + 7) / 8;
    }

    public byte[] convertBitImage(int[][] image, int threshold) {
        int width = image.length;
        int height = width == 0 ? 0 : image[0].length;
        int byteWidth = getByteWidth(width);
        byte[] bits = new byte[byteWidth * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (image[x][y] < threshold) {
                    bits[y * byteWidth + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return bits;
    }
}
