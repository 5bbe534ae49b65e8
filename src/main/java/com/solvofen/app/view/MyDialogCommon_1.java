/*
 * Shows the message given to the constructor under the MyDialog theme, with one button that
 * dismisses it. msg is read only in onCreate, which the platform runs when the dialog is first
 * shown, so the text must be set at construction.
 */
package com.solvofen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvofen.app.R;

/**
 * 只有一个确定按钮的提示框
 */
public class MyDialogCommon_1 extends Dialog {
	String msg;

	public MyDialogCommon_1(Context context, String s) {
		super(context, R.style.MyDialog);// R.style.MyDialog这个是dialog的主题
		this.msg = s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ok);
		((TextView) findViewById(R.id.common_tv_msg)).setText(msg);
		Button okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
