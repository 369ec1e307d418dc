/*
 * Writes a bitmap as a full-quality JPEG to a newly created, uniquely named file in the external
 * storage root; an I/O failure is only printed, never reported to the caller.
 */
package com.exam.ann0;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/** Saves the photo as a new JPEG file in the external storage. */
	public static void saveBitmap(Bitmap bitmap) {
		try {
			File file = File.createTempFile("IMG_", ".jpg",
					Environment.getExternalStorageDirectory());
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
