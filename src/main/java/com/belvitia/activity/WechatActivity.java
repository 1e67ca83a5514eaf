/*
 * Shows a screen with a title bar and a button, and the button's clicks are handled by
 * WechatClickListener. The title comes from the wechat_name string resource.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * <p>
 * Description: 微信公众号<br>
 * </p>
 */

public class WechatActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_bar);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        titleView.setText(getString(R.string.wechat_name));
        TextView copyView = (TextView) findViewById(R.id.button);
        // WechatClickListener receives the activity so that it can act on it when the button is
        // pressed.
        copyView.setOnClickListener(new WechatClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
