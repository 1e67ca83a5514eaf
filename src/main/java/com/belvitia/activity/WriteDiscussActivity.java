/*
 * Offers three ways to start a new discussion. onCreate reads the from, communityid,
 * communitysectionid and toalldiscuss extras, and each choice button forwards them to its composer
 * screen and closes this one. When from is 2, the section id is replaced by a fixed value per
 * choice: "4" for diy, "1" for imageText and "2" for discussBook. Otherwise the incoming section
 * id is passed on. Cancel, the empty area and the back key just close the menu.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class WriteDiscussActivity extends BaseActivity implements View.OnClickListener{

	private Button diyButton;
	private Button imageTextButton;
	private Button discussBookButton;
	private Button cancelButton;
	
	private String communityId;
	/**
	 * Defaults to 0 when the extra is absent. Only the value 2 changes the routing in onClick.
	 */
	private int from = 0;
	private String communitySectionId;
	private String toAllDiscuss;
	
	private View emptyLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_write_discuss);
		Intent intent = this.getIntent();
		from = intent.getIntExtra("from", 0);
		communityId = intent.getStringExtra("communityid");
		communitySectionId = intent.getStringExtra("communitysectionid");
		toAllDiscuss = intent.getStringExtra("toalldiscuss");
		
		loadClicksInfo();
	}
	
	public void loadClicksInfo()
	{
		diyButton = (Button)findViewById(R.id.diy);
		imageTextButton = (Button)findViewById(R.id.imageText);
		discussBookButton = (Button)findViewById(R.id.discussBook);
		cancelButton = (Button)findViewById(R.id.cancel);
		emptyLayout = findViewById(R.id.empty_layout);
		
		diyButton.setOnClickListener(this);
		imageTextButton.setOnClickListener(this);
		discussBookButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		// Returns true for every key, so no key event reaches the default handling. Back
		// additionally finishes the activity.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.diy:
			Intent intent =new Intent(WriteDiscussActivity.this,PhotoUploaderDialog.class);
			// The "from" extra sent here is a string naming ComicDIYHomeActivity, unlike the int
			// "from" this screen reads.
			intent.putExtra("from", "ComicDIYHomeActivity");
			intent.putExtra("communityid", communityId);
			if(from == 2)
			{
				intent.putExtra("communitysectionid", "4");
			}
			else
			{
				intent.putExtra("communitysectionid", communitySectionId);
			}
			intent.putExtra("toalldiscuss", toAllDiscuss);
			startActivity(intent);
			// Each choice finishes this menu after starting the next screen, so going back from
			// the composer skips the menu.
			finish();
			break;
		case R.id.imageText:
			Intent intent2 = new Intent(WriteDiscussActivity.this,BlogNoticeSendActivity.class);
			intent2.putExtra("communityid", communityId);
			if(from == 2)
			{
				intent2.putExtra("communitysectionid", "1");
			}
			else
			{
				intent2.putExtra("communitysectionid", communitySectionId);
			}
			intent2.putExtra("toalldiscuss", toAllDiscuss);
			startActivity(intent2);
			finish();
			break;
		case R.id.discussBook:
			Intent intent3 =new Intent(WriteDiscussActivity.this,SelectDiscussBookActivity.class);
			intent3.putExtra("communityid", communityId);
			if(from == 2)
			{
				intent3.putExtra("communitysectionid", "2");
			}
			else
			{
				intent3.putExtra("communitysectionid", communitySectionId);
			}
			intent3.putExtra("toalldiscuss", toAllDiscuss);
			startActivity(intent3);
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.empty_layout:
			finish();
			break;
		}
		
	}
	
	
}
