/*
 * Lets the user write and send a danmu for a page, and switches whether danmu are shown. onCreate
 * reads the saved show flag and the SourceReadBean and page type from the launching Intent, then
 * loadClicksInfo binds the views and click handlers. On send, onClick checks login and text
 * length, and hands the text to postDanmu for an encrypted request to the server. It also posts a
 * DanmuBean on the default EventBus so subscribers can show it at once, then finishes. The show
 * switch is saved in the isShowDanmu preference and announced on EventBus as a string.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.DanmuBean;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PostDanmuActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendButton;
    private RadioGroup radioGroup;
    /**
     * The colour sent in both the server request and the local DanmuBean; it starts as this value.
     */
    String danmuColor = "#f0ab2a";
    private boolean showDanmu;
    private ImageView danmuButton;
    private ImageView backButton;
    private EditText contentEditText;

    public static final int REQUEST_CODE_DANMU = 100;
    public static final int RESULT_CODE_DANMU = 101;
    private SourceReadBean readBean;
    private String pageType = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_danmu);
        showDanmu = getBooleanPref("isShowDanmu", true);
        Intent intent = getIntent();
        readBean = (SourceReadBean) intent.getSerializableExtra("readbean");
        // Replaces the default "1"; getStringExtra gives null when the launching Intent has no
        // such extra.
        pageType = intent.getStringExtra("pagetype");
        loadClicksInfo();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch below the input panel closes the activity
        int y = (int) event.getRawY();
        // radioGroup stays null until loadClicksInfo runs. With a bottom of 400 the limit is 450,
        // so a touch at screen y 451 finishes and one at 450 does not.
        if (radioGroup != null) {
            if ((radioGroup.getBottom() + 50) < y) {
                finish();
            }
        }

        return super.onTouchEvent(event);

    }

    private void loadClicksInfo() {
        danmuButton = (ImageView) findViewById(R.id.danMu);
        danmuButton.setOnClickListener(this);

        // The icon is picked from the saved flag: shown uses danmu_off and hidden uses danmu_on,
        // matching the toggle in onClick.
        if (showDanmu) {
            danmuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmu_off));
        } else {
            danmuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmu_on));
        }
        sendButton = (TextView) this.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.editText);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The listener is given this activity and gets every check change in the colour group.
        PostDanmuColorListener listener = new PostDanmuColorListener(this);
        radioGroup.setOnCheckedChangeListener(listener);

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
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes; repeats from a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void postDanmu(SourceReadBean bean, String msg) {
        // Returns with no request when offline or when bean is null, and tells the caller nothing,
        // so onClick still posts the local bean.
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        if (bean == null)
            return;
        // Clears the shared extraParams so values from an earlier request are not sent again.
        extraParams.clear();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("pageid", bean.pageid);
            jsonObj.put("pagetype", pageType);
            jsonObj.put("userid", AppConstants.currentUser.uid);
            jsonObj.put("content", msg);
            jsonObj.put("color", danmuColor);
            jsonObj.put("fontsize", 20);
            jsonObj.put("showtype", 1);
            // Any exception while building the JSON or sending it is only printed, and the screen
            // still closes.
            requestEncryptedPost("http://mhjk.1391.com/comic_v2/pagediscussadd", jsonObj.toString(), false, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStatUploaded(String result, int id) {
        super.onStatUploaded(result, id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.help:
                startActivity(new Intent(this, UnicomFreeBookActivity.class));
                break;

            case R.id.danMu:
                // The new state is saved before the icon changes, so the next onCreate reads it.
                showDanmu = !showDanmu;
                putBooleanPref("isShowDanmu", showDanmu);
                if (showDanmu) {
                    try {
                        danmuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmu_off));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShortAtPosition(PostDanmuActivity.this, getString(R.string.danmu_open), 2, 0, 100);
                    EventBus.getDefault().post("00"); //  打开彈幕開關
                } else {

                    try {
                        danmuButton.setImageDrawable(getResources().getDrawable(R.drawable.danmu_on));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShortAtPosition(PostDanmuActivity.this, getString(R.string.danmu_close), 2, 0, 100);
                    EventBus.getDefault().post("11");  // 关閉彈幕開關
                    // Only turning danmu off closes the screen; turning them on leaves the input
                    // open.
                    finish();
                }

                break;

            case R.id.send:
                // An empty uid counts as logged out, so the login screen opens and nothing is
                // sent.
                if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    this.startActivity(intent);
                    Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
                    return;
                }

                String content = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortAtPosition(PostDanmuActivity.this, getString(R.string.post_danmu_null), 2, 0, 100);
                    return;
                }
                // The trimmed text must be 5 to 30 characters inclusive, so "hello" passes and
                // "hi" is rejected.
                if (content.length() < 5) {
                    ToastUtils.showShortAtPosition(PostDanmuActivity.this, getString(R.string.post_danmu_5), 2, 0, 100);
                    return;
                }
                if (content.length() > 30) {
                    ToastUtils.showShortAtPosition(PostDanmuActivity.this, getString(R.string.post_danmu_30), 2, 0, 100);
                    return;
                }
                // The local DanmuBean below is posted even if postDanmu returned without sending.
                postDanmu(readBean, content);

                DanmuBean bean = new DanmuBean();
                // The local copy uses font size "25", while the server request sends 20.
                bean.fontsize = "25";
                bean.content = content;
                bean.color = danmuColor;
                bean.isme = "1";
                // The local bean gets the fixed id "000000" and isme "1" in place of a server id.
                bean.id = "000000";
                bean.userid = AppConstants.currentUser.uid;
                bean.showtype = "1";
                EventBus.getDefault().post(bean);
                finish();
                break;
        }
    }
}
