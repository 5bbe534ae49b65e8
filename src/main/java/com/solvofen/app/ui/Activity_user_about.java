/*
 * Static about screen: it inflates its layout and closes only when the view with id
 * user_about_headleft is clicked, through a public click handler that takes a View.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solvofen.app.R;

public class Activity_user_about extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_about);
    }
    public void myClickHandler(View target){
        switch (target.getId()){
            case R.id.user_about_headleft:
                finish();
                break;
        }
    }
}
