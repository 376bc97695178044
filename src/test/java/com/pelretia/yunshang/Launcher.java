package com.pelretia.yunshang;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric playing the phone: answers the address dialog with this
 * machine, plays the start page's two loads, and saves a picture of the screen.
 * Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		RunningApp app = new RunningApp();
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(address).getView()).setText("http://127.0.0.1:8080");
		address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so that the click's load happens before start().
		RunningApp.idle();
		// start plays the start page's two loads and returns its address.
		String home = app.start();

		View screen = app.activity.getWindow().getDecorView();
		// The picture takes the size of the decor view as Robolectric laid it out.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The file is written under target, so a clean of the build removes it.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Loaded " + home + "; screen: " + file.getAbsolutePath());
	}

}
