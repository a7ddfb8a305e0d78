/*
 * Pixel buffer helpers for camera frames. They mirror an ARGB frame in place, rotate it by 90, 180
 * or 270 degrees into a separate array, and convert ARGB to NV21 or to a three-plane YUV layout
 * using integer fixed-point formulas.
 */
package com.privivex.superface.capture;

public final class ImageConverter {

    /**
     * Reverses each row in place; for odd widths the middle pixel stays put.
     */
    public static void mirror(int[] pixels, int width, int height) {
        int startRow = 0;
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width / 2; column++) {
                int swap = pixels[startRow + column];
                pixels[startRow + column] = pixels[startRow + width - column - 1];
                pixels[startRow + width - column - 1] = swap;
            }
            startRow += width;
        }
    }

    // Y plane followed by interleaved V/U samples.
    public static void argbToNv21(int[] argb, byte[] yuv420sp, int width, int height) {
        // The output must hold frameSize * 3 / 2 bytes: a full Y plane plus one V/U pair per 2x2
        // block.
        final int frameSize = width * height;
        for (int j = 0, yIndex = 0, uvIndex = frameSize, index = 0; j < height; j++)
            for (int i = 0; i < width; i++, index++) {
                // Alpha is ignored.
                int r = (argb[index] & 0x00ff0000) >> 16, g = (argb[index] & 0x0000ff00) >> 8, b = (argb[index] & 0x000000ff);
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                yuv420sp[yIndex++] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));
                // Chroma is taken only from even rows at even flat indices, giving one sample pair
                // per 2x2 block.
                if ((j % 2 == 0) && (index % 2 == 0)) {
                    yuv420sp[uvIndex++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
                    yuv420sp[uvIndex++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
                }
            }
    }

    /**
     * Output row c is input column width - 1 - c read top to bottom, so the result is height wide
     * and width tall: 2x2 [a b; c d] becomes [b d; a c].
     */
    public static void rotate90(int[] input, int[] output, int width, int height) {
        int pointer = 0;
        for (int column = 0; column < width; column++) {
            int index = width - 1;
            for (int row = 0; row < height; row++) {
                output[pointer++] = input[index - column];
                index += width;
            }
        }
    }

    // Y plane, then the V plane, then the U plane.
    public static void argbToI420(int[] argb, byte[] i420, int width, int height) {
        final int frameSize = width * height;
        // For 640x480 the Y plane fills 307200 bytes, V starts at 307200 and U at 384000.
        for (int j = 0, index = 0, yIndex = 0, uIndex = frameSize * 5 / 4, vIndex = frameSize; j < height; j++)
            for (int i = 0; i < width; i++, index++) {
                int r = (argb[index] & 0x00ff0000) >> 16, g = (argb[index] & 0x0000ff00) >> 8, b = (argb[index] & 0x000000ff);
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                i420[yIndex++] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));
                if (j % 2 == 0 && index % 2 == 0) {
                    i420[vIndex++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
                    i420[uIndex++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
                }
            }
    }

    public static void rotate180(int[] input, int[] output, int width, int height) {
        // Reverses the whole array; width and height only give its length.
        int size = width * height;
        for (int i = 0; i < size; i++)
            output[i] = input[size - i - 1];
    }

    public static void rotate270(int[] input, int[] output, int width, int height) {
        // Fills the output from its end: 2x2 [a b; c d] becomes [c a; d b], with the result height
        // wide and width tall.
        int index = width * height - 1;
        for (int column = 0; column < width; column++) {
            int start = width - 1;
            for (int row = 0; row < height; row++) {
                output[index--] = input[start - column];
                start += width;
            }
        }
    }
}
