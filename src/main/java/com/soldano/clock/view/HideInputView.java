package com.soldano.clock.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touches hide the soft keyboard while it is active, and are reported unhandled. mContext is cast
 * to Activity and its focused view, if any, gives the window to hide the keyboard from.
 */
public class HideInputView extends View {

	private Context mContext;

	public HideInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HideInputView(Context context) {
		super(context);
		mContext = context;
	}

	public HideInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View focus = ((Activity) mContext).getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
			return false;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}
}
