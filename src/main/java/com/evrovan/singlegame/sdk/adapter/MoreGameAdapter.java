/*
 * Binds a list of GameBean entries to rows with an icon, name, description, download count and
 * size, and one action button. The button's label and click behaviour depend on the game's type,
 * on whether its APK file exists under Constants.SAVE_APK, and on the status of its
 * DownloadManager task. Each DownloadManager callback stores the latest task list and posts
 * notifyDataSetChanged through a Handler. getView then redraws the rows and shows a progress wheel
 * for tasks in status 257 or 258. Clicks open a web page, launch the installed game, or start,
 * pause, resume or install a download. Clicks and row binds are reported to Statistics.
 */
package com.evrovan.singlegame.sdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.activity.BaseActivity;
import com.evrovan.singlegame.sdk.activity.SogouWebViewActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.download.DownloadTask;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Statistics;
import com.evrovan.singlegame.sdk.view.ProgressWheel;
import com.evrovan.wan.common.NetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 更多游戏
 */
public class MoreGameAdapter extends BaseAdapter{
	private String TAG = MoreGameAdapter.class.getSimpleName();
	private Context mContext;
	private Handler mHandler;
	/**
	 * Backing data used as given: getCount, getItem and getView read it directly, so any change to
	 * it must be followed by notifyDataSetChanged.
	 */
	private List<GameBean> list;
	/**
	 * Latest snapshot from the progress callback; it stays null until the first callback, and
	 * while null no row shows a wheel.
	 */
	private List<DownloadTask> taskList;
	private DownloadManager.DownloadProgressListener listener;

	public MoreGameAdapter(Context context, List<GameBean> list) {
		mContext = context;
		// A Handler created with no arguments uses the looper of the constructing thread, so
		// refresh posts its redraws to that thread.
		mHandler = new Handler();
		this.list = list;
		// Download callbacks may arrive on any thread; both only store data and post a refresh, so
		// the adapter is rebound on the Handler's thread. The listener is registered only while a
		// list view observes this adapter.
		listener = new DownloadManager.DownloadProgressListener() {

			@Override
			public void statusChanged(DownloadTask task, int status) {
				refresh();
			}

			@Override
			public void progress(List<DownloadTask> taskList) {
				setTaskList(taskList);
				refresh();
			}
		};
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		DownloadManager.getInstance().addDownloadProgressListener(listener);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		// Removing the listener here drops DownloadManager's reference to the anonymous listener,
		// and through it to this adapter and its Context.
		DownloadManager.getInstance().removeDownloadProgressListener(listener);
	}

	/**
	 * Called from the progress callback; it swaps the whole reference rather than changing the
	 * list's contents.
	 */
	private synchronized void setTaskList(List<DownloadTask> taskList) {
		this.taskList = taskList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: children are looked up once, the holder is cached in the view's tag,
		// and later binds reuse it. Every view below must therefore be set on each bind, or values
		// from an earlier game remain.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_item_more_game"), null);

			holder.appIconIv = convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_recomgame_icon_iv"));
			holder.appNameTv = convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_recomgame_app_name_tv"));
			holder.appSizeTv = convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_recomgame_app_size_tv"));
			holder.appDesTv = convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_recomgame_app_des_tv"));
			holder.downLoadBtn = convertView.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_recomgame_btn"));
			holder.wheel = convertView.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_progresswheel"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GameBean gameBean = list.get(position);
		holder.appIconIv.setImageUrl(gameBean.icon);
		holder.appNameTv.setText(gameBean.name);
		holder.appDesTv.setText(GameUtil.isEmpty(gameBean.recommend) ? "暂无简介" : gameBean.recommend);
		// Example: downloadTimes 1200 and size "35M" give "1200次下载  35M".
		holder.appSizeTv.setText(gameBean.downloadTimes + "次下载" + "  " + gameBean.size);

		// ConfirmDownloadDialog builds the same SAVE_APK + appId + ".apk" path, so both places
		// must agree on it.
		String apkSavePath = Constants.SAVE_APK + gameBean.appId + ".apk";
		final boolean isExists = GameUtil.isFileExists(apkSavePath);
		//如果是外链，则显示打开
		if (gameBean.type == 3) {
			// INVISIBLE keeps the size line's space in the layout, unlike GONE; type 3 rows never
			// consult the file or the task.
			holder.appSizeTv.setVisibility(View.INVISIBLE);
			holder.downLoadBtn.setText("打开");
		} else {
			holder.appSizeTv.setVisibility(View.VISIBLE);
			if (isExists) {
				//判断启动这个
				DownloadTask task = DownloadManager.getInstance().getTaskByAppId(gameBean.appId);
				// The label follows the status: 257 and 258 show pause, 259 and 260 continue, and
				// 261 open. An existing file with no task also shows open.
				if (task != null) {
					switch (task.status) {
					case 258:
					case 257:
						holder.downLoadBtn.setText("暂停");
						break;
					case 261:
						holder.downLoadBtn.setText("打开");
						break;
					case 259:
					case 260:
						holder.downLoadBtn.setText("继续");
						break;
					}
				} else {
					holder.downLoadBtn.setText("打开");
				}
			} else {
				holder.downLoadBtn.setText("下载");
			}
		}
		// A new listener is set on every bind, so the captured gameBean belongs to the row's
		// current game. isExists is the value from bind time, not click time.
		holder.downLoadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gameBean.type == 3) {
					SogouWebViewActivity.actionActivity(mContext, gameBean.url, null, "MoreGame");
				} else {
					// An installed package takes priority over any download state. Any exception
					// from getting or starting the launch intent is caught and only printed.
					if (GameUtil.checkApkExist(mContext, gameBean.packageName)) {
						try {
							Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(gameBean.packageName);
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if(isExists){
							DownloadTask task = DownloadManager.getInstance().getTaskByAppId(gameBean.appId);
							if (task != null) {
								// The actions mirror the labels: 257 and 258 pause, 259 and 260
								// re-add the task to resume it, and 261 installs.
								switch (task.status) {
								case 257:
								case 258:
									DownloadManager.getInstance().pause(gameBean);
									break;
								case 260:
								case 259:
									DownloadManager.getInstance().addTask(gameBean, false);
									Statistics.getInstance().statisticsAdsLog(gameBean, "download_start", "MoreGame");
									break;
								case 261:
									GameUtil.installApk(mContext, gameBean);
									Statistics.getInstance().statisticsAdsLog(gameBean, "install", "MoreGame");
									break;
								}
							} else {
								// A file with no task is queued through addTask, the same as a
								// missing file below.
								DownloadManager.getInstance().addTask(gameBean, false);
							}
						}else{
							DownloadManager.getInstance().addTask(gameBean, false);
						}
					}
				}
				// Logged after every click, whichever branch ran, in addition to any
				// download_start or install event.
				Statistics.getInstance().statisticsAdsLog(gameBean, "click", "MoreGame");
			}
		});
		// The wheel is hidden first so that a recycled row shows it only when its own task matches
		// below.
		holder.wheel.setVisibility(View.GONE);
		
		//更新进度
		if(taskList != null){
			Iterator<DownloadTask> iterator = taskList.iterator();
			while(iterator.hasNext()){
				DownloadTask task = iterator.next();
				// Only the first matching task in status 257 or 258 is used; a progress of exactly
				// 100 hides the wheel.
				if (TextUtils.equals(gameBean.appId, task.mGameBean.appId) && (task.status == 258 || task.status == 257) ) {
					if (task.progress != 100) {
						// Maps task.progress onto the wheel's 0 to 360 scale.
						int progress = (int) ((task.progress / 100) * 360);
						holder.wheel.setProgress(progress);
						holder.wheel.setVisibility(View.VISIBLE);
					} else {
						holder.wheel.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
		
		// A one-item list is built because statisticsAdsShowLog takes a list. It runs on every
		// bind, including rebinds caused by scrolling and download refreshes.
		List<GameBean> gameList = new ArrayList<GameBean>();
		gameList.add(gameBean);
		Statistics.getInstance().statisticsAdsShowLog(gameList, "MoreGame");
		return convertView;
	}

	private void refresh() {
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				// Each callback posts its own Runnable, so a burst of progress updates causes one
				// redraw per update.
				notifyDataSetChanged();
			}
			
		});
	}

	/**
	 * Child views of one inflated row, cached in its tag.
	 */
	class ViewHolder {
		private NetworkImageView appIconIv;
		private TextView appNameTv;
		private TextView appSizeTv;
		private TextView appDesTv;
		private Button downLoadBtn;
		private ProgressWheel wheel;
	}
}
