/*
 * Pairs a bitmap with a matrix given to the constructor. The three public PointF corner fields
 * start null until a caller assigns them.
 */
package com.privivex.superface.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

public class BitmapWithMatrix {
    public Bitmap bitmap;
    public Matrix matrix;

    public PointF corner1;
    public PointF corner2;
    public PointF corner3;

    public BitmapWithMatrix(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        this.matrix = matrix;
    }
}
