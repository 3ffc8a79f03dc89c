/*
 * Reports whether the active network is Wi-Fi, using the platform context, so init must have run.
 */
package com.evrovan.singlegame.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.singlegame.sdk.SogouGamePlatform;

public class HttpUtils {
	/**
	 * True when the platform context's active network is Wi-Fi.
	 */
	public static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) SogouGamePlatform.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the result is false, so being offline counts as not
		// Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
