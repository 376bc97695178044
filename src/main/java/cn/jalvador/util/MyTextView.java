/*
 * Draws a round home button: after normal TextView drawing it paints a backdrop, a filled circle
 * and the fixed label 首页, all centred on the view. Touch events flip isTouch and request a redraw,
 * so the two states swap colours. Pressed shows a black-to-transparent radial glow, a white disc
 * and black text; idle shows a faint black circle, a grey disc and white text.
 */
package cn.jalvador.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelretia.yunshang.R;

public class MyTextView extends TextView{

	//首页点击状态
	private boolean isTouch = false;
	
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		
		float circleX = this.getWidth()/2.0f;
		float circleY = this.getHeight()/2.0f;
		
		if (isTouch) {
			// The gradient fades from black at the centre to transparent at the out_home_bg
			// radius, and CLAMP keeps everything beyond it transparent, so the full-view rect
			// shows only the glow.
			RadialGradient re = new RadialGradient( 
				circleX,circleY,
				getResources().getDimensionPixelOffset(R.dimen.out_home_bg),
				Color.BLACK,
				Color.TRANSPARENT,
				TileMode.CLAMP);
			paint.setShader(re);
			//绘制渐变的阴影背景
			Rect mRect = new Rect(0, 0, this.getWidth(),
					this.getHeight());
			canvas.drawRect(mRect, paint);
		}else
		{
			
			Paint mCirclePaint2 = new Paint();

			mCirclePaint2.setAntiAlias(true);
			mCirclePaint2.setStyle(Style.FILL);
			mCirclePaint2.setColor(Color.BLACK);
			// Alpha 30 of 255 makes this larger circle a faint shadow around the grey disc.
			mCirclePaint2.setAlpha(30);
			
			canvas.drawCircle(circleX,circleY,
					getResources().getDimensionPixelOffset(R.dimen.in_home_bg2),mCirclePaint2);

		}

		//画圆
		Paint mCirclePaint1 = new Paint();
		
		mCirclePaint1.setAntiAlias(true);
		mCirclePaint1.setStyle(Style.FILL);//设置填充, 设置画笔模式为填充
		mCirclePaint1.setColor(isTouch ? Color.WHITE : Color.GRAY);
		canvas.drawCircle(circleX,circleY,
				getResources().getDimensionPixelOffset(R.dimen.in_home_bg),mCirclePaint1);
		
		//画首页字
		String text = "首页";
		int mTextSize = getResources().getDimensionPixelOffset(R.dimen.home_but_size);
		Paint mCirclePaint = new Paint();
		mCirclePaint.setColor(isTouch ? Color.BLACK : Color.WHITE);
		mCirclePaint.setTextSize(mTextSize);
		mCirclePaint.setAntiAlias(true);
		// Each of the two characters is about one text size wide, so starting at circleX minus one
		// size centres the label; the baseline drops by half the size (integer division) to centre
		// it vertically.
		canvas.drawText(text, circleX - mTextSize, mTextSize/2 + circleY, mCirclePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// MOVE and DOWN both set the pressed state and UP, CANCEL and OUTSIDE clear it, each
		// followed by a redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			isTouch = false;
			postInvalidate();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
}
