/*
 * Keeps one process-wide context and game config that the rest of the SDK reads through
 * getInstance(). Both stay null until init runs, so init must come before any other SDK call that
 * needs them.
 */
package com.evrovan.singlegame.sdk;

import android.content.Context;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.wan.common.net.CommonJsonTransaction;

/**
 * SDK入口：游戏启动时以其配置调用init
 */
public class SogouGamePlatform {
	private static final SogouGamePlatform instance = new SogouGamePlatform();

	private Context mContext;
	private GameConfig mGameConfig;

	public static SogouGamePlatform getInstance() {
		return instance;
	}

	/**
	 * Keeps the application context and the config; the config is set first because Constants
	 * reads the game name when it loads. The server settings get their defaults only when unset.
	 */
	public void init(Context context, GameConfig config) {
		// Only the application context is kept, so an activity passed in is not held by this
		// static singleton.
		mContext = context.getApplicationContext();
		mGameConfig = config;
		if (Constants.PV_STATISTICS_SERVER == null) {
			Constants.PV_STATISTICS_SERVER = Constants.SOGOU_PV_SERVER;
		}
		if (CommonJsonTransaction.BASE_URL == null) {
			CommonJsonTransaction.BASE_URL = Constants.SOGOU_API_SERVER;
		}
	}

	public GameConfig getGameConfig() {
		return mGameConfig;
	}

	public Context getContext() {
		return mContext;
	}
}
