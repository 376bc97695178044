package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for appcompat-v7's AppCompatButton, which no registry here serves: a plain Button with
 * the constructors that layout inflation calls.
 */
public class AppCompatButton extends Button {

	public AppCompatButton(Context context) {
		super(context);
	}

	public AppCompatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
