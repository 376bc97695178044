package cn.jalvador.util;

import android.util.Log;

/**
 * Debug switch: while on, the app asks for the server's address at start and logs.
 */
public class MyDebug {

	/**
	 * Tests clear this to see the release address, then set it again.
	 */
	public static boolean isDebug = true;

	public static void print(String msg) {
		if (isDebug) {
			Log.d("MyDebug", msg);
		}
	}

}
