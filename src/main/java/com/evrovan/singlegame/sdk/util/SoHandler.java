/*
 * A lazily built singleton Handler on the main looper, so anything posted to it runs on the UI
 * thread, whichever thread posts it.
 */
package com.evrovan.singlegame.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class SoHandler extends Handler {
	private static SoHandler instance;

	private SoHandler() {
		super(Looper.getMainLooper());
	}

	public static synchronized SoHandler getInstance() {
		if (instance == null) {
			instance = new SoHandler();
		}
		return instance;
	}
}
