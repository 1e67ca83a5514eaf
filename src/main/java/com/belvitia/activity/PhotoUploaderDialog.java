/*
 * Handles a single pick. A button starts the camera or the album chooser for a result.
 * onActivityResult turns the reply into a Uri, checks that it decodes, and then sends it either
 * through the DIY editor or straight to openPost. openPost forwards the community extras read at
 * start and closes this screen. A cancelled pick leaves the dialog open. An undecodable picture
 * shows an alert whose button goes to PhotoUploaderDismissListener.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.belvitia.utils.BitmapUtils;

/**
 * Picks the picture of a new community post: a photo from the camera or one from the album. The
 * picture goes to the post screen with the community extras. A DIY upload ("from"
 * ComicDIYHomeActivity) first passes it through the DIY editor, whose result marks it as DIY.
 */
public class PhotoUploaderDialog extends BaseActivity implements View.OnClickListener {

	/**
	 * The request codes keep the three results apart in onActivityResult; only REQUEST_DIY is
	 * answered by an activity of this app.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_DIY = 3;

	/**
	 * The four extras are read once in onCreate. The last three go unchanged to the post screen;
	 * from only chooses the DIY route and is never forwarded itself.
	 */
	private String from;
	private String communityId;
	private String communitySectionId;
	private String toAllDiscuss;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_uploader);
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		communityId = intent.getStringExtra("communityid");
		communitySectionId = intent.getStringExtra("communitysectionid");
		toAllDiscuss = intent.getStringExtra("toalldiscuss");
		((Button) findViewById(R.id.take_photo)).setOnClickListener(this);
		((Button) findViewById(R.id.choose_album)).setOnClickListener(this);
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo:
			// No output Uri is passed to the camera, so onActivityResult must cope with a reply
			// that has no data Uri.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.choose_album:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_ALBUM);
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result returns silently and leaves this screen open, so the user
		// can pick again or cancel.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_DIY) {
			// The editor's result carries the edited picture and from = "DIY".
			openPost(data.getData(), data.getStringExtra("from"));
			return;
		}
		Uri uri = data.getData();
		// A camera without EXTRA_OUTPUT may hand back only a thumbnail in the "data" extra.
		if (uri == null && requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			// The thumbnail is written under belvitia/saveimage on external storage, and its Uri
			// is used from then on. If this yields null, the check below ends the flow.
			uri = BitmapUtils.saveBitmapToUri(this, (Bitmap) data.getExtras().get("data"),
					Environment.getExternalStorageDirectory() + "/belvitia/saveimage", true);
		}
		if (uri == null) {
			return;
		}
		// The decode only tests that the picture can be read; the bitmap is not kept, and only the
		// Uri moves on.
		if (BitmapUtils.decodeBitmap(uri, this, true) == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("解码图片失败(图片尺寸过大)");
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setPositiveButton("OK", new PhotoUploaderDismissListener(this));
			builder.create().show();
		} else if ("ComicDIYHomeActivity".equals(from)) {
			Intent diy = new Intent(this, DiyActivity.class);
			diy.setData(uri);
			startActivityForResult(diy, REQUEST_DIY);
		} else {
			openPost(uri, null);
		}
	}

	/**
	 * postFrom is null for a direct pick. finish removes the dialog once the post screen is
	 * started, so Back from there does not return here.
	 */
	private void openPost(Uri uri, String postFrom) {
		Intent intent = new Intent(this, NoticeSendActivity.class);
		intent.setData(uri);
		intent.putExtra("from", postFrom);
		intent.putExtra("communityid", communityId);
		intent.putExtra("communitysectionid", communitySectionId);
		intent.putExtra("toalldiscuss", toAllDiscuss);
		startActivity(intent);
		finish();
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
}
