/*
 * Reads and writes string settings in one private SharedPreferences file, and reads the screen
 * width in pixels from the default display.
 */
package cn.jalvador.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Saved settings and screen size.
 */
public class SpUtil {

	private static final String SP_NAME = "pelretia";

	public static String readURl(Context context, String key) {
		// A key that was never written reads as the empty string, never null.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void writeURl(Context context, String key, String value) {
		// commit writes synchronously, so a read straight after sees the new value.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

}
