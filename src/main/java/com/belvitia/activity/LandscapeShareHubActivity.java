/*
 * Runs a share on one named platform from a full-screen, title-less activity with an empty layout.
 * onCreate reads the share fields from the intent extras, initialises ShareSDK, and hands the
 * title, URL, icon and per-platform texts to ShareUtils.shareWithPlatform together with
 * shareListener. The outcome comes back through onShareResult, which posts a ShareToastRunnable to
 * the UI thread.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.belvitia.utils.ShareUtils;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 横屏分享辅助Activity
 */
public class LandscapeShareHubActivity extends Activity {
    private String shareNick, shareIconUrl, shareIconPath, shareTitle, shareContent, shareWxContent, shareQqContent, shareWbContent, shareUrl, platform;
    private boolean savePicToLocal, sharePicModel;

    /**
     * Created with the activity object, so it already exists when onCreate passes it to the share
     * call.
     */
    PlatformActionListener shareListener = new ShareResultListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so both window calls stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        setContentView(R.layout.layout_empty);
        //获取intent传递的数据
        shareNick = getIntent().getStringExtra("shareCallNick");
        shareIconUrl = getIntent().getStringExtra("shareIconUrl");
        shareIconPath = getIntent().getStringExtra("shareIconPath");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        shareWxContent = getIntent().getStringExtra("shareWxContent");
        shareQqContent = getIntent().getStringExtra("shareQqContent");
        shareWbContent = getIntent().getStringExtra("shareWbContent");
        savePicToLocal = getIntent().getBooleanExtra("savePicToLocal", false);
        sharePicModel = getIntent().getBooleanExtra("sharePicModel", false);
        shareUrl = getIntent().getStringExtra("shareUrl");
        platform = getIntent().getStringExtra("platform");

        // The SDK is initialised before the share call below.
        ShareSDK.initSDK(this);
        ShareUtils.shareWithPlatform(this, platform, shareTitle, shareUrl, shareIconUrl, shareIconPath, shareContent,
                shareWbContent, shareWxContent, shareQqContent, shareListener);
    }

    public void onShareResult(int result, int shareTo) {
        // runOnUiThread makes the runnable run on the main thread, whichever thread calls this
        // method.
        runOnUiThread(new ShareToastRunnable(this, result));
    }
}
