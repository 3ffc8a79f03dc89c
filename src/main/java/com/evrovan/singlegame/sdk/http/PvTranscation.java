/*
 * Builds one statistics hit and sends it as a GET on the shared pool.
 */
package com.evrovan.singlegame.sdk.http;

import android.content.Context;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SogouGamePlatform;
import com.evrovan.singlegame.sdk.db.ThreadPoolManager;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计：一次GET到Constants.PV_STATISTICS_SERVER
 */
public class PvTranscation {
	/**
	 * Insertion order is the query order: type, action, gid and device id, then the caller's
	 * entries. A caller key equal to one of the first four replaces its value in place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public PvTranscation(Map<String, String> params, Context context, String type, String action) {
		this.params.put(Constants.Keys.KEY_TYPE, type);
		this.params.put(Constants.Keys.KEY_ACTION, action);
		// Reads the game config, so the platform must be initialized before construction.
		this.params.put(Constants.Keys.GID, String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
		this.params.put(Constants.Keys.DEVICE_ID, GameUtil.getDeviceId(context));
		if (params != null) {
			this.params.putAll(params);
		}
	}

	/**
	 * Sends off the UI thread; a failure is only logged.
	 */
	public void get() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The server setting is read when the job runs, not when the object is built.
					StringBuilder url = new StringBuilder(Constants.PV_STATISTICS_SERVER);
					char sep = '?';
					for (Map.Entry<String, String> e : params.entrySet()) {
						// Only values are URL-encoded; for example, a comma becomes %2C, and a
						// null value is sent as the text null.
						url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
						sep = '&';
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
					// getResponseCode is what actually sends the request and waits for the reply.
					Logger.d("PvTranscation", url + " " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Logger.e("PvTranscation", e.toString());
				}
			}
		});
	}
}
