/*
 * Checks, with Robolectric's native graphics, that MyTextView draws its circle grey at rest and
 * white while a finger is down. After each touch event it draws the view into a bitmap and reads
 * one pixel.
 */
package cn.jalvador.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.pelretia.yunshang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTextViewTest {

	private static final int SIZE = 100;

	/** The colour drawn inside the circle, above the text. */
	private static int circleColour(MyTextView view) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int radius = view.getResources().getDimensionPixelOffset(R.dimen.in_home_bg);
		// The pixel lies on the vertical centre line, 3 pixels inside the top of a circle of
		// radius in_home_bg centred in the 100 by 100 view. With a radius of 40, for example, that
		// is pixel (50, 13), well above text in the middle.
		return bitmap.getPixel(SIZE / 2, SIZE / 2 - radius + 3);
	}

	@Test
	public void circleTurnsWhileTouched() {
		MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
		// Measuring and laying out with exact specs give the view a 100 by 100 size, so the circle
		// is placed for that size before drawing.
		view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, SIZE, SIZE);
		assertEquals(Color.GRAY, circleColour(view));
		// The events go straight to onTouchEvent, so the colour change is tested without any
		// dispatch through a window.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertEquals(Color.WHITE, circleColour(view));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(Color.GRAY, circleColour(view));
	}

}
