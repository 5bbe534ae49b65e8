/*
 * Lets the signed-in user sign up for one activity with a real name and ID card number. onCreate
 * takes the activity id and name from the intent and asks the server for any saved name and card
 * to prefill the form. On submit, myClickHandler validates the fields; a background thread then
 * posts the request and hands a numeric result to the handler. The handler closes the screen with
 * RESULT_OK on success or shows a toast otherwise.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.HttpUtil;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.util.PhoneTool;
import com.solvofen.app.util.ResolveJSON;
import com.solvofen.app.view.YesNoDialog;

import java.util.Map;

import org.apache.http.Header;

/**
 * 报名活动
 * 
 * */
public class Activity_conJoinActive extends Activity{

	TextView user_cjoin_act_headl_tv;
	EditText  et_user_true_name,
	et_user_true_id_card,
	et_user_true_id_cardc;
	
	/**
	 * Snapshots of the form taken at submit time; the worker thread reads these rather than the
	 * views.
	 */
	String et_user_true_n;
	String et_user_true_id_c;
	String et_user_true_id_cc;

	String ID;			
	String	Name;
	
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conjoin_active);
		
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");
		Name = intent.getStringExtra("Name");
		
		user_cjoin_act_headl_tv=(TextView)findViewById(R.id.user_cjoin_act_headl_tv);
		et_user_true_name=(EditText)findViewById(R.id.et_user_true_name);
		et_user_true_id_card=(EditText)findViewById(R.id.et_user_true_id_card);
		et_user_true_id_cardc=(EditText)findViewById(R.id.et_user_true_id_cardc);
		
		user_cjoin_act_headl_tv.setText(Name);
		
		// Runs asynchronously; if the reply arrives after the user has started typing, the
		// prefilled values overwrite that input.
		startGetConfirmCard();
		
	}

	/**
	 * 标题 返回事件与报名按钮
	 * 
	 * */
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.user_cjoin_act_headleft: // 返回
			finish();
			break;
		case R.id.btn_conjoin_active: // 报名
			start_user_cjoin_act();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 开始 请求
	 * 
	 * */
	private void start_user_cjoin_act() {
		// The checks below run in order and only the first failure is reported, so an empty name
		// hides a mismatched card number.
		et_user_true_n = et_user_true_name.getText().toString();
		et_user_true_id_c = et_user_true_id_card.getText().toString();
		et_user_true_id_cc = et_user_true_id_cardc.getText().toString();
		
		//1.数据验证
		if(et_user_true_n.equals("")){
			Toast.makeText(getApplicationContext(), "亲，姓名不能为空！", Toast.LENGTH_SHORT).show();
		}else if(et_user_true_id_c.equals("")){
			Toast.makeText(getApplicationContext(), "亲，身份证号不能为空！", Toast.LENGTH_SHORT).show();
		}else if(!et_user_true_id_c.equals(et_user_true_id_cc)){
			// The confirm field must match exactly, including any spaces.
			Toast.makeText(getApplicationContext(), "亲，身份证号和确认身份证号不一致！", Toast.LENGTH_SHORT).show();
		}else if(!Constant.isName_True(et_user_true_n)){
			//不合法
			Toast.makeText(getApplicationContext(), "亲，姓名格式错误！长度为2-6个字符!", Toast.LENGTH_SHORT).show();
		}else if(!Constant.isID_Card(et_user_true_id_c)){
			Toast.makeText(getApplicationContext(), "身份证号输入错误！", Toast.LENGTH_SHORT).show();
		}else{
			//2.验证网络
			if (PhoneTool.isNetworkConnected(Activity_conJoinActive.this)) {
				//3.提交
				//显示等待框
				mDialog = new ProgressDialog(Activity_conJoinActive.this);
				// The dialog stays up until the handler cancels it, which happens for every result
				// code.
				mDialog.setTitle("提示");
				mDialog.setMessage("请求提交中，请稍候...");
				mDialog.show();
				// The HTTP call runs in confirmJoinActiveThread so it stays off the main thread.
				new Thread(new confirmJoinActiveThread()).start();
			}  else {
				//不联网
				// 没有网络的对话框,设置网络
				 YesNoDialog dialog = new YesNoDialog(Activity_conJoinActive.this);
				 dialog.setMessage(getString(R.string.network_not_connect));
				 dialog.show();
			}
		}
		
	}
	
	
	// 提交报名的线程
		class confirmJoinActiveThread implements Runnable {
			public void run() {
				// Stays 0 when no response string comes back, which the handler reports as a plain
				// request failure.
				int result = 0;
				String resultStr = HttpUtil.confirmJoinActive(Constant.userId,ID,et_user_true_n,et_user_true_id_c);
				try {
					// Waits one second after the reply before posting the result.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (resultStr != null) {
					result = ResolveJSON.confirmJoinAc(resultStr);
				}
				// The result goes through handler so the dialog and toasts are touched on the
				// thread that created the handler, the UI thread here.
				Message msg = handler.obtainMessage();
				msg.what = result;
				handler.sendMessage(msg);
			}
		}
		
		/**
		 * Maps result codes: 1 is success, 2 a refusal whose reason is read from
		 * Constant.RESULTBEAN, 3 a server error, and anything else, including 0, a failed request.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mDialog.cancel();
					Intent intent = new Intent();
					intent.setClass(Activity_conJoinActive.this, Details_Activity.class);
					// Passes RESULT_OK back to the screen that started this one; the intent's
					// class is set but nothing is launched with it.
					setResult(RESULT_OK, intent);// 将结果返回给调用页面的onActivityResult
					finish();
					break;
				case 2:
					mDialog.cancel();
					Toast.makeText(getApplicationContext(), "报名失败,原因："+Constant.RESULTBEAN, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					mDialog.cancel();
					Toast.makeText(getApplicationContext(), "报名失败,系统错误", Toast.LENGTH_SHORT).show();
					break;
				default:
					mDialog.cancel();
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		
		private void startGetConfirmCard() {  
			// Looks up the saved real name and card number for Constant.userId.
			String url = Constant.getConfirmCard_URL + Constant.userId;
			HttpRestClient.get(url, new BaseJsonHttpResponseHandler() {
				
				@Override
				protected Object parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {
					return null;
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, Object response) {
					if(CommonUtils.isNullOrEmpty(rawJsonResponse)) {
						Toast.makeText(Activity_conJoinActive.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
					} else {
						// The form is prefilled only when "error" is empty and "data" is
						// non-empty; otherwise it stays blank.
						Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
						// 如果后台交互没问题
						if(lm.get("error").toString() != null && lm.get("error").toString().equals("")) {
							//判断 data 不为空
							if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
								//取出json数据
								Map<String, Object> lm1 = JsonToMapList.getMap(lm.get("data").toString());
								
								String truename=lm1.get("truename").toString();
								String idcard=lm1.get("idcard").toString();
								
								et_user_true_name.setText(truename);
								et_user_true_id_card.setText(idcard);
								// The card number is copied into the confirm field as well, so an
								// unchanged prefill passes the match check.
								et_user_true_id_cardc.setText(idcard);
							}
						}
					}
				}

				// Failures are ignored and the user fills in the form by hand.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						Object errorResponse) {
				}
			});
		}
}
