/*
 * Shows the terms-of-service layout, and its header's left button closes the screen.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solvofen.app.R;

/*
 * 类名：Activity_user_term 功能：用户条款
 */
public class Activity_user_term extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_term);

    }

    public void myClickHandler(View v) {
        switch (v.getId()) {
        // Only this id is handled; other clicks routed here are ignored.
        case R.id.user_term_headleft:
            finish();
            break;
        }
    }
}
