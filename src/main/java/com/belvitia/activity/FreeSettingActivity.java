/*
 * Settings screen for the free-data mode and the download options. onCreate reads the download
 * directory and the saved download path. It then binds the search button, the mode checkbox, the
 * clear-cache row and the change-path row, and each gets a listener object that receives this
 * activity. The checkbox starts from the saved "isWifi"/"wifi" flag. The path label is refilled
 * from preferences in every onResume, so a path saved while the screen was hidden shows on return.
 * showPathChangedDialog is package-visible and shows the given path in a dialog sized to the
 * screen.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.DownloadPathUtils;

/**
 * 免流量模式设置
 *
 */
public class FreeSettingActivity extends BaseActivity {
    private RelativeLayout clearCacheLayout;
    private CheckBox wifiCheckBox;

    TextView downloadPathView;
    private RelativeLayout changePathLayout;
    /**
     * Saved download path, or the empty string when none is stored; it is read in onCreate and
     * again in onRestart.
     */
    String downloadPath = null;
    private ImageView searchButton;
    String cacheDir = null;

    /**
     * 创建时被调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_setting);
        // 获取下载目录
        cacheDir = DownloadPathUtils.getDownloadDirectory(FreeSettingActivity.this);
        // 得到当前SharePreference存储的路径
        downloadPath = PrefsUtils.getString(FreeSettingActivity.this, "DownloadPath", "path",
                "");
        searchButton = (ImageView) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new FreeSettingSearchClickListener(this));
        // 其他控件的点击事件
        loadClicksInfo();
    }

    /**
     * 加载点击事情的信息点
     */
    private void loadClicksInfo() {
        // 是否开启免流量模式的选择按钮
        wifiCheckBox = (CheckBox) findViewById(R.id.iswifi);
        // Defaults to false, so on a first run with nothing saved the box starts unchecked.
        boolean isModeOn = PrefsUtils.getBoolean(this, "isWifi", "wifi", false);
        wifiCheckBox.setChecked(isModeOn);
        // The listener is attached after setChecked, so loading the saved state does not fire it.
        wifiCheckBox.setOnCheckedChangeListener(new FreeSettingWifiCheckListener(this));
        // 清除缓存按钮
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
        clearCacheLayout.setOnClickListener(new FreeSettingCleanCacheClickListener(this));
        /******************** 下载管理 *********************************/
        // 更改下载路径出的标题
        downloadPathView = (TextView) findViewById(R.id.download_path);
        // 更改路径按钮
        changePathLayout = (RelativeLayout) findViewById(R.id.change_path);
        changePathLayout.setOnClickListener(new ChangePathClickListener(this));
    }

    /**
     * 路径更改成功展示出的对话框
     *
     * @param changePath
     */
    void showPathChangedDialog(String changePath) {
        RelativeLayout loginLayout = (RelativeLayout) LayoutInflater
                .from(FreeSettingActivity.this).inflate(
                        R.layout.dialog_changepath_success, null);
        Dialog dialog = new AlertDialog.Builder(FreeSettingActivity.this).create();
        // The dialog is shown before its window content is replaced, because an AlertDialog builds
        // its own layout when it is first shown and would cover content set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(loginLayout);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();
        // Dialog width is 80% of the display width, truncated to int: a 1080 px wide display gives
        // 864 px.
        lp.width = (int) (d.getWidth() * 0.8F);
        window.setAttributes(lp);
        TextView text = (TextView) loginLayout
                .findViewById(R.id.notification_text_success);
        text.setText(changePath);
        LinearLayout layout_text_success = (LinearLayout) loginLayout
                .findViewById(R.id.layout_text_success);

        Button selected_cure_feedback = (Button) loginLayout
                .findViewById(R.id.btn_cure);
        // The close button's listener receives this dialog instance as well as the activity.
        selected_cure_feedback.setOnClickListener(new DismissDialogClickListener3(this, dialog));
        layout_text_success.setVisibility(View.GONE);
    }

    /***************** Activity 生命周期 *******************/

    @Override
    protected void onRestart() {
        super.onRestart();
        downloadPath = PrefsUtils.getString(FreeSettingActivity.this, "DownloadPath", "path",
                "");
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
        // Gives the empty string when no path is saved, which leaves the label blank.
        String path = PrefsUtils.getString(FreeSettingActivity.this, "DownloadPath", "path", "");
        downloadPathView.setText(path);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
    }

}
