/*
 * Static helpers for resource lookup, orientation, installed-app checks, opening and installing
 * APKs, device ids and request signing. Ids the system does not supply are generated once and
 * stored in private shared preferences, so later calls return the same value.
 */
package com.evrovan.singlegame.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SogouGamePlatform;
import com.evrovan.singlegame.sdk.activity.BaseActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.SingleGameDeviceInfo;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.download.DownloadTask;

import java.io.File;
import java.security.MessageDigest;
import java.util.SortedSet;
import java.util.UUID;

public class GameUtil {
	private static final String PREFS = "sogou_game_sdk";

	public static int getResIdByName(Context context, String name) {
		return BaseActivity.getResIdByName(context, name);
	}

	public static int getLayoutIdByName(Context context, String name) {
		return BaseActivity.getLayoutIdByName(context, name);
	}

	public static int getDrawbleIdByName(Context context, String name) {
		return BaseActivity.getResIdByName(context, "drawable", name);
	}

	public static boolean isLandScape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	public static boolean checkApkExist(Context context, String packageName) {
		// A null or empty name counts as not installed, without asking the package manager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		return checkApkExist(context, packageName);
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A package with no launcher activity is silently not opened.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the installer on Constants.SAVE_APK + appId + ".apk".
	 */
	public static void installApk(Context context, GameBean game) {
		File apk = new File(Constants.SAVE_APK + game.appId + ".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The new-task flag lets a non-activity context, such as the application context, start
		// the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * True while DownloadManager holds a task for this appId that has not completed (261).
	 */
	public static boolean isApkDownloadUnfinished(Context context, GameBean game) {
		DownloadTask task = DownloadManager.getInstance().getTaskByAppId(game.appId);
		// Waiting, downloading, paused and failed tasks all count as unfinished; when there is no
		// task at all, the result is false.
		return task != null && task.status != 261;
	}

	/**
	 * The device's ANDROID_ID, or where there is none an id made once and kept.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? kept(context, Constants.Keys.DEVICE_ID) : id;
	}

	public static SingleGameDeviceInfo getSingleGameDeviceInfo(Context context) {
		// The uid is generated under its own key, separately from the device id, so the two
		// differ.
		return new SingleGameDeviceInfo(getDeviceId(context), kept(context, Constants.Keys.UID));
	}

	/**
	 * Synchronized so that two threads cannot both find the key missing and store different ids.
	 */
	private static synchronized String kept(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String value = prefs.getString(key, null);
		if (value == null) {
			// A random UUID with the dashes removed: 32 hex characters.
			value = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(key, value).commit();
		}
		return value;
	}

	/**
	 * The entries joined with '&', then the game's key, as lowercase MD5 hex.
	 */
	public static String getSig(SortedSet<String> params) {
		// For example, the set {"b=2","a=1"} iterates in sorted order as "a=1&b=2", and the key is
		// then appended with no separator before hashing.
		String text = TextUtils.join("&", params) + SogouGamePlatform.getInstance().getGameConfig().getGameKey();
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"))) {
				// %02x gives two digits per byte, so the 16-byte digest always becomes 32
				// characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions from the MD5 lookup or the encoding are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
