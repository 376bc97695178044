/*
 * Tests the picture flow started by the page's pickPicture and pickPictureAndCut links. The link
 * opens the UploadImageFragmentDialog sheet, a row starts the camera or the album for a result,
 * and the picture goes back to the page as base64 in a javascript:pickPictureResult call. Results
 * are played with receiveResult: the album test writes a JPEG into the cache, and the camera test
 * writes into the file the camera intent names. With pickPictureAndCut, the camera's file goes to
 * the crop first, and the cropped bitmap is sent instead.
 */
package com.pelretia.yunshang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalvador.util.UploadImageFragmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPictureTest {

	private final RunningApp app = new RunningApp();

	/**
	 * The host's media scanner, through which Android turns the camera's file:// output into a
	 * scanned Uri; this one hands back the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The page asks for a picture; gives the rows of the sheet that opens. */
	private ListView sheet(String page) {
		// The link's host names the request. Idling lets the fragment transaction run, so the
		// sheet can be found under the tag dialog and its view exists.
		app.client.shouldOverrideUrlLoading(app.webView, "jingboyunshang://" + page);
		RunningApp.idle();
		UploadImageFragmentDialog sheet = (UploadImageFragmentDialog) app.activity
				.getSupportFragmentManager().findFragmentByTag("dialog");
		return sheet.getView().findViewById(R.id.view_image_listview);
	}

	/** The page asks for a picture and the user taps row `choice` of the sheet. */
	private void choose(String page, int choice) {
		sheet(page).performItemClick(null, choice, choice);
		RunningApp.idle();
	}

	private IntentForResult started() {
		return shadowOf(app.activity).getNextStartedActivityForResult();
	}

	private static byte[] jpeg(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/** The picture that the page got. */
	private byte[] uploaded() throws InterruptedException {
		// The URL from awaitUrl carries the picture as base64 between its first and last single
		// quote; decoding that span gives the bytes that were sent.
		String url = app.awaitUrl("javascript:pickPictureResult('");
		return Base64.decode(url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\'')), Base64.DEFAULT);
	}

	@Test
	public void sheetOffersCameraAlbumCancel() {
		ListView rows = sheet("pickPicture");
		String[] texts = {"拍照", "从手机相册选择", "取消"};
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], ((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString());
		}
		// Row 2 cancels: the sheet is removed and no activity is started for a result.
		rows.performItemClick(null, 2, 2);
		RunningApp.idle();
		assertNull(app.activity.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertNull(started());
	}

	@Test
	public void albumPictureGoesToThePage() throws Exception {
		choose("pickPicture", 1);
		IntentForResult pick = started();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		String before = app.web.getLastLoadedUrl();
		// A cancelled pick sends nothing to the page, so the last loaded URL stays the same.
		shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(before, app.web.getLastLoadedUrl());

		choose("pickPicture", 1);
		pick = started();
		File picture = new File(app.activity.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(jpeg(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 90));
		}
		// The album hands the chosen picture back as a file Uri in the result's data.
		shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		byte[] sent = uploaded();
		// Only the first two bytes are checked, FF D8, the JPEG start-of-image marker, which any
		// JPEG encoding of the picture begins with.
		assertEquals(0xFF, sent[0] & 0xFF);
		assertEquals(0xD8, sent[1] & 0xFF);
	}

	@Test
	public void cameraPictureGoesToThePageOrToTheCrop() throws Exception {
		// The provider is registered under the authority media before the camera row is chosen.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		choose("pickPicture", 0);
		IntentForResult camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is written into the very file the camera intent names as EXTRA_OUTPUT, as a
		// camera app would.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(jpeg(shot, 95));
		}
		// Without a crop, the upload is the photo decoded and re-encoded as JPEG at quality 60, so
		// the expected bytes are built the same way from the file.
		byte[] expected = jpeg(BitmapFactory.decodeFile(photo.getPath()), 60);
		// The camera returns no data intent; the app reads the file it named itself.
		shadowOf(app.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertArrayEquals(expected, uploaded());

		app.webView.loadUrl("about:blank");
		// about:blank replaces the first upload's URL as the last load before the second flow
		// begins.
		choose("pickPictureAndCut", 0);
		camera = started();
		shadowOf(app.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// With pickPictureAndCut, the camera's file Uri becomes the crop's data instead of being
		// uploaded.
		IntentForResult crop = started();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop returns its bitmap in the data extra, and that bitmap is sent as JPEG at
		// quality 100.
		shadowOf(app.activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertArrayEquals(jpeg(cropped, 100), uploaded());
	}

}
