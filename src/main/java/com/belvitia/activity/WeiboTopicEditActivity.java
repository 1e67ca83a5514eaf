/*
 * Lets the user edit a topic. onCreate builds scaled image options, binds the views (with the name
 * hint from the "topicName" extra and an eight-cell classify grid) and registers clicks. The
 * upload view opens a two-button dialog, and openGalleryPicker launches the system picker.
 * onActivityResult resolves the chosen image to a file path and, if that file exists, hands it to
 * uploadAvatar. uploadAvatar shrinks files over 1 MiB, fills the key, user id and file params, and
 * posts them through sendRequest with a progress dialog and a 30-second timeout.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestParams;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class WeiboTopicEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This request code is matched in onActivityResult to recognise the gallery picker's result.
	 */
	private static final int REQUEST_PICK_IMAGE = 1; 
	public static final String appPackage = "com.belvitia";
	private Button backButton;
	private TextView titleView;
	private TextView saveView;
	private EditText topicNameEdit;
	private ImageView topicImage;
	private TextView uploadImageView;
	private EditText signatureEdit;

	private GridView classifyGrid;
	private TopicClassifyAdapter classifyAdapter;
	
	private String sessionKey;
	private String topicSignature;
	private String imagePath;
	private DisplayImageOptions imageOptions;

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_topic_edit);
		// RGB_565 stores two bytes per pixel, half the memory of ARGB_8888, at the cost of alpha
		// and some color depth.
		imageOptions = new ImageOptionsFactory().buildScaledOptions(
				R.drawable.log_icon_normal, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);
		// The views must be looked up before bindListeners runs, because it calls
		// setOnClickListener on these fields and would throw on nulls.
		loadClicksInfo();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadClicksInfo() {
		backButton = (Button) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);
		topicNameEdit = (EditText) findViewById(R.id.edit_topic_name);
		// The passed topic name shows only as a hint, so the field starts empty and its text is
		// whatever the user types.
		topicNameEdit.setHint(getIntent().getStringExtra("topicName"));
         
		topicImage = (ImageView) findViewById(R.id.topic_image);
		uploadImageView = (TextView) findViewById(R.id.upload_image);
		signatureEdit = (EditText) findViewById(R.id.topic_signature_editview);
		
		classifyGrid = (GridView) findViewById(R.id.topic_classify);
		classifyAdapter = new TopicClassifyAdapter();
		classifyGrid.setAdapter(classifyAdapter);
	}
	
	/**
	 * Fills the classify grid with exactly eight check boxes that have no backing data, which is
	 * why getItem returns null and every item id is 0.
	 */
	class TopicClassifyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopicClassifyHolder holder;
			// Recycled rows reuse the holder stored as the view's tag, which skips inflation and
			// findViewById. New rows get a holder attached here.
			if (convertView==null) {
				convertView = View.inflate(WeiboTopicEditActivity.this, R.layout.item_topic_classify, null);
				holder = new TopicClassifyHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.item_topic_classify_tv);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_topic_classify_cb);
				convertView.setTag(holder);
			}else {
				holder = (TopicClassifyHolder) convertView.getTag();
			}
			// position + 1 makes the labels one-based: position 0 shows "话题1" and position 7 shows
			// "话题8".
			holder.checkBox.setText("话题"+(position+1));
			return convertView;
		}
	}
	
	class TopicClassifyHolder{
		public TextView titleText;
		public CheckBox checkBox;
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
		uploadImageView.setOnClickListener(this);
	}

	private void uploadAvatar(String avatarPath) {
		// The key is built from a fixed prefix plus the current user's uid, encoded by
		// CommonUtils.encodeKey. AppConstants.currentUser must be set, or this throws before the
		// try block.
		String rawString = new StringBuilder()
                .append("KEY_SALT_PLACEHOLDER")
                .append(AppConstants.currentUser.uid).toString();
        String key = CommonUtils.encodeKey(rawString.getBytes());
        RequestParams params = new RequestParams();
		// Any exception while resizing or filling the params is only printed, nothing is sent and
		// nothing reaches the user.
		try {
			File avatarFile = new File(avatarPath);
			// Files over 1 MiB (1,048,576 bytes) are re-saved from a sampled bitmap into a sibling
			// path with "_" inserted before the last dot. For example, /sd/p.jpg (dot at index 5)
			// becomes /sd/p_.jpg.
			if (avatarFile.length() > 1 * 1024 * 1024) {
                Bitmap sampledBitmap = CommonUtils.decodeSampledBitmap(avatarPath);
                String newPath = CommonUtils.insertAt(avatarPath, "_",
                        avatarPath.lastIndexOf("."));
                CommonUtils.saveBitmap(sampledBitmap, newPath);
                // The upload then sends the resized copy instead of the original file.
                avatarFile = new File(newPath);
            }
			params.put("key", key);
			params.put("userid", AppConstants.currentUser.uid);
			params.put("avatar", avatarFile);
			sendRequest(this, AppConstants.UPLOAD_ADD_PIC_URL, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog, then posts the params to url with a new HttpClientHelper whose
	 * timeout is 30000 ms. The response goes to a WeiboTopicEditResponseCallback bound to this
	 * activity.
	 */
	public void sendRequest(Context context, String url, RequestParams params,
			String tag) {
		showProgressDialog();
		HttpClientHelper httpClient = new HttpClientHelper();
		httpClient.setTimeout(30000);
		httpClient.post(this, url, params, new WeiboTopicEditResponseCallback(this));
	}

	@Override
	protected void onStatUploaded(String responseBody, int requestCode) {
		super.onStatUploaded(responseBody, requestCode);
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen, and the upload view opens the dialog for choosing an image
		// source.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.upload_image:
			showAvatarDialog();
			break;
		}
	}
	
	/**
	 * Builds a dialog that closes when touched outside. Its camera button gets a
	 * WeiboTopicEditDismissListener and its picture button a WeiboTopicEditConfirmListener, each
	 * given this activity and the dialog.
	 */
	private void showAvatarDialog() {
		Dialog d = new Dialog(this, R.style.WhiteDialog);
		d.setContentView(R.layout.dialog_change_avatar);
		d.setCanceledOnTouchOutside(true);
		d.findViewById(R.id.dialog_camera).setOnClickListener(
				new WeiboTopicEditDismissListener(this, d));
		d.findViewById(R.id.dialog_picture).setOnClickListener(
				new WeiboTopicEditConfirmListener(this, d));
		d.show();
	}
	
	/**
	 * open android default gallery picker
	 */
	final void openGalleryPicker() { 
	    // ACTION_PICK over the external images content URI lets the user choose one image. The
	    // choice returns to onActivityResult under REQUEST_PICK_IMAGE.
	    Intent i = new Intent(Intent.ACTION_PICK);
	    i.setType("image/*"); 
	    i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
		startActivityForResult(i,REQUEST_PICK_IMAGE); 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// Cancelled or failed results are ignored, so backing out of the picker changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				ContentResolver r = getContentResolver();
				Cursor cursor = r.query(i.getData(), null, null, null, null);  
			    cursor.moveToNext();
			    // getColumnIndex returns -1 when the DATA column is missing, which the check below
			    // guards before calling getString.
			    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    String path = column >= 0 ? cursor.getString(column) : "";
			    cursor.close();
			    File file = new File(path);
				// Only a file that exists on disk is uploaded, so an unresolvable path is dropped
				// without any message.
				if(file.exists()){
					uploadAvatar(path);
				}
				break;
			}
		}
	}

}
