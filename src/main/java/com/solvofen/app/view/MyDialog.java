/*
 * Shows a dialog in the MyDialog theme whose text comes from a string resource id given to the
 * constructor and set when the dialog is created.
 */
package com.solvofen.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.solvofen.app.R;

public class MyDialog extends Dialog {
	TextView tv_msg;
	Context context;
	int msgRes;
	long time;

	public MyDialog(Context context, int res) {
		super(context, R.style.MyDialog);// R.style.MyDialog这个是dialog的主题
		this.context = context;
		this.msgRes = res;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		tv_msg = (TextView) this.findViewById(R.id.tv_msg);
		// setText(int) resolves msgRes as a string resource, so it must be a valid id.
		tv_msg.setText(msgRes);
	}
}
