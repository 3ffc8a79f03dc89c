/*
 * Holds one game's download state and the APK path derived from its appId.
 */
package com.evrovan.singlegame.sdk.download;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.bean.GameBean;

/**
 * One APK download; equal to another task of the same appId.
 */
public class DownloadTask {
	public GameBean mGameBean;
	/** 257 downloading, 258 waiting, 259 paused, 260 failed, 261 completed */
	public int status = 258;
	/** 0 to 100 */
	public float progress;
	/** 1 wifi only, 0 any network */
	public int downloadConfig;
	public String path;

	public DownloadTask(GameBean gameBean) {
		mGameBean = gameBean;
		// For appId "t1" the path is Constants.SAVE_APK + "t1.apk", the same file
		// GameUtil.installApk opens.
		path = Constants.SAVE_APK + gameBean.appId + ".apk";
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only appId, which must be non-null.
		return o instanceof DownloadTask && mGameBean.appId.equals(((DownloadTask) o).mGameBean.appId);
	}

	@Override
	public int hashCode() {
		return mGameBean.appId.hashCode();
	}
}
