/*
 * A two-button prompt that hands the user's answer to a NetWorkPromptDialogListener.
 */
package com.evrovan.singlegame.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to download off Wi-Fi; each button calls its listener method and dismisses.
 */
public class NetWorkPromptDialog extends BaseAlertDialog implements View.OnClickListener {
	private NetWorkPromptDialogListener mListener;

	public NetWorkPromptDialog(Context context, NetWorkPromptDialogListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up here, so the buttons exist only once the dialog has been shown and
		// created.
		setContentView(getLayoutIdByName("sogou_game_sdk_dialog_network_prompt"));
		findViewById(getResIdByName("sogou_game_sdk_btn_yes")).setOnClickListener(this);
		findViewById(getResIdByName("sogou_game_sdk_btn_no")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResIdByName("sogou_game_sdk_btn_yes")) {
			mListener.clickYes();
		} else {
			mListener.clickNo();
		}
		dismiss();
	}

	public interface NetWorkPromptDialogListener {
		void clickYes();

		void clickNo();
	}
}
