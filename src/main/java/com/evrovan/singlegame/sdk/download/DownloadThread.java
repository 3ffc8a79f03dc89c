/*
 * A worker that takes waiting tasks from DownloadManager and reports progress, pause, failure and
 * completion back to it. Three volatile flags are shared with the calling threads: stop ends the
 * loop, next asks to drop the current task, and work tells whether a download is running.
 */
package com.evrovan.singlegame.sdk.download;

import com.evrovan.singlegame.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the waiting tasks one after another and ends when none is left. A partial file is
 * continued with a Range request.
 */
public class DownloadThread extends Thread {
	public volatile boolean stop;
	private volatile boolean next;
	private volatile boolean work;

	@Override
	public void run() {
		DownloadManager manager = DownloadManager.getInstance();
		while (!stop) {
			DownloadTask task;
			// under the manager's lock, so that a task added meanwhile either is taken here or
			// finds this thread stopped and starts a new one
			synchronized (manager) {
				task = manager.getWaitTask();
				if (task == null) {
					stop = true;
					break;
				}
			}
			download(manager, task);
		}
	}

	private void download(DownloadManager manager, DownloadTask task) {
		// Cleared at each start, so a next() made between tasks does not drop the task about to
		// begin.
		next = false;
		work = true;
		HttpURLConnection conn = null;
		try {
			File file = new File(task.path);
			file.getParentFile().mkdirs();
			// The length is 0 when the file does not exist, so a fresh download sends no Range
			// header.
			long done = file.length();
			conn = (HttpURLConnection) new URL(task.mGameBean.downloadUrl).openConnection();
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// Status 200 means the server sent the whole file despite the Range header, so
				// counting restarts at 0 and the stream below overwrites the file instead of
				// appending.
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			// For example, 3000 bytes on disk and a 206 reply of 7000 bytes give a total of 10000.
			long total = done + conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Checked before writing, so the chunk just read is dropped; a later resume
					// asks again from the file's length.
					if (stop || next && task.status != 257) {
						// a task removed meanwhile is not saved again
						if (manager.getTaskByAppId(task.mGameBean.appId) == task) {
							manager.paused(task);
						}
						return;
					}
					out.write(buffer, 0, read);
					done += read;
					// An integer percent: 5000 of 10000 bytes gives 50, and the manager hears only
					// when the whole percent changes.
					int percent = (int) (done * 100 / total);
					if (percent != (int) task.progress) {
						task.progress = percent;
						manager.progress(task);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			manager.completed(task);
		} catch (IOException e) {
			Logger.e("DownloadThread", task.mGameBean.appId + " " + e);
			manager.failed(task);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Cleared in finally, so isWork turns false after completion, pause or failure alike.
			work = false;
		}
	}

	public void stopThread() {
		stop = true;
	}

	/**
	 * Drops the task being downloaded, keeping its partial file, and goes on with the next one,
	 * once pause has taken that task out of the downloading state (257); a task still at 257 goes
	 * on downloading.
	 */
	public void next() {
		next = true;
	}

	public boolean isWork() {
		return work;
	}
}
