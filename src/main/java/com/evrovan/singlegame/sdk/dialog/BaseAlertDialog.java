/*
 * A title-less dialog whose window width, or width and height, is set as a fraction of the
 * display, with name-based resource lookup through the dialog's context.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.singlegame.sdk.activity.BaseActivity;

/**
 * A dialog with no title whose size is a fraction of the screen.
 */
public class BaseAlertDialog extends Dialog {

	public BaseAlertDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before any content is set, which is why it is
		// done in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public BaseAlertDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setWidth(float width) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A fraction of the display width: for example, 0.9 on a 1080-pixel-wide screen gives 972
		// pixels, and the cast truncates.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * width);
		getWindow().setAttributes(lp);
	}

	public void setSize(float width, float height) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (metrics.widthPixels * width);
		lp.height = (int) (metrics.heightPixels * height);
		getWindow().setAttributes(lp);
	}

	public int getResIdByName(String name) {
		return BaseActivity.getResIdByName(getContext(), name);
	}

	public int getLayoutIdByName(String name) {
		return BaseActivity.getLayoutIdByName(getContext(), name);
	}
}
