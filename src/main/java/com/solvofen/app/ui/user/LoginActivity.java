/*
 * Handles phone-number login. A login click validates the input on the UI thread, shows a progress
 * dialog and starts LoginThread. LoginThread calls the server, stores the result in Constant and
 * SharedPreferences on success, and posts the result code to handler. The handler runs on the main
 * thread: it closes the dialog and, on success, finishes with a result intent chosen by the
 * caller's ActivityID extra. userName and password are set before the thread starts and read by
 * it, so they hold the values from the last login click; Register opens RegisterActivity for a
 * result.
 */
package com.solvofen.app.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvofen.app.R;
import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.Activity_user_setting;
import com.solvofen.app.ui.BaseActivity;
import com.solvofen.app.ui.Details_Activity;
import com.solvofen.app.ui.MainActivity;
import com.solvofen.app.util.HttpUtil;
import com.solvofen.app.util.PhoneTool;
import com.solvofen.app.util.ResolveJSON;
import com.solvofen.app.view.MyDialog;
import com.solvofen.app.view.YesNoDialog;

/**
 * 用户登陆
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Name of the SharedPreferences file written after a successful login; any code that reads the
	 * saved login must use the same name.
	 */
	private String fileName = "logininfo";
	// 本地存储，用户名、密码，记住密码状态
	private SharedPreferences sPreference;
	private EditText etUsername;
	private EditText etPassword;
	private CheckBox cbRemember;
	private TextView tvForgetPwd;
	private Button btnLogin;
	private TextView btnRegist;
	private String userName;
	private String password;
	
	private Button btnExperience,btnHelp;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public void onClick(View v) {
		if (v == tvForgetPwd) {
			Toast.makeText(getApplicationContext(), "暂不支持重置密码，将在升级版本中添加，敬请期待！", Toast.LENGTH_SHORT).show();
		}else if (v == btnLogin) {
			userName = etUsername.getText().toString();
			password = etPassword.getText().toString();
			// Checks run in order: empty fields, phone format, password format, network. The first
			// failure shows a message, and no request is sent.
			if (userName.equals("") || password.equals("")){
				Toast.makeText(getApplicationContext(), "手机号或者密码不能为空！", Toast.LENGTH_SHORT).show();
			}else if (!Constant.isMobileNO(userName)) {
				Toast.makeText(getApplicationContext(), "手机号输入错误！", Toast.LENGTH_SHORT).show();
			}else if (!Constant.isPasswor(password)) {
				Toast.makeText(getApplicationContext(), "密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字", Toast.LENGTH_LONG).show();
			}
			else if (!PhoneTool.isNetworkConnected(LoginActivity.this)) {
				Log.i(TAG, "not connect");
				YesNoDialog info = new YesNoDialog(LoginActivity.this);
				info.setMessage(getString(R.string.network_not_connect));
				info.show();
			} else {
				mDialog = new ProgressDialog(LoginActivity.this);
				mDialog.setTitle("登陆");
				mDialog.setMessage("正在登陆服务器，请稍候...");
				mDialog.show();
				// The request runs off the main thread; its result comes back only through
				// handler, which also cancels mDialog.
				Thread loginThread = new Thread(new LoginThread());
				loginThread.start();
			}
		} else if (v == btnRegist){// 注册
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			// Request code 0 is the one onActivityResult matches to handle the registration
			// result.
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * 其他按钮监听事件，由xml布局中为控件设置的android:onClick="myClickHandler"来执行
	 * @param target 所点击的控件
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.login_iv_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public Object getParentViewRes() {
		return R.layout.activity_login;
	}

	@Override
	public void findView() {
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		cbRemember = (CheckBox) findViewById(R.id.cb_remember_pwd);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegist = (TextView) findViewById(R.id.btn_regist);
	}

	@Override
	public void initListener() {
		tvForgetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
	}

	@Override
	public void initUI() {
		// Prefills from static Constant values, which LoginThread sets when a login succeeds with
		// the box checked.
		if (Constant.cbRemember) {
			etUsername.setText(Constant.userNameSP);
			etPassword.setText(Constant.passwordSP);
			cbRemember.setChecked(true);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is the code from ResolveJSON.login: 1 means success, 2 shows
			// Constant.RESULTBEAN, and 3 is a system error. 0, which stays when no reply came, and
			// any other code show a generic failure.
			switch (msg.what) {
			case 1:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
				// The extra names the screen to return to. A missing extra gives -1, which, like
				// any value outside 0-4, just finishes without setting a result. For example, 2
				// returns RESULT_OK with an intent naming Details_Activity.
				int ActivityID = getIntent().getIntExtra("ActivityID", -1);
				if (ActivityID==0) {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					setResult(RESULT_OK, intent);
					LoginActivity.this.finish();
				} else if(ActivityID==1){//从设置界面跳转过来的登录 返回设置界面
					Intent intent = new Intent(LoginActivity.this,
							Activity_user_setting.class);
					setResult(RESULT_OK, intent);
					LoginActivity.this.finish();
				}else if(ActivityID==2){//2	从活动详情界面跳转过来的登录 返回活动详情界面
					Intent intent = new Intent(LoginActivity.this,
							Details_Activity.class);
					setResult(RESULT_OK, intent);
					LoginActivity.this.finish();
				}else if(ActivityID==3){//3	从俱乐部界面跳转过来的登录 返回俱乐部界面
					Intent intent = new Intent(LoginActivity.this,
							Activity_clubDetails.class);
					setResult(RESULT_OK, intent);
					LoginActivity.this.finish();
				}else if(ActivityID==4){//4	从好友详情界面跳转过来的登录 返回好友详情界面
					Intent intent = new Intent(LoginActivity.this,
							Activity_FriendDetail.class);
					setResult(RESULT_OK, intent);
					LoginActivity.this.finish();
				}else {
					
					LoginActivity.this.finish();
				}
				break;
			case 2:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), Constant.RESULTBEAN, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "登录失败,系统错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 0:// 注册
			if(resultCode == RESULT_OK){				
				final MyDialog dialog = new MyDialog(LoginActivity.this,R.string.registersuccess);
				dialog.show();
				new Thread(){
					@Override
					public void run() {
						super.run();
						try {
							// The dialog is cancelled from this worker thread after three seconds,
							// while the fields below are filled at once on the main thread.
							Thread.sleep(3000);
							dialog.cancel();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				// On RESULT_OK an intent is expected from RegisterActivity. Its "et_name" extra
				// fills the phone field, and the password is cleared so the user types it again.
				String et_Name=data.getStringExtra("et_name");
				etUsername.setText(et_Name);
				etPassword.setText("");
				cbRemember.setChecked(true);
			}
			break;
		}
		
	}
	
	class LoginThread implements Runnable {
		public void run() {
			int result = 0;
			String loginResult = HttpUtil.loginUser(userName, password);
			try {
				// A fixed one-second pause follows the request before the reply is parsed, so the
				// progress dialog stays up at least that long.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (loginResult != null) {
				result = ResolveJSON.login(loginResult);
				// The code is kept in Constant and, on success, also saved under "loginResultInt".
				Constant.loginResultInt = result;
				if (result == 1) { // 登陆成功
					// 记录用户名，编辑器对象
					sPreference = getSharedPreferences(fileName, MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreference.edit();
					editor.putInt("loginResultInt", Constant.loginResultInt);
					editor.putString("userName", userName);
					Constant.userNameSP = userName;

					// 保存记住密码的状态，只有记住密码时才保存密码
					if (cbRemember.isChecked()) {
						editor.putString("password", password);
						Constant.passwordSP = password;
						editor.putBoolean("cbRemember", true);
						Constant.cbRemember = true;

					} else {
						editor.remove("password");
						Constant.passwordSP = null;
						editor.putBoolean("cbRemember", false);
						Constant.cbRemember = false;
					}

					// These three values are copied from Constant as they stand after the reply is
					// parsed.
					editor.putString("userId", Constant.userId);
					editor.putString("userNickName", Constant.userNickName);
					editor.putString("userPortrait", Constant.userPortrait);
					// 提交用户信息到文件中
					editor.commit();
				}
			}

			// The message is sent even when the request returned null; what is then 0 and the
			// handler's default branch runs.
			Message msg = handler.obtainMessage();
			msg.what = result;
			handler.sendMessage(msg);
		}
	}
}
