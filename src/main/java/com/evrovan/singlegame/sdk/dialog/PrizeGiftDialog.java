/*
 * Shows a won lottery gift with its value and a copy button, plus an optional recommended game.
 * The five-argument constructor supplies the product, the winning item, a history id and the game,
 * and onCreate then inflates the layout in initView and fills it in setupView. When the game is
 * the host app itself, a note replaces the recommendation. Otherwise the recommendation row gets
 * an open or download button whose action is fixed by install and file state read once at setup.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.activity.SogouWebViewActivity;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.LotteryItemBean;
import com.evrovan.singlegame.sdk.bean.LotteryProductBean;
import com.evrovan.singlegame.sdk.download.DownloadManager;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Statistics;
import com.evrovan.wan.common.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PrizeGiftDialog extends BaseAlertDialog implements View.OnClickListener {

	private NetworkImageView iconIv;
	private TextView nameTv;
	private TextView valueTv;
	private Button copyBtn;
	private TextView noteNoTv;
	private TextView noteYesTv;
	private LinearLayout noteLayout;
	private NetworkImageView recomIv;
	private TextView recomNameTv;
	private Button recomBtn;
	private Context mContext;
    private LotteryProductBean bean;
    private String historyId;
    private LotteryItemBean mLotteryItemResultBean;
	private GameBean mGameBean;

	public PrizeGiftDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public PrizeGiftDialog(Context context, int style) {
		super(context, style);
		this.mContext = context;
	}
	
	/**
	 * Only this constructor sets bean, mLotteryItemResultBean and mGameBean, and setupView
	 * dereferences the first two unconditionally.
	 */
	public PrizeGiftDialog(Context context,LotteryProductBean bean,LotteryItemBean itemBean,String historyId,GameBean gameBean) {
	    super(context);
        this.mContext = context;
        this.bean = bean;
        this.mLotteryItemResultBean = itemBean;
        this.historyId = historyId;
        this.mGameBean = gameBean;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setWidth(0.6f);
		initView();
		// initView must run first because setupView writes into the views it looks up.
		setupView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(getLayoutIdByName(
				"sogou_game_sdk_dialog_prize_gift"), null);
		TextView tvHeadBack = view.findViewById(
				getResIdByName("sogou_game_sdk_back_img_button"));
		TextView tvLogo = view.findViewById(
				getResIdByName("sogou_game_sdk_logo_text"));
		iconIv = view.findViewById(
				getResIdByName("sogou_game_sdk_iv_gift_icon"));
		nameTv = view.findViewById(
				getResIdByName("sogou_game_sdk_tv_name"));
		valueTv = view.findViewById(
				getResIdByName("sogou_game_sdk_tv_value"));
		copyBtn = view.findViewById(
				getResIdByName("sogou_game_sdk_dialog_btn_copy"));
		noteNoTv = view.findViewById(
				getResIdByName("sogou_game_sdk_tv_prize_note_no"));
		noteYesTv = view.findViewById(
				getResIdByName("sogou_game_sdk_tv_prize_note_yes"));
		noteLayout = view.findViewById(
				getResIdByName("sogou_game_sdk_ll_gift_game"));
		recomIv = view.findViewById(
				getResIdByName("sogou_game_sdk_iv_icon_recom"));
		recomNameTv = view.findViewById(
				getResIdByName("sogou_game_sdk_tv_name_recom"));
		recomBtn = view.findViewById(
				getResIdByName("sogou_game_sdk_recomgame_btn"));
		tvLogo.setText("搜狗手游");
		tvHeadBack.setOnClickListener(this);
		getWindow().setContentView(view);
	}

	private void setupView() {
	    iconIv.setImageUrl(bean.productPic);
	    // The name is styled in two spans: the fixed six-character prefix in black and the product
	    // name in orange. For a four-character name the text is 10 long, so black covers 0-6 and
	    // orange covers 6-10.
	    String tvname = "恭喜您获得："+bean.productName;
	    ForegroundColorSpan blackS = new ForegroundColorSpan(Color.BLACK);
        ForegroundColorSpan otherS = new ForegroundColorSpan(Color.rgb(255, 108, 0));
        SpannableStringBuilder sb = new SpannableStringBuilder(tvname);
        sb.setSpan(blackS, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(otherS, 6, tvname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameTv.setText(sb);
		// This item value is also what the copy button puts on the clipboard.
		valueTv.setText(mLotteryItemResultBean.itemValue);
		copyBtn.setOnClickListener(this);
		// If the game is this app, only the note is shown; otherwise the branch reads mGameBean,
		// so it must be non-null whenever it is not this app.
		if(isSameGame()){
            noteYesTv.setVisibility(View.VISIBLE);
            noteLayout.setVisibility(View.GONE);
		}else{
            noteYesTv.setVisibility(View.GONE);
            noteLayout.setVisibility(View.VISIBLE);
            
            recomIv.setImageUrl(mGameBean.icon);
            recomNameTv.setText(mGameBean.name);
            // These three states are read once here and captured by the listener, so the label and
            // action stay fixed if the game is installed or downloaded while the dialog is open.
            final boolean isInstalled = GameUtil.checkApkExist(mContext,mGameBean.packageName);
            final boolean isExists = GameUtil.isFileExists(Constants.SAVE_APK + mGameBean.appId + ".apk");
            final boolean isDownloadUnfinished = GameUtil.isApkDownloadUnfinished(mContext, mGameBean);
            // An installed app, or a present and finished file, shows open; a present but
            // unfinished file, or no file, shows download.
            recomBtn.setText(isInstalled?"打开":isExists?isDownloadUnfinished?"下载":"打开":"下载");
            recomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Web games open in the web view whatever their install state.
                    if(mGameBean.type==3){
                        SogouWebViewActivity.actionActivity(mContext, mGameBean.url, null, "PrizeGiftDialog");
                    }else{
                        if(isInstalled){
                            try {// 启动apk
                                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mGameBean.packageName);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if (isExists) {
                            // When the file exists but is unfinished, no install or download
                            // starts here, and only the click below is logged.
                            if (!isDownloadUnfinished) {
                                GameUtil.installApk(mContext, mGameBean);
                                Statistics.getInstance().statisticsAdsLog(mGameBean,"install","PrizeGiftDialog");
                            }
                        } else {
                            DownloadManager.getInstance().addTask(mGameBean, false);
                            Statistics.getInstance().statisticsAdsLog(mGameBean,"download_start","PrizeGiftDialog");
                        }
                    }
                    Statistics.getInstance().statisticsAdsLog(mGameBean, "click", "PrizeGiftDialog");
                }
            });

            // The show event is logged with a one-item list because the logging call takes a list.
            List<GameBean> gameList = new ArrayList<GameBean>();
            gameList.add(mGameBean);
            Statistics.getInstance().statisticsAdsShowLog(gameList,
                    "PrizeGiftDialog");
        }
	}
	 private boolean isSameGame(){
	        // Compares the host package name with the game's; a null game counts as different.
	        return mGameBean!=null&&mContext.getPackageName().equals(mGameBean.packageName);
	    }


	@Override
	public void onClick(View v) {
		int id = v.getId();
		int head_iv_back = getResIdByName("sogou_game_sdk_back_img_button");
		int btn_copy = getResIdByName("sogou_game_sdk_dialog_btn_copy");
		if (id == head_iv_back) {
			PrizeGiftDialog.this.dismiss();
		} else if (id == btn_copy) {
		    // Below Honeycomb only the older text clipboard exists; from Honeycomb on, a
		    // plain-text ClipData with no label is set.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			    ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			    c.setText(mLotteryItemResultBean.itemValue);
            } else {
                android.content.ClipboardManager c = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setPrimaryClip(ClipData.newPlainText(null, mLotteryItemResultBean.itemValue));
            }
		    // The toast shows after either clipboard path.
		    Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
		} 
	}
	
}
