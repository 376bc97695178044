/*
 * Starts native image picking or QR scanning for a WebView page and returns results to it by
 * running global JavaScript functions via loadUrl. The scan result arrives in the calling
 * activity's onActivityResult under QR_SCAN_REQUEST_CODE.
 */
package cn.jalvador.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.pelretia.scan.CaptureActivity;

/**
 * JS帮助类
 *
 */
public class JSHelp {
	
	/** 系统扫码 */
	public static final int QR_SCAN_REQUEST_CODE = 1004;

	/**
	 * 获取图片
	 * @param mActivity
	 */
	public static void pickPicture(FragmentActivity mActivity) {
		UploadImageFragmentDialog mImageDialog = new UploadImageFragmentDialog();
		mImageDialog.show(mActivity.getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * 获取图片结果回传JS
	 * @param mWeb
	 * @param msg
	 */
	public static void pickPictureResult(WebView mWeb,String msg) {
		mWeb.loadUrl("javascript:pickPictureResult('"+ escapeJs(msg) +"');");
	}
	
	/**
	 * 系统扫码
	 * @param mActivity
	 */
	public static void qrScan(Activity mActivity) {
		Intent mIntent = new Intent(mActivity, CaptureActivity.class);
		mActivity.startActivityForResult(mIntent, QR_SCAN_REQUEST_CODE);
	}

	/**
	 * 系统扫码结果
	 * @param mWeb
	 * @param msg
	 */
	public static void qrScanResult(WebView mWeb, String msg) {
		mWeb.loadUrl("javascript:qrScanResult('"+ escapeJs(msg) +"');");
	}

	//转义字符串,使其能安全放入JS单引号字符串中
	private static String escapeJs(String text) {
		if (text == null) {
			return "null";
		}
		// Backslashes are doubled first so the ones added before quotes are not doubled again;
		// it's becomes it\'s, and a null message reaches JS as the string 'null', not null.
		return text.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\n", "\\n")
				.replace("\r", "\\r");
	}
	
}
