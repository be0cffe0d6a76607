/*
 * Holds a square kernel whose cells applyConfig copies in; computeConvolution3x3 then reads the
 * kernel, Factor and Offset to filter a bitmap pixel by pixel.
 */
package com.dalbenia.sreevidyanikethan.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/** A square convolution kernel; each result channel is sum(kernel * pixels) / Factor + Offset. */
public class ConvolutionMatrix {
    public double[][] Matrix;
    public double Factor = 1;
    public double Offset = 0;

    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    /**
     * Copies Matrix.length entries from each of the first Matrix.length rows, so config must be at
     * least that size or arraycopy throws.
     */
    public void applyConfig(double[][] config) {
        for (int i = 0; i < Matrix.length; i++) {
            System.arraycopy(config[i], 0, Matrix[i], 0, Matrix.length);
        }
    }

    /** The source filtered with a 3x3 matrix; the one-pixel border is kept as it is. */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = new int[width * height];
        src.getPixels(in, 0, width, 0, 0, width, height);
        // Reading from in and writing to a clone means each result uses unfiltered neighbours, and
        // the untouched border keeps its pixels.
        int[] out = in.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                double red = 0, green = 0, blue = 0;
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        int pixel = in[(y + i - 1) * width + (x + j - 1)];
                        red += Color.red(pixel) * matrix.Matrix[i][j];
                        green += Color.green(pixel) * matrix.Matrix[i][j];
                        blue += Color.blue(pixel) * matrix.Matrix[i][j];
                    }
                }
                // Alpha is taken unchanged from the centre pixel; only red, green and blue are
                // filtered.
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]), channel(red, matrix),
                        channel(green, matrix), channel(blue, matrix));
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Scales, offsets, truncates and clamps: a sum of 810 with Factor 9 and Offset 0 gives 90,
     * while 300 with Factor 1 gives 255.
     */
    private static int channel(double sum, ConvolutionMatrix matrix) {
        return Math.min(255, Math.max(0, (int) (sum / matrix.Factor + matrix.Offset)));
    }
}
