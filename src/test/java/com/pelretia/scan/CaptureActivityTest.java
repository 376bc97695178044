/*
 * Drives CaptureActivity under Robolectric with a shadow camera; frame builds a preview frame from
 * a QR matrix and hands it to the activity's preview callback. One test starts the scan from the
 * page's qrScan link, checks that the decoded text comes back as the result, then checks that the
 * text reaches the page as a JavaScript call. The other test checks that a blank frame leaves the
 * scanner running, and that pausing releases the camera.
 */
package com.pelretia.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelretia.yunshang.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private static final int SIZE = 240;

	/** Hands the activity's camera a preview frame (NV21) whose luminance is the matrix, or white. */
	private static void frame(CaptureActivity activity, BitMatrix code) {
		// The camera is read from the private field because the activity opens it in onResume and
		// offers no getter.
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		Camera.Parameters parameters = camera.getParameters();
		// With this size set, onPreviewFrame reads 240 by 240, which matches the frame built
		// below.
		parameters.setPreviewSize(SIZE, SIZE);
		camera.setParameters(parameters);
		// An NV21 frame holds width*height luminance bytes, then half as many again for chroma:
		// 240*240*3/2 = 86400 bytes.
		byte[] data = new byte[SIZE * SIZE * 3 / 2];
		for (int i = 0; i < data.length; i++) {
			// Dark modules become luminance 0, and everything else, chroma included, becomes 255.
			// Index i maps to column i % 240 and row i / 240, so i = 241 reads the matrix at (1,
			// 1).
			data[i] = (byte) (i < SIZE * SIZE && code != null && code.get(i % SIZE, i / SIZE) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(data);
	}

	@Test
	public void codeInFrameGoesBackToThePage() throws Exception {
		RunningApp app = new RunningApp();
		assertTrue(app.client.shouldOverrideUrlLoading(app.webView, "jingboyunshang://qrScan"));
		ShadowActivity.IntentForResult scan = shadowOf(app.activity).getNextStartedActivityForResult();
		// The link has to start the scanner for a result under request code 1004.
		assertEquals(1004, scan.requestCode);

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The text holds a quote and a newline, so the last check shows that both are escaped for
		// the page's JavaScript.
		String text = "it's\na code";
		frame(capture, new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE));
		assertTrue(capture.isFinishing());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, result.getStringExtra("result"));

		// Handing the scanner's result back to the main activity plays its return to that
		// activity.
		shadowOf(app.activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
		// In Java escapes: the page receives qrScanResult('it\'s\na code'), with a backslash
		// before the quote and the newline written as \n.
		assertEquals("javascript:qrScanResult('it\\'s\\na code');", app.web.getLastLoadedUrl());
	}

	@Test
	public void frameWithoutCodeKeepsScanningUntilPause() {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity capture = controller.get();
		frame(capture, null);
		assertFalse(capture.isFinishing());
		assertNull(shadowOf(capture).getResultIntent());

		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		// Pausing through the controller runs onPause, which must release the camera even though
		// no code was found.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

}
