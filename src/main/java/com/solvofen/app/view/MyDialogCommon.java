/*
 * Shows a one-button message dialog whose text comes from either a string resource id or a plain
 * string, depending on which constructor was used. onCreate inflates the layout, fills the text
 * view and wires the button so that a tap only dismisses the dialog.
 */
package com.solvofen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvofen.app.R;

public class MyDialogCommon extends Dialog {
	TextView tv_msg;
	Context context;
	int msgRes = 0;
	String msgText;
	long time;

	public MyDialogCommon(Context context, int res) {
		super(context, R.style.MyDialog);// R.style.MyDialog这个是dialog的主题
		this.context = context;
		this.msgRes = res;
	}
	
	public MyDialogCommon(Context context, String s) {
		super(context, R.style.MyDialog);// R.style.MyDialog这个是dialog的主题
		this.context = context;
		this.msgText = s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialogcommon);
		tv_msg = (TextView) this.findViewById(R.id.tv_msg_dialogcommon);
		// 0 marks the string constructor, since Android resource ids are never 0. With a nonzero
		// id, msgText is ignored.
		if(msgRes != 0) {
			tv_msg.setText(msgRes);
		}else {
			tv_msg.setText(msgText);
		}
		
		Button clickBtn = (Button) findViewById(R.id.btn__dialogcommon);
		clickBtn.setOnClickListener(clickListener);
	}

	/**
	 * Built as a field initializer, so it already exists when onCreate attaches it to the button.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyDialogCommon.this.dismiss();
		}
	};
}
