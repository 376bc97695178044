package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the bither JNI compression library, an outside library that no registry here
 * serves: writes the bitmap as a JPEG with Bitmap.compress.
 */
public class NativeUtil {

	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize)
			throws IOException {
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			// optimize is ignored in this stub, unlike bither, which passes it to libjpeg.
			bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

}
