/*
 * Registration screen: the register button checks phone number, both passwords, nickname,
 * verification code and the terms checkbox, then posts the account from a worker thread, while the
 * code button requests a verification code and locks itself for a countdown. Workers read the
 * field snapshot taken in onClick and send an int result code to the handler, which closes the
 * matching progress dialog and either returns the phone number to the caller or shows a toast.
 * Codes 1-3 belong to registration, 4-6 to the code request and 7 to countdown ticks; any other
 * code falls to the default branch.
 */
package com.solvofen.app.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvofen.app.R;
import com.solvofen.app.config.Constant;
import com.solvofen.app.ui.BaseActivity;
import com.solvofen.app.util.HttpUtil;
import com.solvofen.app.util.PhoneTool;
import com.solvofen.app.util.ResolveJSON;
import com.solvofen.app.view.MyDialog;
import com.solvofen.app.view.MyDialogCommon;
import com.solvofen.app.view.YesNoDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity{
	private EditText et_name,et_password,et_confirm_pwd,et_nick,et_verifycode;
	/**
	 * Snapshot of the inputs, written in onClick on the main thread and read later by the worker
	 * runnables.
	 */
	private String et_name_user,et_password_user,et_confirm_pwd_user,et_nick_user,et_verifycode_user;
	private TextView tv_register,btn_get_verifycode;
	private ProgressDialog mDialog,mVerifyDialog;
	private LayoutInflater inflater; 
	private View headerView;	
	private CheckBox termUse;
	MyDialogCommon term_look_dialog;
	/**
	 * Set to 60 by startCountdown, decremented on the timer thread and read by handler case 7.
	 */
	int timeDown;//获取验证码按钮倒计时
	private Timer mTimer;//倒计时定时器，界面销毁时取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = this.getLayoutInflater();
	
	}

	@Override
	protected void onDestroy() {
		// Null until the first code request, since the timer is only created in startCountdown.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// All fields are read on every click, so both branches and the threads they start see the
		// values at click time.
		et_name_user=et_name.getText().toString();
		et_password_user=et_password.getText().toString();
		et_confirm_pwd_user=et_confirm_pwd.getText().toString();
		et_nick_user=et_nick.getText().toString();
		et_verifycode_user=et_verifycode.getText().toString();
		if(v==tv_register){
			// Only phone and both passwords are checked here; each later check that fails shows
			// its own toast and stops the chain, so only the first problem is reported.
			if(!et_name_user.equals("")&&!et_password_user.equals("")&&!et_confirm_pwd_user.equals("")){
				if(et_nick_user.equals("")){
					Toast.makeText(getApplicationContext(), "亲，昵称不能为空！",Toast.LENGTH_SHORT).show();
				}
				else if(et_verifycode_user.equals("")){
					Toast.makeText(getApplicationContext(), "亲，验证码不能为空！",Toast.LENGTH_SHORT).show();
				}
				else if(!Constant.isMobileNO(et_name_user)){
					Toast.makeText(getApplicationContext(), "亲，手机号输入错误！",Toast.LENGTH_SHORT).show();
				}
				else if(!Constant.isPasswor(et_password_user)||!Constant.isPasswor(et_confirm_pwd_user)){
					Toast.makeText(getApplicationContext(), "亲，密码格式错误！长度为2-16个字符,不能包含空格,不能是3位以下纯数字!",Toast.LENGTH_SHORT).show();
				}
				else if(et_password_user.equals(et_confirm_pwd_user)){//密码一致
					if(!Constant.isNick_user(et_nick_user)){
						Toast.makeText(getApplicationContext(), "亲，昵称格式错误！长度为1-12个字符!",Toast.LENGTH_SHORT).show();
					}
					else if(!Constant.isVerifycode(et_verifycode_user)){
						Toast.makeText(getApplicationContext(), "亲，验证码输入错误！",Toast.LENGTH_SHORT).show();
					}
					else if(!termUse.isChecked()){
						Toast.makeText(getApplicationContext(), "亲，您未点击同意使用服务条款！",Toast.LENGTH_SHORT).show();
					}
					else{
						// Without a network only the dialog is shown and no request thread is
						// started.
						if (!PhoneTool.isNetworkConnected(this)) {
							Log.i(TAG, "not connect");
							YesNoDialog dialog = new YesNoDialog(this);
							dialog.setMessage(getString(R.string.network_not_connect));
							dialog.show();
						} else {
							mDialog = new ProgressDialog(this);
							mDialog.setTitle("注册用户");
							mDialog.setMessage("正在注册，请稍候...");
							mDialog.show();
							new Thread(new RegisterThread()).start();//发送注册请求	
						}
					}
				}
				else{
					Toast.makeText(getApplicationContext(), "亲，您输入的密码和确认密码不一致！",Toast.LENGTH_SHORT).show();
				}	
			}
			else {
				Toast.makeText(getApplicationContext(), "亲，手机号或者密码不能为空！",Toast.LENGTH_SHORT).show();							
			}
			
		}else if(v==btn_get_verifycode){
			if(et_name_user.equals("")){//注册的手机号码不能为空
				Toast.makeText(getApplicationContext(), "手机号不能为空！",Toast.LENGTH_SHORT).show();
			}
			else if(!Constant.isMobileNO(et_name_user)){
				Toast.makeText(getApplicationContext(), "手机号输入错误！",Toast.LENGTH_SHORT).show();
			}
			else{
				if (!PhoneTool.isNetworkConnected(this)) {
					Log.i(TAG, "not connect");
					YesNoDialog dialog = new YesNoDialog(this);
					dialog.setMessage(getString(R.string.network_not_connect));
					dialog.show();
				} else {
					mVerifyDialog = new ProgressDialog(this);
					mVerifyDialog.setTitle("获取验证码");
					mVerifyDialog.setMessage("正在获取验证码，请稍候...");
					mVerifyDialog.show();
					new Thread(new get_verifycodeThread()).start();//发送获取验证码请求
					// The countdown starts as soon as the request thread is launched, whatever the
					// request later returns.
					startCountdown();
				}
			}	
		}
	}

	@Override
	public Object getParentViewRes() {
		return R.layout.activity_register;
	}

	@Override
	public void findView() {
		et_name = (EditText)findViewById(R.id.reg_et_username);
		et_password = (EditText)findViewById(R.id.reg_et_password);
		et_confirm_pwd = (EditText)findViewById(R.id.reg_et_password_confirm);
		et_nick = (EditText)findViewById(R.id.reg_et_nickname);
		termUse=(CheckBox)findViewById(R.id.term_use);
		et_verifycode = (EditText)findViewById(R.id.reg_et_verifycode);
		btn_get_verifycode=(TextView)findViewById(R.id.btn_get_verifycode);
		tv_register = (TextView)findViewById(R.id.btn_reg_btn);	
	}

	@Override
	public void initListener() {
		tv_register.setOnClickListener(this);
		btn_get_verifycode.setOnClickListener(this);
	}

	@Override
	public void initUI() {}
	
	/**
	 * Only the terms-view and back-arrow ids do anything; any other id is ignored.
	 */
	public void myClickHandler(View target){ 
		switch (target.getId()) { 
		case R.id.term_look: 
			term_look_dialog=new MyDialogCommon(this, R.string.term_look);
			term_look_dialog.show();
			break; 
		case R.id.register_iv_back:
			finish();
			break;
		default: 
			break; 
		} 
	}
	
	/**
	 * Created during construction on the main thread, so its messages run there; worker and timer
	 * threads reach the UI only through it.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://注册成功
				mDialog.cancel();
				//传递用户名给登陆界面
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, LoginActivity.class);
				// Reads the text field again rather than the snapshot, so the value returned is
				// what the field holds when the result arrives.
				intent.putExtra("et_name", et_name.getText().toString());
				setResult(RESULT_OK, intent);
				finish();								
				break;
			case 2://注册失败
				mDialog.cancel();							
				// The failure reason is whatever text Constant.RESULTBEAN holds at this moment.
				Toast.makeText(getApplicationContext(), "注册失败,原因："+Constant.RESULTBEAN, Toast.LENGTH_SHORT).show();
				break;
			case 3://注册系统错误
				mDialog.cancel();
				Toast.makeText(getApplicationContext(), "注册失败,系统错误", Toast.LENGTH_SHORT).show();
				break;
			case 4://获取验证码成功
				mVerifyDialog.cancel();
				final MyDialog dialog2=new MyDialog(RegisterActivity.this,R.string.get_verifycodesuccess);
				dialog2.show();
					// Closes the success dialog about three seconds after it is shown.
					new Thread(){
						@Override
						public void run() {
							super.run();
							try {
								Thread.sleep(3000);
								dialog2.cancel();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();							
				break;
			case 5://获取验证码失败
				mVerifyDialog.cancel();							
				Toast.makeText(getApplicationContext(), "获取失败,原因："+Constant.RESULTBEAN, Toast.LENGTH_SHORT).show();
				break;
			case 6://获取验证码系统错误
				mVerifyDialog.cancel();
				Toast.makeText(getApplicationContext(), "获取失败,系统错误", Toast.LENGTH_SHORT).show();
				break;
			case 7://倒计时
				// The last tick brings timeDown to -1, which restores the button text, background
				// and clickability.
				if(timeDown<0){
					btn_get_verifycode.setText("获取验证码");
					btn_get_verifycode.setBackgroundResource(R.drawable.text_bg_1);
					btn_get_verifycode.setClickable(true);
				}else{
					btn_get_verifycode.setText("获取验证码("+timeDown+")");
				}
				break;
			default:
				// Code 0, sent when the response string is null, and any unknown code land here;
				// each dialog is null-checked because the other flow may never have created it.
				if(mDialog != null){
					mDialog.dismiss();
				 }
				if(mVerifyDialog != null){
					mVerifyDialog.dismiss();
				 }
				Toast.makeText(getApplicationContext(), "请求失败",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	//注册Runnable
	class RegisterThread implements Runnable{
		public void run(){ 
			// Stays 0 when the server returns null, which the handler treats as a failed request.
			int result=0;								
			String resultStr=HttpUtil.registerUser(Constant.UserRegister_URL,et_name_user,et_password_user,et_nick_user,et_verifycode_user);
			try {
				// A fixed one-second pause after the request before the response is parsed and
				// reported.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(resultStr!=null){
				result=ResolveJSON.Register(resultStr);
			}
			Message msg=handler.obtainMessage();
			msg.what=result;
		    handler.sendMessage(msg);
		}			
	}
	//获取验证码Runnable
	class get_verifycodeThread implements Runnable{
		public void run(){
			// Same result-code scheme as registration; ResolveJSON.getVerifycode is expected to
			// map the response to 4, 5 or 6.
			int result=0;								
			String resultStr=HttpUtil.get_verifycode(et_name_user);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(resultStr!=null){
				result=ResolveJSON.getVerifycode(resultStr);
			}
			Message msg=handler.obtainMessage();
			msg.what=result;
		    handler.sendMessage(msg);
		}	
	}
	
	//点击获取验证码后开始倒计时
	private void startCountdown() {
		// Example: timeDown starts at 60; the first tick, one second later, shows 59, the sixtieth
		// shows 0, and the sixty-first sets -1 and unlocks, so the button stays locked about 61
		// seconds.
		btn_get_verifycode.setText("获取验证码(60)");
		btn_get_verifycode.setBackgroundResource(R.drawable.btn_mylist_graybg);
        // Prevents a second request and a second timer while the countdown runs.
        btn_get_verifycode.setClickable(false);
		timeDown = 60;
		mTimer = new Timer();
		TimerTask mTask = new TimerTask() {
			@Override
			public void run() {
				timeDown--;
				// Each tick is sent after the decrement, so the handler always sees the new value.
				Message message = new Message();
				message.what = 7;
				handler.sendMessage(message);// 告诉主线程执行任务
				if (timeDown < 0) {
					// Cancelling from inside the task stops any further ticks after the one
					// carrying -1.
					mTimer.cancel();

				}
			}
		};
		mTimer.schedule(mTask, 1000, 1000);// 1秒钟后运行TimeTask，间隔1秒运行一次
	}
}
