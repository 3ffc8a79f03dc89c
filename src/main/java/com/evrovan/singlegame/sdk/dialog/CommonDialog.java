/*
 * Static helpers that open the SDK's dialogs. The more-games dialog appears at once with an empty
 * list and fills it when the recommendation request answers.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evrovan.singlegame.sdk.Constant.Constants;
import com.evrovan.singlegame.sdk.activity.BaseActivity;
import com.evrovan.singlegame.sdk.adapter.MoreGameAdapter;
import com.evrovan.singlegame.sdk.bean.GameBean;
import com.evrovan.singlegame.sdk.bean.RecommendListBean;
import com.evrovan.singlegame.sdk.util.GameUtil;
import com.evrovan.wan.common.net.CommonHttpCallback;
import com.evrovan.wan.common.net.CommonJsonTransaction;

public class CommonDialog {

	public static void showConfirmDownloadDialog(Context context, GameBean gameBean) {
		new ConfirmDownloadDialog(context, gameBean).show();
	}

	/**
	 * 更多游戏：列表由MoreGameAdapter填充，游戏来自Constants.GAME_RECOMMEND_MORE
	 */
	public static void showMoreGameDialog(final Context context) {
		// The theme and layout are found by name, so a missing resource yields id 0 rather than a
		// compile error.
		final BaseAlertDialog dialog = new BaseAlertDialog(context, BaseActivity.getStyleIdByName(context, "sogou_game_sdk_exit_dialog"));
		View view = LayoutInflater.from(context).inflate(GameUtil.getLayoutIdByName(context, "sogou_game_sdk_dialog_more_game"), null);
		final ListView listView = view.findViewById(GameUtil.getResIdByName(context, "sogou_game_sdk_lv_more_game"));
		view.findViewById(GameUtil.getResIdByName(context, "sogou_game_sdk_head_iv_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		// Landscape takes 60% of the width by 90% of the height and portrait the reverse, so on a
		// 1920x1080 landscape screen the dialog is 1152x972.
		dialog.setSize(GameUtil.isLandScape(context) ? 0.6f : 0.9f, GameUtil.isLandScape(context) ? 0.9f : 0.6f);
		new CommonJsonTransaction(Constants.GAME_RECOMMEND_MORE, new CommonHttpCallback<RecommendListBean>() {
			@Override
			public void onSuccess(int rt, String error, RecommendListBean result) {
				// A null result or a null list leaves the list empty with no message; only
				// onFailure shows a toast.
				if (result != null && result.contents != null) {
					listView.setAdapter(new MoreGameAdapter(context, result.contents));
				}
			}

			@Override
			public void onFailure(int rt, String error) {
				Toast.makeText(context, "游戏列表加载失败", Toast.LENGTH_SHORT).show();
			}
		}).get();
	}
}
