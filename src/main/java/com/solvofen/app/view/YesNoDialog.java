/*
 * Shows a message with yes and no buttons. Callers set the message and optional listeners before
 * the dialog is first shown, because onCreate copies message into the text view once and a later
 * setMessage does not change the displayed text. Each button dismisses the dialog first and then
 * calls its listener, if one is set, with the clicked view.
 */
package com.solvofen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvofen.app.R;

public class YesNoDialog extends Dialog {

	private Context mContext;
	private TextView tvMsg;
	private Button btnNo;
	private Button btnYes;
	/**
	 * Null until setMessage is called; a null message leaves the text view empty.
	 */
	private String message;
	private View.OnClickListener btnYesOnClickListener;
	private View.OnClickListener btnNoOnClickListener;

	public YesNoDialog(Context context) {
		super(context, R.style.MyDialog);// R.style.MyDialog这个是dialog的主题
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_yesno);
		tvMsg = (TextView) this.findViewById(R.id.tv_msg);
		btnNo = (Button) findViewById(R.id.btn_no);
		btnYes = (Button) findViewById(R.id.btn_yes);

		tvMsg.setText(message);
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (btnNoOnClickListener != null)
					btnNoOnClickListener.onClick(v);
			}
		});
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (btnYesOnClickListener != null)
					btnYesOnClickListener.onClick(v);
			}
		});
	}

	public void setMessage(String msg) {
		message = msg;
	}

	public void setOnYesClickListener(View.OnClickListener listener) {
		btnYesOnClickListener = listener;
	}

	public void setOnNoClickListener(View.OnClickListener listener) {
		btnNoOnClickListener = listener;
	}

}
