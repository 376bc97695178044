package cn.jalvador.util;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Cache folders and file encoding.
 */
public class FileSystem {

	/**
	 * The external cache folder when asked for and there, else the internal one.
	 */
	public static File getCachesDir(Context context, boolean external) {
		File dir = external ? context.getExternalCacheDir() : null;
		// getExternalCacheDir returns null when shared storage is not mounted, so the internal
		// cache is the fallback.
		return dir != null ? dir : context.getCacheDir();
	}

	/**
	 * The file's bytes in base64, on one line.
	 */
	public static String encodeBase64File(String path) throws IOException {
		File file = new File(path);
		byte[] buffer = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			// readFully fills the whole buffer or throws EOFException, so a file that shrinks
			// after length() fails instead of giving short data.
			in.readFully(buffer);
		} finally {
			in.close();
		}
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}

}
