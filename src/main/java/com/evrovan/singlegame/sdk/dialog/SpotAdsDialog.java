/*
 * Shows a one-game interstitial ad dialog: a poster image plus a line of game info, built from an
 * InscreenBean's game and image URL. onCreate sizes the window, inflates the layout, then fills
 * it; refreshView needs the views that initView looks up, so that order must hold. Tapping the
 * poster launches, installs or queues a download of the game, depending on its type and on whether
 * it is already installed or downloaded, then dismisses the dialog and logs a click. Only the
 * InscreenBean constructor sets the game and image; with the other two, just the poster call runs
 * and no info text or show event is produced.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.activity.SogouWebViewActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.InscreenBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.HttpUtils;
import com.evrovan.singlegame.sdk.util.Logger;
import com.evrovan.singlegame.sdk.util.Statistics;
import com.evrovan.wan.common.NetworkImageView;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class SpotAdsDialog extends BaseAlertDialog implements View.OnClickListener {
    private final String TAG = SpotAdsDialog.class.getSimpleName();

    private Context mContext;
    private GameBean mGameBean;
    private String mImageUrl;
    private NetworkImageView posterIv;
    private TextView gameInfoTv;
    private HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(int reqCode, String response, Object data) {
            if (data != null) {
                refreshView();
            }
        }

        @Override
        public void onFailure(int reqCode, String response, Object data) {
            Toast.makeText(mContext, "插屏信息加载失败", Toast.LENGTH_SHORT).show();
        }
    };

    public SpotAdsDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SpotAdsDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public SpotAdsDialog(Context context, InscreenBean inscreenBean) {
        super(context);
        mContext = context;
        this.mGameBean = inscreenBean.gameInfo;
        this.mImageUrl = inscreenBean.image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape passes 0.6f then 0.8f and portrait the reverse, so the dialog keeps a similar
        // shape after rotation.
        setSize(GameUtil.isLandScape(mContext) ? 0.6f : 0.8f, GameUtil.isLandScape(mContext) ? 0.8f : 0.6f);
        initView();
        setupView();
        // Touches outside the window do not cancel, so the dialog closes through its close button
        // or a poster tap.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change so the size fractions follow the current orientation.
        setSize(GameUtil.isLandScape(mContext) ? 0.6f : 0.8f, GameUtil.isLandScape(mContext) ? 0.8f : 0.6f);
        this.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The layout and the view ids below are looked up by resource name at runtime, so these
        // names must match the packaged resources.
        View view = layoutInflater.inflate(getLayoutIdByName("sogou_game_sdk_dialog_spot_ads"), null);

        ImageView closeBtn = view.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_btn_close"));
        posterIv = view.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_iv_poster"));
        gameInfoTv = view.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_tv_info"));

        closeBtn.setOnClickListener(this);
        posterIv.setOnClickListener(this);
        getWindow().setContentView(view);
    }

    private void setupView() {
        refreshView();
    }

    private void refreshView() {
        // The poster is set before the null check, so it loads (or shows the default drawable)
        // even when there is no game bean.
        posterIv.setImageUrl(mImageUrl, GameUtil.getDrawbleIdByName(mContext, "sogou_game_sdk_ads_default_icon"));
        if (mGameBean == null) {
            return;
        }
        // For example, name "X", downloadTimes 1200 and size "35M" give "X   1200次下载  35M".
        gameInfoTv.setText(mGameBean.name + "   " + mGameBean.downloadTimes + "次下载  " + mGameBean.size);

        // The statistics call takes a list, so the single game is wrapped in a one-element list.
        List<GameBean> games = new ArrayList<GameBean>();
        games.add(mGameBean);
        Statistics.getInstance().statisticsAdsShowLog(games, "SpotAdsDialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == GameUtil.getResIdByName(mContext, "sogou_game_sdk_btn_close")) {
            dismiss();
        } else if (v.getId() == getResIdByName("sogou_game_sdk_iv_poster")) {
            if (mGameBean != null) {
                // The expected APK path is SAVE_APK + appId + ".apk"; for appId "42" that is
                // SAVE_APK + "42.apk".
                String savePath = Constants.SAVE_APK + mGameBean.appId + ".apk";
                boolean isExists = GameUtil.isFileExists(savePath);
                boolean isDownloadUnfinished = GameUtil.isApkDownloadUnfinished(mContext, mGameBean);
                // Type 3 opens the game's url in the web view activity; every other type goes
                // through the installed/downloaded/download checks.
                if (mGameBean.type == 3) { //网页游戏
                    SogouWebViewActivity.actionActivity(mContext, mGameBean.url, null, "SpotAdsDialog");
                } else {
                    // Being installed is checked first, so an installed game is launched even when
                    // its APK file also exists.
                    if (GameUtil.checkApkExist(mContext, mGameBean.packageName)) { // 检查是否已安装
                        try {
                            // 获得该应用的启动Intent,直接启动
                            Intent intent = mContext.getPackageManager()
                                    .getLaunchIntentForPackage(mGameBean.packageName);
                            // Any exception from resolving or starting the launch intent is
                            // printed, and the click still goes on to dismiss and log.
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (isExists) { // 安装包已下载
                        // A file that exists while the download is recorded as unfinished is a
                        // partial file, so nothing is installed for it.
                        if (!isDownloadUnfinished) {
                            GameUtil.installApk(mContext, mGameBean);
                            Statistics.getInstance().statisticsAdsLog(mGameBean, "install", "SpotAdsDialog");
                        }
                    } else {
                        // On Wi-Fi the task is queued as Wi-Fi-only (true); otherwise the user is
                        // asked first, and a yes queues it for any network (false).
                        if (HttpUtils.isWifi()) {
                            Toast.makeText(mContext, "已开始下载游戏", Toast.LENGTH_SHORT).show();
                            DownloadManager.getInstance().addTask(mGameBean, true);
                            Statistics.getInstance().statisticsAdsLog(mGameBean, "download_start", "SpotAdsDialog");
                        } else {
                            NetWorkPromptDialog dialog = new NetWorkPromptDialog(mContext, new NetWorkPromptDialog.NetWorkPromptDialogListener() {
                                @Override
                                public void clickYes() {
                                    Toast.makeText(mContext, "已开始下载游戏", Toast.LENGTH_SHORT).show();
                                    DownloadManager.getInstance().addTask(mGameBean, false);
                                }

                                @Override
                                public void clickNo() {
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            // Dismiss and the click log run for every poster tap, including when mGameBean is
            // null, in which case the log receives a null bean.
            dismiss();
            Statistics.getInstance().statisticsAdsLog(mGameBean, "click", "SpotAdsDialog");
        }
    }
}
