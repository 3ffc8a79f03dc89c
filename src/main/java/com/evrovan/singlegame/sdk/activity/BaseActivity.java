/*
 * A base activity plus static helpers that turn resource names into ids at run time, and a back
 * listener that finishes the activity.
 */
package com.evrovan.singlegame.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrovan.singlegame.sdk.SogouGamePlatform;
import com.evrovan.singlegame.sdk.util.GameUtil;

/**
 * Resources are looked up by name in the context's package, because the SDK ships without R.
 */
public class BaseActivity extends Activity {
	protected View backButton;

	protected View.OnClickListener backImgOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public static int getResIdByName(Context context, String name) {
		return getResIdByName(context, "id", name);
	}

	public static int getResIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
		// back rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutIdByName(Context context, String name) {
		return getResIdByName(context, "layout", name);
	}

	public static int getStyleIdByName(Context context, String name) {
		return getResIdByName(context, "style", name);
	}

	public static boolean isLandscape() {
		// Reads the orientation from the platform's application context rather than from this
		// activity, so init must have run.
		return GameUtil.isLandScape(SogouGamePlatform.getInstance().getContext());
	}

	public void setContentViewByName(String layout) {
		setContentView(getLayoutIdByName(this, layout));
	}
}
