/*
 * Turns a bitmap through a rotation matrix into a new, filtered bitmap; a quarter turn swaps the
 * sides, so 40x30 becomes 30x40.
 */
package com.exam.ann0;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

	/** Returns the bitmap turned clockwise by the given degrees. */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
