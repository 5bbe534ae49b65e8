/*
 * Shows a static advice screen from the activity_advise layout; its only behaviour is
 * myClickHandler, which finishes the activity when the header's back view is clicked.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solvofen.app.R;

public class Activity_advise extends Activity{

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
	}

	/**
	 * 标题 返回事件
	 * 
	 * */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.user_advise_headleft: // 返回
			finish(); 
			break;
		default:
			break;
		}
	}
}
