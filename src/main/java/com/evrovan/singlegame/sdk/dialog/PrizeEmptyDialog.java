/*
 * Shows an empty lottery result together with a list of recommended games. onCreate sizes the
 * window and calls initView, which inflates the layout, wires the back, cancel and recommend
 * buttons to this class's onClick, starts the list request and then installs the inflated view as
 * window content. The request callback fills mGameLayout through setupGameView, and a row click
 * opens the download confirmation dialog instead of acting on the game directly.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.RecommendListBean;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.singlegame.sdk.util.Statistics;
import com.evrovan.singlegame.sdk.view.ProgressWheel;
import com.evrovan.wan.common.NetworkImageView;
import com.evrovan.wan.common.net.CommonHttpCallback;
import com.evrovan.wan.common.net.CommonJsonTransaction;

import java.util.List;

public class PrizeEmptyDialog extends BaseAlertDialog implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private TextView mEmptyTv;
	private LinearLayout mGameLayout;

	public PrizeEmptyDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public PrizeEmptyDialog(Context context, int style) {
		super(context, style);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSize(0.6f, 0.9f);
		initView();
	}

	private void initView() {
		// The inflater is kept in a field because setupGameView uses it when it needs more rows.
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(getLayoutIdByName(
				"sogou_game_sdk_dialog_prize_empty"), null);
		TextView tvHeadBack = view.findViewById(
				getResIdByName("sogou_game_sdk_back_img_button"));
		TextView tvLogo = view.findViewById(
				getResIdByName("sogou_game_sdk_logo_text"));
		Button btnCancel = view.findViewById(
				getResIdByName("sogou_game_sdk_btn_cancel"));
		Button btnRecom = view.findViewById(
				getResIdByName("sogou_game_sdk_btn_recom"));
		mGameLayout = view.findViewById(
				getResIdByName("sogou_game_sdk_ll_recom_game"));
        mEmptyTv = view.findViewById(
                getResIdByName("sogou_game_sdk_tv_lottery_result_empty"));
		tvLogo.setText("搜狗手游");
		tvHeadBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnRecom.setOnClickListener(this);
		// mGameLayout is assigned above, which the response callback relies on when it fills the
		// rows.
		requestGameList();
		getWindow().setContentView(view);
	}

	private void requestGameList() {
		new CommonJsonTransaction(Constants.GAME_RECOMMEND_LIST, new CommonHttpCallback<RecommendListBean>() {
			@Override
			public void onSuccess(int rt, String error, RecommendListBean result) {
				// Installed games are not filtered here, and an empty contents list is passed
				// through, which hides every existing row.
				if (result != null && result.contents != null) {
					setupGameView(mGameLayout, result.contents);
				}
			}

			@Override
			public void onFailure(int rt, String error) {
				Toast.makeText(mContext, "游戏列表加载失败", Toast.LENGTH_SHORT).show();
			}
		}).get();
	}

	/**
	 * Existing children are reused or hidden and extra rows are inflated; for example, 3 children
	 * and 5 games give 3 reused rows and 2 new ones. The empty text is not touched here.
	 */
	private void setupGameView(LinearLayout gameLayout, List<GameBean> gameList) {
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
				view = mInflater.inflate(GameUtil.getLayoutIdByName(mContext,
						"sogou_game_sdk_item_recom_game"), null);
				gameLayout.addView(view);
			}
			final GameBean gameBean = gameList.get(i);
			NetworkImageView iv_icon = view.findViewById(GameUtil.getResIdByName(mContext, "sogou_game_sdk_iv_icon"));
			TextView tv_name = view.findViewById(GameUtil.getResIdByName(mContext,
					"sogou_game_sdk_tv_name"));
			TextView tv_download = view.findViewById(GameUtil.getResIdByName(mContext,
					"sogou_game_sdk_tv_download"));
			iv_icon.setImageUrl(gameBean.icon);
			tv_name.setText(gameBean.name);
            tv_download.setVisibility(View.VISIBLE);
			tv_download.setText(gameBean.downloadTimes + "次下载");
			styleWheel(view.findViewById(GameUtil.getResIdByName(mContext,
					"sogou_game_sdk_progresswheel")));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The decision to download is left to the confirmation dialog, and the click
					// is logged either way.
					CommonDialog.showConfirmDownloadDialog(
								mContext, gameBean);
					Statistics.getInstance().statisticsAdsLog(gameBean, "click", "PrizeEmptyDialog");
				}
			});
		}
	}

	private void styleWheel(ProgressWheel wheel) {
		wheel.incrementProgress(40);
	}

	/**
	 * mEmptyTv is assigned only in initView, so this must be called after onCreate has run.
	 */
	public void setResultText(String str) {
		mEmptyTv.setText(str);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by resource name on each click and compared with the clicked view's
		// id.
		int btn_cancel = getResIdByName("sogou_game_sdk_btn_cancel");
		int btn_recom = getResIdByName("sogou_game_sdk_btn_recom");
		int head_iv_back = getResIdByName("sogou_game_sdk_back_img_button");
		// Back and cancel both call cancel(), which fires any cancel listener, while the recommend
		// button only dismisses after opening the more-games dialog.
		if (id == btn_cancel || id == head_iv_back) {
			PrizeEmptyDialog.this.cancel();
		} else if (id == btn_recom) {
			CommonDialog.showMoreGameDialog(mContext);
			PrizeEmptyDialog.this.dismiss();
		}
	}

}
