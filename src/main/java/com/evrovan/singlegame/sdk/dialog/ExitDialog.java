/*
 * Shows an exit confirmation dialog that also lists recommended games fetched from the server. The
 * constructor picks the exit style, onCreate sizes the window and builds the views, and initView
 * ends by requesting the recommendation list, whose callback fills mGameLayout through
 * setupGameView. A row click opens a web page, launches an installed app, or drives the download
 * manager by the current task status. Confirming calls the abstract exit() after dismissing, so a
 * subclass decides what leaving means, while the cancel, back and decline paths each dismiss and
 * record their own event.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.SogouGamePlatform;
import com.evrovan.singlegame.sdk.activity.BaseActivity;
import com.evrovan.singlegame.sdk.activity.SogouWebViewActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.RecommendListBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.download.DownloadTask;
import com.evrovan.singlegame.sdk.http.PvTranscation;
import com.evrovan.singlegame.sdk.service.AdService;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Statistics;
import com.evrovan.singlegame.sdk.view.ProgressWheel;
import com.evrovan.wan.common.NetworkImageView;
import com.evrovan.wan.common.net.CommonHttpCallback;
import com.evrovan.wan.common.net.CommonJsonTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class ExitDialog extends BaseAlertDialog {

	private LinearLayout mGameLayout;
	private Context mContext;
	private TextView empty_tv;
    private NetworkImageView iv_ads;

    private Button btYes;
    private Button btNo;
	
	private AdService ads=AdService.getInstance();


    public ExitDialog(Context context) {
		super(context,BaseActivity.getStyleIdByName(context,"sogou_game_sdk_exit_dialog"));
		this.mContext = context;
		// Touching outside cancels the dialog, which runs the cancel listener set in initView and
		// records ads_cancel_return.
		super.setCanceledOnTouchOutside(true);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The width fraction depends on orientation: 0.6 of the screen in landscape and 0.9 in
		// portrait.
		setWidth(GameUtil.isLandScape(mContext)?0.6f:0.9f);
		initView(mContext);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change so the width ratio follows the orientation at that
        // moment, not only the one at creation.
        setWidth(GameUtil.isLandScape(mContext)?0.6f:0.9f);
	}

	private void initView(final Context context) {
        // Runs only on cancel, such as an outside touch; onBackPressed is overridden to dismiss
        // instead, so back presses log ads_back_return and never reach this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new PvTranscation(null, getContext(), "ads", "ads_cancel_return").get();
                ExitDialog.this.dismiss();
            }
        });
        // The content must be set before the decor view is searched, because every findViewById
        // below depends on this layout being in place.
        super.setContentView(
                BaseActivity.getLayoutIdByName(context, "sogou_game_sdk_dialog_exit"));
		View view = getWindow().getDecorView();
        mGameLayout = view.findViewById(
                getResIdByName("sogou_game_sdk_ll_recom_game"));

        TextView tvHeadBack = view.findViewById(
                getResIdByName("sogou_game_sdk_back_img_button"));
        TextView tvLogo = view.findViewById(
                getResIdByName("sogou_game_sdk_logo_text"));
        empty_tv = view.findViewById(
                getResIdByName("sogou_game_sdk_exit_tv_empty"));
        tvLogo.setText("玩过"+SogouGamePlatform.getInstance().getGameConfig().gameName+"的人还玩了");
        tvHeadBack.setVisibility(View.GONE);
        // Confirm path: the event is logged, the dialog is closed, and then exit() hands control
        // to the subclass.
        btYes=view.findViewById(BaseActivity.getResIdByName(context, "sogou_game_sdk_ads_yes"));
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PvTranscation(null, context, "ads", "ads_yes_exit").get();
                ExitDialog.this.dismiss();
                exit();
            }
        });
        // Declining opens the more-games dialog before this one is dismissed.
        btNo=view.findViewById(BaseActivity.getResIdByName(context, "sogou_game_sdk_ads_no"));
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.showMoreGameDialog(mContext);
                ExitDialog.this.dismiss();
            }
        });
        // Called last because the response callback writes into mGameLayout and empty_tv, which
        // are only assigned above.
        requestGameList();
    }

    private void requestGameList() {
        new CommonJsonTransaction(Constants.GAME_RECOMMEND_LIST,new CommonHttpCallback<RecommendListBean>() {
                    @Override
                    public void onSuccess(int rt, String error, RecommendListBean result) {
                        // A null result or empty contents leaves the layout untouched, so empty_tv
                        // keeps the visibility the layout gave it.
                        if (result != null
                                && result.contents != null
                                && result.contents.size() > 0) {
                            List<GameBean> gameList = result.contents;
                            // Installed games are collected first and removed after the loop,
                            // because removing from gameList while iterating it would throw
                            // ConcurrentModificationException. Example: 3 games come back and 2
                            // are installed, so only 1 row is shown and logged.
                            List<GameBean> toRemoveGameList = new ArrayList<GameBean>();
                            for (GameBean gameBean : gameList) {
                                if (GameUtil.checkApkExist(mContext,
                                        gameBean.packageName)) {
                                    toRemoveGameList.add(gameBean);
                                }
                            }
                            gameList.removeAll(toRemoveGameList);
                            setupGameView(mGameLayout, gameList);
                            Statistics.getInstance().statisticsAdsShowLog(gameList, "ExitDialog");
                        }
                    }

                    @Override
                    public void onFailure(int rt, String error) {
                        // On failure only a toast is shown and the rows stay as they were.
                        Toast.makeText(mContext, "游戏列表加载失败", Toast.LENGTH_SHORT).show();
                    }
                }).setParam("type", String.valueOf(Constants.RECOMMEND_TYPE_EXIT)).get();
    }

    /**
     * Reuses existing child rows before inflating new ones, with maxItem the larger of list size
     * and child count. With 2 children and 5 games, rows 0-1 are reused and 3 are inflated; with 4
     * children and 1 game, row 0 is shown and rows 1-3 are hidden.
     */
    private void setupGameView(LinearLayout gameLayout, List<GameBean> gameList) {
        // An empty list can arrive here after installed games were filtered out, and then only the
        // empty text shows.
        if (gameList == null || gameList.size() == 0) {
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.GONE);
        }
        View view;
		int countItem = gameLayout.getChildCount();
		int maxItem = gameList.size() >= countItem ? gameList.size() : countItem;
		for (int i = 0; i < maxItem; i++) {
			if (i < countItem) {
				view = gameLayout.getChildAt(i);
				if (i >= gameList.size()) {
					view.setVisibility(View.GONE);
					continue;
				} else {
					view.setVisibility(View.VISIBLE);
				}
			} else {
				view = LayoutInflater.from(mContext).inflate(
						GameUtil.getLayoutIdByName(mContext,
								"sogou_game_sdk_item_recom_game"), null);
				gameLayout.addView(view);
			}
			final GameBean gameBean = gameList.get(i);
			NetworkImageView iv_icon = view.findViewById(GameUtil.getResIdByName(mContext,
							"sogou_game_sdk_iv_icon"));
			TextView tv_name = view.findViewById(GameUtil.getResIdByName(
					mContext, "sogou_game_sdk_tv_name"));
			TextView tv_download = view.findViewById(GameUtil.getResIdByName(
					mContext, "sogou_game_sdk_tv_download"));
			iv_icon.setImageUrl(gameBean.icon);
			tv_name.setText(gameBean.name);
            tv_download.setVisibility(View.VISIBLE);
			tv_download.setText(gameBean.downloadTimes + "次下载");
			styleWheel(view.findViewById(GameUtil.getResIdByName(
					mContext, "sogou_game_sdk_progresswheel")));

			// Each row's listener captures its own gameBean, and a reused row gets a new listener
			// on every refresh.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The path is built from appId, so isExists reflects a download file on disk,
					// not whether the app is installed.
					String apkPath = Constants.SAVE_APK + gameBean.appId + ".apk";
					boolean isExists = GameUtil.isFileExists(apkPath);
					if (gameBean.type == 3) {//web 游戏
						SogouWebViewActivity.actionActivity(mContext, gameBean.url, null, "ExitDialog");
					}else{//sdk 游戏
						// An installed app wins over any file on disk and is launched; any
						// exception from launching is caught and printed.
						if (GameUtil.checkApkExist(mContext,gameBean.packageName)) {
							try {// 启动apk
								Intent intent = mContext.getPackageManager()
										.getLaunchIntentForPackage(gameBean.packageName);
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// A file with a known task drives that task by status, while a file
							// with no task, or no file at all, starts a new download.
							if (isExists) {
								DownloadTask task = DownloadManager.getInstance().getTaskByAppId(gameBean.appId);
								if(task != null){
									// task status codes: 257/258 running, 259/260 stopped, 261 finished
									if (task.status == 258
											|| task.status == 257) {
										DownloadManager.getInstance().pause(gameBean);
									} else if (task.status == 261) {
										GameUtil.installApk(mContext, gameBean);
										Statistics.getInstance().statisticsAdsLog(gameBean,"install","MoreGame");
									} else if (task.status == 259
											|| task.status == 260) {
										DownloadManager.getInstance().addTask(gameBean,false);
										Statistics.getInstance().statisticsAdsLog(gameBean,"download_start","MoreGame");
									}
								}else {//无任务
									DownloadManager.getInstance().addTask(gameBean,false);
								}
							} else {
								DownloadManager.getInstance().addTask(gameBean,false);
							}
						}
					}
					// Logged for every click, whichever branch ran.
					Statistics.getInstance().statisticsAdsLog(gameBean, "click", "ExitDialog");
				}
			});
		}
	}

	private void styleWheel(ProgressWheel wheel) {
		wheel.incrementProgress(40);
	}

    @Override
    public void onBackPressed() {
        new PvTranscation(null, getContext(), "ads", "ads_back_return").get();
        this.dismiss();
    }

    /**
     * Invoked only from the confirm button, after the dialog has been dismissed.
     */
    public abstract void exit();
}
