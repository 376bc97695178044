package cn.jalvador.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera, the album and the crop; MainActivity.uploadImage reads their results.
 */
public class ImageTools {

	/**
	 * These codes tell results apart in onActivityResult; the scanner uses 1004, so new codes must
	 * avoid that value too.
	 */
	public static final int CROP_REQUEST_CODE = 1001;
	public static final int CAMERA_REQUEST_CODE = 1002;
	public static final int GALLERY_REQUEST_CODE = 1003;

	/** The file the camera writes its picture to */
	public static File mCurrentPhotoFile;

	public static void getPictureFromCamera(Activity activity) {
		// The time in the name gives each shot its own file. The camera writes to EXTRA_OUTPUT and
		// returns no picture, so the result side finds it through this field.
		mCurrentPhotoFile = new File(FileSystem.getCachesDir(activity, true), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	public static void getPictureFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, GALLERY_REQUEST_CODE);
	}

	/**
	 * Crops the picture square; the crop hands it back as the "data" extra.
	 */
	public static void startPhotoZoom(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data puts the bitmap itself in the result extra; the 300 by 300 size keeps that
		// extra small.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP_REQUEST_CODE);
	}

}
