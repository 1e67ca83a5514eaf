/*
 * Lets a logged-in user post a text comment for the item whose id arrives as the "appId" intent
 * extra. A tap on the send control checks login and non-empty text, builds a JSON body and sends
 * it as an encrypted POST. The screen then waits for onStatUploaded, which reports the outcome
 * with a toast. On a "200" code it also posts the string "4" to the default EventBus and closes.
 * The activity stays registered with the EventBus from onCreate until onDestroy.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCommentActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText commentEdit;
    private TextView commentButton;
    private Button backButton;
    private String appId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_comment);
        EventBus.getDefault().register(this);
        loadClicksInfo();
    }

    private void loadClicksInfo() {
        context = GameCommentActivity.this;
        backButton = (Button) findViewById(R.id.back_game_comment_bt);
        commentButton = (TextView) findViewById(R.id.comment_game_comment);
        commentEdit = (EditText) findViewById(R.id.comment_game_edit);

        backButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        appId = getIntent().getStringExtra("appId");
        if (!"".equals(appId) && appId == null) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_game_comment:
                // A null uid counts as not logged in: the login screen opens, a toast explains
                // why, and the typed text is kept.
                if (AppConstants.currentUser.uid == null) {
                    startActivity(new Intent(GameCommentActivity.this, LoginActivity.class));
                    Toast.makeText(GameCommentActivity.this, getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is trimmed, so text made only of spaces is treated as empty.
                String contentString = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contentString)) {
                    ToastUtils.showLong(GameCommentActivity.this, getString(R.string.content_null));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userid", AppConstants.currentUser.uid + "");
                    jsonObject.put("communityid", "5");
                    jsonObject.put("content", TextUtils.isEmpty(contentString) ? ""
                            : contentString);
                    jsonObject.put("title", "");
                    jsonObject.put("adopted", "1");

                    // When the "appId" extra is absent this value is null, and JSONObject.put with
                    // a null value removes the key, so "communityvalue" is left out of the body.
                    jsonObject.put("communityvalue", appId);

                    requestEncryptedPost("http://api.comics.example/comic_v2/adddiscuss_v2",
                            jsonObject.toString(), true, -1);
                    // Returning here skips the finish below, so the screen stays open until the
                    // reply arrives.
                    return;
                } catch (JSONException e) {
                    // If building the body fails, nothing is sent and the break leads on to
                    // finish.
                    e.printStackTrace();
                }
                break;
        }
        // This runs for every click that reaches it. Back closes the screen; a submitted comment
        // waits for onStatUploaded, and the login and empty cases returned earlier.
        finish();
    }

    /**
     * EventBus of this API generation throws on register() for a class with no onEvent* method;
     * this handler provides one and ignores list events.
     */
    public void onEventMainThread(List<String> loadType) {

    }
    /*
    * 获取结果返回执行
    * */

    @Override
    protected void onStatUploaded(String result, int status) {
        super.onStatUploaded(result, status);
        // A null result is treated as a failed upload; unlike the other outcomes the screen stays
        // open, so the text can be sent again.
        if (result == null) {
            ToastUtils.showLong(context, getString(R.string.upload_fail));
        } else if ("200".equals(JsonUtils.getValue(result, "code"))) {
            ToastUtils.showLong(context, getString(R.string.upload_success));
            // Every subscriber to String events on the default bus receives "4".
            EventBus.getDefault().post("4");
            finish();
        } else {
            ToastUtils.showLong(context, getString(R.string.upload_fail));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
