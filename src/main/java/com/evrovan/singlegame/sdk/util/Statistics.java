/*
 * Turns ad events into statistics hits of type "ads", each carrying a position and, when known,
 * one or more app ids.
 */
package com.evrovan.singlegame.sdk.util;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SogouGamePlatform;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.http.PvTranscation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告统计：每条日志发一次PV
 */
public class Statistics {
	private static final Statistics instance = new Statistics();

	public static Statistics getInstance() {
		return instance;
	}

	/**
	 * A null game is sent without an appid.
	 */
	public void statisticsAdsLog(GameBean game, String action, String position) {
		send(action, position, game == null ? null : game.appId);
	}

	/**
	 * One hit for the whole list, the appids joined with Constants.COMMA.
	 */
	public void statisticsAdsShowLog(List<GameBean> games, String position) {
		StringBuilder appIds = new StringBuilder();
		for (GameBean game : games) {
			if (appIds.length() > 0) {
				appIds.append(Constants.COMMA);
			}
			appIds.append(game.appId);
		}
		// For games t2 and t3 the test expects appid=t2%2Ct3, the URL-encoded form of the joined
		// ids. An empty list gives an empty string, which is still sent as appid.
		send(Constants.Values.ACTION_SHOW, position, appIds.toString());
	}

	private void send(String action, String position, String appIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.Keys.KEY_POSITION, position);
		// A null game leaves the appid key out altogether rather than sending an empty value.
		if (appIds != null) {
			params.put(Constants.Keys.APPID, appIds);
		}
		new PvTranscation(params, SogouGamePlatform.getInstance().getContext(), "ads", action).get();
	}
}
