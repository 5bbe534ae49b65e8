/*
 * Offers the "more" menu: back, an about page, a terms page, a rating placeholder toast, and
 * logout. Logout only acts when Constant.loginResultInt is 1. It resets that value, stores it in
 * the private "logininfo" preferences, returns RESULT_OK to the caller and closes the screen.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solvofen.app.R;
import com.solvofen.app.config.Constant;

/*
 * 类名：Activity_user_more 功能：用户更多
 */
public class Activity_user_more extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_more);

    }

    /**
     * Dispatches on the clicked view's id; ids not listed here do nothing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.user_more_headleft:
                finish();
                break;
            case R.id.user_more_about:
                this.startActivity_user_about();
                break;
            case R.id.user_more_term:
                this.startActivity_user_term();
                break;
            case R.id.user_more_SolvofenScore:
                Toast.makeText(Activity_user_more.this,
                        "暂时不能评分，将在升级版本中添加，敬请期待！", Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.user_more_exitUser:
                this.startExitUser();
                break;
        }
    }

    // 跳转到“关于”页面
    protected void startActivity_user_about() {
        Intent intent = new Intent();
        intent.setClass(Activity_user_more.this, Activity_user_about.class);
        startActivity(intent);
    }

    // 跳转到“服务条款”页面
    protected void startActivity_user_term() {
        Intent intent = new Intent();
        intent.setClass(Activity_user_more.this, Activity_user_term.class);
        startActivity(intent);
    }

    // 跳转到目前页面
    protected void startActivity_user_more() {
        Intent intent = new Intent();
        intent.setClass(Activity_user_more.this, Activity_user_more.class);
        startActivity(intent);
    }

    // 跳转到“退出”
    protected void startExitUser() {
        // A value of 1 means logged in; any other value only shows a toast that the user is not
        // logged in.
        if (Constant.loginResultInt == 1) {
            Constant.loginResultInt = 0; // 退出用户登录时，首先让该量重置为0；

            // The preferences file is opened lazily here, and sPreference is assigned on the first
            // logout.
            sPreference = getSharedPreferences(fileName, MODE_PRIVATE); // 私有类型：此文件只有本APP可以访问；
            SharedPreferences.Editor editor = sPreference.edit();
            editor.putInt("loginResultInt", Constant.loginResultInt); // 对应xml属性
            // commit writes synchronously before finish, so the stored logged-out state is on disk
            // when the screen closes.
            editor.commit();

            Intent intent = new Intent(this, Activity_user_setting.class);
            // setResult must come before finish for the calling activity to receive RESULT_OK.
            setResult(Activity.RESULT_OK, intent);
            Toast.makeText(this, "亲，您已成功退出登陆！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "亲，您未登陆哦！", Toast.LENGTH_SHORT).show();
        }
    }

    private SharedPreferences sPreference;

    private String fileName = "logininfo";

}
