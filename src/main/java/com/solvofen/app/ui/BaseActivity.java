/*
 * Base activity that runs a fixed setup sequence and pairs navigation with slide animations.
 * onCreate takes the content from getParentViewRes, then calls the findView, initListener and
 * initUI hooks in that order, so overrides can rely on views being found before listeners and UI
 * setup. The start helpers use right-in/left-out transitions, and exit uses the reverse.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvofen.app.R;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the runtime subclass's simple name, not "BaseActivity".
	 */
	protected final String TAG = getClass().getSimpleName();

	protected TextView tvTitle;

	protected Button btnLeft, btnRight;

	public void findView() {
	}

	public void initListener() {
	}

	public void initUI() {
	}

	/** 必须的Activity View 或布局文件资源ID */
	public abstract Object getParentViewRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object o = getParentViewRes();
		if (o instanceof View) {
			setContentView((View) o);
		} else {
			// Any result that is not a View is cast to Integer as a layout id, so another type
			// throws ClassCastException.
			setContentView((Integer) o);
		}
		findView();
		initListener();
		initUI();
	}

	@Override
	public void onClick(View v) {
	}

	protected void startActivity(Class<?> clz) {
		Intent intent = new Intent(this, clz);
		startActivity4I(intent);
	}

	protected void startActivity4I(Intent intent) {
		startActivity(intent);
		// The transition is set right after the start call, so it applies to this navigation.
		this.overridePendingTransition(R.anim.view_in_r, R.anim.view_out_l);
	}

	protected void startActivity4Result(Class<?> clz, int requestCode) {
		Intent intent = new Intent(this, clz);
		startActivity4Result(intent, requestCode);
	}

	protected void startActivity4Result(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.view_in_r, R.anim.view_out_l);
	}

	protected void exit() {
		this.finish();
		this.overridePendingTransition(R.anim.view_in_l, R.anim.view_out_r);
	}

}
