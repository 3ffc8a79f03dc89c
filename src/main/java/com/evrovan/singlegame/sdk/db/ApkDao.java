/*
 * Persists download tasks in one SQLite table keyed by appId. insertDownLoadTask upserts a row,
 * removeDownLoadTask deletes it, and queryAllTask rebuilds DownloadTask objects in rowid order.
 * Every public method is synchronized on the single instance, so reads and writes from different
 * threads run one at a time.
 */
package com.evrovan.singlegame.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.singlegame.sdk.SogouGamePlatform;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.download.DownloadTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Download tasks kept in SQLite, one row per appId; the game is kept as its JSON.
 */
public class ApkDao extends SQLiteOpenHelper {
	private static final String TABLE = "download_task";
	private static ApkDao instance;
	private final Gson gson = new Gson();

	private ApkDao(Context context) {
		super(context, "sogou_game_sdk_download.db", null, 1);
	}

	/**
	 * Built lazily from the platform's context, so init must have run before the first call.
	 */
	public static synchronized ApkDao getInstance() {
		if (instance == null) {
			instance = new ApkDao(SogouGamePlatform.getInstance().getContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (appId TEXT PRIMARY KEY, game TEXT, status INTEGER,"
				+ " progress REAL, downloadConfig INTEGER, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts the task, or updates its row in place so that the order added stays.
	 */
	public synchronized void insertDownLoadTask(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("appId", task.mGameBean.appId);
		values.put("game", gson.toJson(task.mGameBean));
		values.put("status", task.status);
		values.put("progress", task.progress);
		values.put("downloadConfig", task.downloadConfig);
		values.put("path", task.path);
		SQLiteDatabase db = getWritableDatabase();
		// update returns the number of matched rows. A result of 0 means this appId has no row
		// yet, so insert adds one, and the rowid of an existing task never changes.
		if (db.update(TABLE, values, "appId = ?", new String[]{task.mGameBean.appId}) == 0) {
			db.insert(TABLE, null, values);
		}
	}

	public synchronized void removeDownLoadTask(DownloadTask task) {
		getWritableDatabase().delete(TABLE, "appId = ?", new String[]{task.mGameBean.appId});
	}

	public synchronized List<DownloadTask> queryAllTask() {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		// Ordering by rowid returns tasks oldest first, and the upsert above keeps that order
		// stable.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"game", "status", "progress", "downloadConfig", "path"},
				null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				// The constructor derives a path from appId, but the stored path read below
				// replaces it.
				DownloadTask task = new DownloadTask(gson.fromJson(cursor.getString(0), GameBean.class));
				task.status = cursor.getInt(1);
				task.progress = cursor.getFloat(2);
				task.downloadConfig = cursor.getInt(3);
				task.path = cursor.getString(4);
				tasks.add(task);
			}
		} finally {
			// Closed in finally so that a failing row still releases the cursor.
			cursor.close();
		}
		return tasks;
	}
}
