/*
 * Shows one GameBean's icon, name, description and download info in a dialog. A single button
 * either installs a finished APK or starts or resumes its download through DownloadManager. The
 * label and the click branch apply the same test: whether the APK exists under Constants.SAVE_APK
 * and whether GameUtil reports it unfinished. The width is set in onCreate and reapplied on focus
 * changes. Clicks are reported to Statistics.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Statistics;
import com.evrovan.wan.common.NetworkImageView;

public class ConfirmDownloadDialog extends BaseAlertDialog implements View.OnClickListener {

	private Context mContext;

	private GameBean mGameBean;
	
	public ConfirmDownloadDialog(Context context, GameBean gameBean) {
		super(context);
		mContext = context;
		mGameBean = gameBean;
	}

	public ConfirmDownloadDialog(Context context, int theme, GameBean gameBean) {
		super(context, theme);
		mContext = context;
		mGameBean = gameBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Passes 0.5 in landscape and 0.9 otherwise. Reapplying it on each focus change lets the
    	// width follow the orientation at that moment.
    	setWidth(GameUtil.isLandScape(mContext) ? 0.5f  : 0.9f);
    	initView();
    }
	
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	setWidth(GameUtil.isLandScape(mContext) ? 0.5f  : 0.9f);
    }
	
	private void initView() {
		View contentView = LayoutInflater.from(mContext).inflate(GameUtil.getLayoutIdByName(mContext, "sogou_game_sdk_dialog_confirm_download"), null);
		TextView backBt = contentView.findViewById(getResIdByName("sogou_game_sdk_back_img_button"));
		TextView logoTv = contentView.findViewById(getResIdByName("sogou_game_sdk_logo_text"));
		ImageView closeBt = contentView.findViewById(getResIdByName("sogou_game_sdk_head_iv_close"));
		Button downloadBt = contentView.findViewById(getResIdByName("sogou_game_sdk_dialog_confirm_down_btn_download"));
		NetworkImageView iconIv = contentView.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_iv_icon"));
		TextView nameTv = contentView.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_tv_name"));
		TextView sloganTv = contentView.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_tv_slogan"));
		final TextView infoTv = contentView.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_tv_info"));

		backBt.setVisibility(View.GONE);
		logoTv.setText("搜狗手游");
		closeBt.setVisibility(View.VISIBLE);
		
		// Close and the main button share this dialog as their listener; onClick tells them apart
		// by their resolved ids.
		closeBt.setOnClickListener(this);
		downloadBt.setOnClickListener(this);
		
		String filePath = Constants.SAVE_APK + mGameBean.appId + ".apk";
		// No file shows download now, and a file GameUtil reports unfinished shows continue
		// download. Any other file shows install now.
		if (!GameUtil.isFileExists(filePath)) {
			downloadBt.setText("立即下载");
		} else {
			if (GameUtil.isApkDownloadUnfinished(mContext, mGameBean)) {
				downloadBt.setText("继续下载");
			} else {
				downloadBt.setText("立即安装");
			}
		}
		if (mGameBean != null) {
			iconIv.setImageUrl(mGameBean.icon);
			nameTv.setText(mGameBean.name);
			sloganTv.setText(GameUtil.isEmpty(mGameBean.recommend) ? "暂无简介" : mGameBean.recommend);
	        infoTv.setText(mGameBean.downloadTimes + "次下载" + "  " + mGameBean.size);
		}
        infoTv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press replaces the info text with GameUtil's device id; returning false
				// leaves the event unconsumed.
				infoTv.setText(GameUtil.getDeviceId(mContext));
				return false;
			}
		});
		getWindow().setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name on every click instead of being kept in fields.
		int closeID = getResIdByName("sogou_game_sdk_head_iv_close");
		int downloadID = getResIdByName("sogou_game_sdk_dialog_confirm_down_btn_download");
		if (id == closeID) {
			dismiss();
		} else if (id == downloadID) {
			String filePath = Constants.SAVE_APK + mGameBean.appId + ".apk";
			// This is the same test as the label: only a complete file installs, while a missing
			// or unfinished file goes to downloadAPK.
			if (GameUtil.isFileExists(filePath) && !GameUtil.isApkDownloadUnfinished(mContext, mGameBean)) {
				GameUtil.installApk(mContext, mGameBean);
				Statistics.getInstance().statisticsAdsLog(mGameBean, "install", "ConfirmDownload");
			} else {
				Toast.makeText(mContext, "下载中...", Toast.LENGTH_SHORT).show();
				downloadAPK();
				Statistics.getInstance().statisticsAdsLog(mGameBean, "download_start", "ConfirmDownload");
			}
		}
		// Runs for every click, close included, after any install or download_start event.
		Statistics.getInstance().statisticsAdsLog(mGameBean, "click", "ConfirmDownload");		
	}

	/**
	 * 下载apk
	 */
	private void downloadAPK() {
		// Queues the task with false, as MoreGameAdapter does, then closes the dialog, so no
		// progress is shown here.
		DownloadManager.getInstance().addTask(mGameBean, false);
		dismiss();
	}
}
