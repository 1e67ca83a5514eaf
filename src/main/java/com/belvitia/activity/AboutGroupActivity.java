/*
 * Hosts the about menu: onCreate hides the title bar, shows "V" plus the app version, and wires
 * the logo to this activity's onClick. onClick routes each recognised view id to another screen,
 * to finish, to an update check or to the hidden info toast. The update check posts to the
 * appversion endpoint with id 1. onStatUploaded then either reports that there is no update or
 * parses the reply into versionInfo and calls checkVersion. clickTimes is the only extra state; it
 * holds the recent logo taps that showChannelVersion reads.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.VersionInfoBean;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutGroupActivity extends BaseActivity implements View.OnClickListener
{

	private TextView versionTextView;
	private ImageView logoImageView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before the content view is set, which is why it comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_group);
		
		versionTextView = (TextView) findViewById(R.id.version_id);
		logoImageView = (ImageView) findViewById(R.id.logo);
		logoImageView.setOnClickListener(this);
		
		// A failed version lookup is ignored, and the label keeps its layout text.
		try
		{
			versionTextView.setText("V" + getVersionName());
		}
		catch(Exception ex)
		{
			
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event finishes the activity. Repeats from a held key, and all other
		// keys, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs only when a network is present; offline, nothing happens and no message is shown. The
	 * request carries id 1, which is the only id onStatUploaded acts on.
	 */
	public void loadClicksInfo()
	{
		if(CommonUtils.isNetworkAvailable(this))
		{
			extraParams.clear();
			try
			{
				sendRequestWithToken("http://api.comics.example/comic_v2/appversion", true, 1);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onStatUploaded(String result, int id)
    {
    	super.onStatUploaded(result, id);
    	if (result == null) 
        {
    		showToast("亲！服务器出问题了，请稍后再试！",
    				Toast.LENGTH_SHORT);
        } 
        else 
        {
        	if ("200".equals(CommonUtils.getJsonValue(result, "code"))) 
        	{
        		String data = CommonUtils.getJsonValue(result, "info");
        		if(id == 1)
        		{
        			// An info payload shorter than 5 characters, such as "{}" at 2, means there is
        			// no newer version, so only the updata toast appears.
        			if(data.length() < 5){
    					Toast.makeText(this, R.string.updata, Toast.LENGTH_SHORT).show();
    				}
    				else{
    					// versionInfo must be set before checkVersion runs, which reads the parsed
    					// reply.
    					versionInfo = CommonUtils.parseJson(data, VersionInfoBean.class);
    					try{
    						checkVersion(2);
    					}
    					catch(Exception ex){
    						ex.printStackTrace();
    					}
    				}
        		}
			} 
        	else
        	{
				// Any code other than 200 shows the submit_faill message, whatever the request id.
				showMessage(getString(R.string.submit_faill));
			}
        }
    }
	
	// Shows channel and device info after three quick taps on the logo
	public void showChannelVersion(){
		// Slides the window. With times [a,b,c], the shift gives [b,c,c], and the new tap then
		// fills the last slot: [b,c,now]. If the oldest stamp is within 500 ms, three taps fell
		// inside half a second; for example, taps at 1000, 1200 and 1400 ms give 1000 >= 900. The
		// array starts at zero, so once uptime passes 500 ms the first two taps cannot trigger it.
		System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length-1);
		clickTimes[clickTimes.length-1] = SystemClock.uptimeMillis();
		if(clickTimes[0] >= (SystemClock.uptimeMillis()-500)){
			String cannel = ChannelUtils.getChannel(this);
			String deviceName = DeviceInfo.getManufacturer()+" "+DeviceInfo.getModel(this);
			String sysVersion = DeviceInfo.getOsVersion(this);
			ToastUtils.showLong(this, String.format(getString(R.string.channel_version), cannel,deviceName,sysVersion));
		}
	}
	
	 /**
	  * Uptime stamps of the last three logo taps, oldest first; the array length sets how many
	  * taps are needed.
	  */
	 long clickTimes[] = new long[3];
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.logo:
			showChannelVersion();
			break;
		case R.id.back :
			finish();
			break;
		case R.id.help :
			Intent intent2 = new Intent(this, UnicomFreeBookActivity.class);
			startActivity(intent2);
			break;
		case R.id.updata :
			loadClicksInfo();
			break;
		case R.id.disclaimer :
			Intent intent = new Intent(this, DisclaimerActivity.class);
			startActivity(intent);
			break;
		case R.id.about :
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
	}
}
