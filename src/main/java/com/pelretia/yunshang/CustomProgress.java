/*
 * Builds a title-less dialog from the custom_progress layout, showing the given message and using
 * the given cancel flag and cancel listener. Create returns it unshown, so the caller decides when
 * to show and dismiss it.
 */
package com.pelretia.yunshang;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message.
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context) {
		super(context);
	}

	/**
	 * Builds the dialog without showing it.
	 */
	public static CustomProgress Create(Context context, String message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context);
		// requestWindowFeature has to come before setContentView; once content is set the window
		// rejects new features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress);
		((TextView) dialog.findViewById(R.id.custom_progress_message)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

}
