/*
 * Small bitmap helpers: one writes a Bitmap as JPEG to a given file, and the other returns a
 * rotated copy of a Bitmap.
 */
package com.codemybrainsout.travelguide.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes and rotates bitmaps for the profile photo.
 */
public class ImageUtils {

    /**
     * Writes the bitmap as JPEG at the given quality and returns the same file.
     */
    public static File saveBitmap(Bitmap bitmap, File file, int quality) throws IOException {
        // try-with-resources closes the stream even when compress throws, and any IOException from
        // opening or closing the file reaches the caller.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The bitmap is drawn through the rotation matrix with filtering on. For 90 or 270
        // degrees, the result's width and height are swapped relative to the source.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
