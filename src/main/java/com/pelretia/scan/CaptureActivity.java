/*
 * Runs a full-screen QR scanner. The camera is opened in onResume and released in onPause, while
 * the surface callbacks track whether a drawing surface exists, so the preview starts on whichever
 * of those two events comes second. Every preview frame goes to onPreviewFrame, which decodes its
 * luminance with ZXing's QR reader. On the first success it sets RESULT_OK with the text under
 * "result" and finishes.
 */
package com.pelretia.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner: shows the camera's preview, decodes each preview frame and returns the first code's
 * text under "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mPreviewView;
	private Camera mCamera;
	/**
	 * Camera and surface can arrive in either order; this flag lets onResume start the preview
	 * when the surface came first.
	 */
	private boolean hasSurface = false;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreviewView = new SurfaceView(this);
		setContentView(mPreviewView);
		mPreviewView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		mCamera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(mPreviewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The frame callback is detached before the preview stops and the camera is released,
			// so no frame is delivered for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (mCamera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read again for each frame, so the source below always matches the
		// current parameters.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The camera's YUV preview frames begin with a width*height plane of luminance, which is
		// all the reader uses. The crop covers the whole frame, and false means the frame is not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			// The reader is reset after every attempt, found or not, so nothing carries over from
			// one frame to the next.
			mReader.reset();
		}
	}

}
