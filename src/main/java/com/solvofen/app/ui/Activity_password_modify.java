/*
 * Changes the user's password. It checks the three input fields locally, and when the network is
 * connected it shows a progress dialog and runs the server call on a background thread. That
 * thread posts a numeric result code to a Handler on the main thread. Code 1 clears the stored
 * login state and finishes with RESULT_OK, and every other code shows a message.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvofen.app.R;
import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpUtil;
import com.solvofen.app.util.PhoneTool;
import com.solvofen.app.util.ResolveJSON;
import com.solvofen.app.view.YesNoDialog;

/**
 * 用户中心  修改密码界面
 */
public class Activity_password_modify extends Activity {

	private String fileName = "logininfo";
	private SharedPreferences sPreference;
	
	private EditText etPassword_old;
	private EditText et_password_new;
	private EditText et_confirm_pwd_new;

	/**
	 * Copied from the input fields on the main thread before the worker starts, then read by
	 * passwordModifyThread.
	 */
	private String password_old;
	private String password_new;
	private String confirm_pwd_new;

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		
		etPassword_old = (EditText) findViewById(R.id.et_password_modify_old);
		et_password_new = (EditText) findViewById(R.id.et_password_modify_new);
		et_confirm_pwd_new = (EditText) findViewById(R.id.et_password_modify_new1);
	}

	// 点击事件
	public void myClickHandler(View target) {

		switch (target.getId()) {
		case R.id.user_passw_modify_headleft:
			finish();
			break;
		case R.id.passw_modify_ok:
			startPassw_modify();
			break;

		default:
			break;
		}
	}
	
	// 开启 密码修改 线程
	protected void startPassw_modify() {
		
		password_old = etPassword_old.getText().toString();
		password_new = et_password_new.getText().toString();
		confirm_pwd_new = et_confirm_pwd_new.getText().toString();
		
		// The checks run in order: old password format, then both new fields, then whether they
		// match, then network. Only the first failing check shows its message.
		if (!Constant.isPasswor(password_old)) {            // 判断密码格式是否符合
			Toast.makeText(getApplicationContext(), "旧密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字", Toast.LENGTH_LONG).show();
		} else if (!Constant.isPasswor(password_new) || !Constant.isPasswor(confirm_pwd_new)) {
			Toast.makeText(getApplicationContext(), "亲，新密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字!",Toast.LENGTH_SHORT).show();
		} else {
			if(!password_new.equals(confirm_pwd_new)) {
				Toast.makeText(getApplicationContext(), "亲，您输入的密码和确认密码不一致！",Toast.LENGTH_SHORT).show();
			} else {

				if (!PhoneTool.isNetworkConnected(this)) {
					YesNoDialog dialog = new YesNoDialog(this);
                    dialog.setMessage(getString(R.string.network_not_connect));
                    dialog.show();
     			} else {

     				// The dialog is created before the thread starts, and every Handler branch
     				// cancels it.
     				mDialog = new ProgressDialog(this);
    				mDialog.setTitle("修改密码");
    				mDialog.setMessage("正在修改，请稍候...");
    				mDialog.show();
    				
    				new Thread(new passwordModifyThread()).start();
    			}
			}
			
		}
	}

	// 内部类 开启线程 修改密码
	class passwordModifyThread implements Runnable {

		@Override
		public void run() {
			
			// Stays 0 when changePWD returns null, which leads to the generic failure message in
			// the Handler.
			int result = 0;
			String passModifyResult = HttpUtil.changePWD(Constant.userId,Constant.userNameSP, password_old, password_new);

			try {
				// The worker waits one second after the call before parsing the response.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (passModifyResult != null) {

				result = ResolveJSON.passModify(passModifyResult);

				if (result == 1) {
					// On success loginResultInt is reset to 0 and saved to "logininfo" before the
					// message is sent, so it is already stored when the screen finishes.
					Constant.loginResultInt = 0;
					sPreference = getSharedPreferences(fileName,MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreference.edit();
					editor.putInt("loginResultInt", Constant.loginResultInt);
					editor.commit();
				}
			}
			// The result travels through the Handler because the dialog and toasts must be touched
			// on the main thread.
			Message msg = handler.obtainMessage();
			msg.what = result;
			handler.sendMessage(msg);
		}
		
	}

	// 消息处理 对 密码修改 结果的 处理
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// Code 1 sets RESULT_OK with an intent naming Activity_user_setting as result data
			// only, without starting it. Code 2 shows the text held in Constant.RESULTBEAN, code 3
			// reports a system error, and anything else, including 0, gives a generic failure.
			switch (msg.what) {
			case 1:
				mDialog.cancel();
				Intent intent = new Intent(Activity_password_modify.this,Activity_user_setting.class);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 2:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), Constant.RESULTBEAN, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "密码修改失败,系统错误",Toast.LENGTH_SHORT).show();
				break;

			default:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
		
	};
}
