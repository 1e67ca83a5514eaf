/*
 * Holds a working copy of the current user's profile fields and lets each field be changed through
 * a dialog, a picker or a child activity whose result comes back in onActivityResult. Choosing a
 * camera or gallery picture uploads it right away through uploadAvatar, and the answer from
 * UserInfoUploadCallback replaces avatarUrl. Tapping save sends all working fields as one JSON
 * body. Only when the server answers with code "200" are the fields copied to
 * AppConstants.currentUser and the USER row, and then the screen closes. Leaving by back drops
 * every change except an avatar that was already uploaded.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.database.DatabaseHelper;
import com.belvitia.dialog.BirthdayPickerDialog;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestParams;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the logged-in user's avatar, nickname, gender, birthday, home area and signature. A new
 * avatar is uploaded at once; the rest is sent to userinfoedit on save and, once accepted, written
 * to the current user and the USER table.
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes 1 to 5 tell onActivityResult which child screen answered. REQUEST_SAVE instead
	 * tags the save request, so onStatUploaded can pick out its answer from other requests.
	 */
	private static final int REQUEST_CAPTURE = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_NICKNAME = 3;
	private static final int REQUEST_ADDRESS = 4;
	private static final int REQUEST_SIGNATURE = 5;
	private static final int REQUEST_SAVE = 6;

	ImageView avatarView;
	TextView genderView;
	TextView birthdayView;
	private TextView nicknameView;
	private TextView addressView;
	private TextView signatureView;
	DisplayImageOptions displayOptions;
	String avatarUrl;
	String gender;
	String birthday;
	private String nickname;
	private String address;
	private String signature;
	/** Failed avatar uploads so far; UserInfoUploadCallback retries until three. */
	int mode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);
		// Avatar images are scaled exactly and decoded as RGB_565, and log_icon_normal is the
		// placeholder.
		displayOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.log_icon_normal, true,
				ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		avatarUrl = AppConstants.currentUser.profileimageurl;
		nickname = AppConstants.currentUser.screenname;
		gender = AppConstants.currentUser.gender;
		// valueOrEmpty turns null, "" and the literal text "null" into "", so the screen never
		// shows "null" and a save never sends it back.
		birthday = valueOrEmpty(AppConstants.currentUser.birthday);
		address = valueOrEmpty(AppConstants.currentUser.fromarea);
		signature = valueOrEmpty(AppConstants.currentUser.signatures);

		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		genderView = (TextView) findViewById(R.id.tv_sex);
		birthdayView = (TextView) findViewById(R.id.tv_birth);
		addressView = (TextView) findViewById(R.id.tv_country);
		signatureView = (TextView) findViewById(R.id.tv_signatures);
		imageLoader.displayImage(avatarUrl, avatarView, displayOptions, null);
		nicknameView.setText(nickname);
		// "1" shows boy and "2" shows girl. Any other value, null included, shows gender_gay.
		genderView.setText("1".equals(gender) ? getString(R.string.gender_boy)
				: "2".equals(gender) ? getString(R.string.gender_girl) : getString(R.string.gender_gay));
		birthdayView.setText(birthday);
		addressView.setText(address);
		signatureView.setText(signature);

		((Button) findViewById(R.id.bt_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_save)).setOnClickListener(this);
		avatarView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		genderView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		addressView.setOnClickListener(this);
		signatureView.setOnClickListener(this);
	}

	/**
	 * Example: null, "" and "null" each give "", and "1990-01-01" is returned as it is.
	 */
	private static String valueOrEmpty(String value) {
		return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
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
		case R.id.bt_back:
			finish();
			break;
		case R.id.tv_save:
			saveUserInfo();
			break;
		case R.id.iv_avatar: {
			Dialog dialog = new Dialog(this, R.style.WhiteDialog);
			dialog.setContentView(R.layout.dialog_change_avatar);
			dialog.setCanceledOnTouchOutside(true);
			// The dialog is handed to both option listeners along with the activity, so the
			// listener that handles the tap has the dialog it was opened from.
			dialog.findViewById(R.id.dialog_camera).setOnClickListener(new UserInfoPrimaryOptionListener(this, dialog));
			dialog.findViewById(R.id.dialog_picture).setOnClickListener(new UserInfoSecondaryOptionListener(this, dialog));
			dialog.show();
			break;
		}
		case R.id.tv_sex: {
			Dialog dialog = new Dialog(this, R.style.WhiteDialog);
			dialog.setContentView(R.layout.dialog_gender);
			dialog.setCanceledOnTouchOutside(true);
			dialog.findViewById(R.id.gender_boy).setOnClickListener(new GenderBoyClickListener(this, dialog));
			dialog.findViewById(R.id.gender_girl).setOnClickListener(new GenderGirlClickListener(this, dialog));
			dialog.findViewById(R.id.gender_gay).setOnClickListener(new GenderGayClickListener(this, dialog));
			dialog.show();
			break;
		}
		case R.id.tv_birth: {
			BirthdayPickerDialog dialog = new BirthdayPickerDialog(this);
			dialog.setSelectListener(new DatePickListener(this));
			dialog.show();
			break;
		}
		case R.id.tv_nickname:
			// The current nickname goes along as the starting text, and the edited one comes back
			// under the same "nickname" extra.
			startActivityForResult(new Intent(this, ChangeNicknameActivity.class).putExtra("nickname", nickname),
					REQUEST_NICKNAME);
			break;
		case R.id.tv_country:
			startActivityForResult(new Intent(this, ComeFromActivity.class).putExtra("address", address),
					REQUEST_ADDRESS);
			break;
		case R.id.tv_signatures:
			// Unlike nickname and address, no current value is sent, and the new text comes back
			// in "signature".
			startActivityForResult(new Intent(this, SignatureInputActivity.class), REQUEST_SIGNATURE);
			break;
		default:
			break;
		}
	}

	void captureImage() {
		// No output Uri is given, so the result is handled by the REQUEST_CAPTURE branch, which
		// reads the picture from the extras.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
	}

	void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below reads data, so a cancelled screen or a result without an Intent
		// changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAPTURE: {
			// Without an output Uri the camera hands back its picture in the "data" extra.
			Uri uri = data.getData();
			if (uri == null && data.getExtras() != null) {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// The returned bitmap is written under belvitia/saveimage on external storage, and
				// the Uri of that file is what gets uploaded.
				uri = BitmapUtils.saveBitmapToUri(this, bitmap,
						Environment.getExternalStorageDirectory() + "/belvitia/saveimage", false);
			}
			if (uri != null) {
				// A new picture starts its retry count from zero before the first try.
				mode = 0;
				uploadAvatar(uri.getPath());
			}
			break;
		}
		case REQUEST_GALLERY: {
			// The picked content Uri is looked up to find a file path, because uploadAvatar needs
			// a real file.
			Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// If the cursor has no row or no DATA column (index -1), path stays null and
				// nothing is uploaded.
				String path = cursor.moveToNext() && column >= 0
						? cursor.getString(column) : null;
				cursor.close();
				if (path != null && new File(path).exists()) {
					mode = 0;
					uploadAvatar(path);
				}
			}
			break;
		}
		case REQUEST_NICKNAME:
			// Returned values change only the working copy and the view. They reach the server
			// only when save is tapped.
			nickname = data.getStringExtra("nickname");
			nicknameView.setText(nickname);
			break;
		case REQUEST_ADDRESS:
			address = data.getStringExtra("address");
			addressView.setText(address);
			break;
		case REQUEST_SIGNATURE:
			signature = data.getStringExtra("signature");
			signatureView.setText(signature);
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads the picture at filePath; files over 1 MiB go as a downsampled copy. The answer's
	 * smallpicture becomes avatarUrl (UserInfoUploadCallback).
	 */
	void uploadAvatar(String filePath) {
		// With no network the user sees a toast and nothing is sent, not even the progress dialog.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtils.showShort(this, getString(R.string.detail_net_error));
			return;
		}
		RequestParams params = new RequestParams();
		try {
			File file = new File(filePath);
			// The limit is 1,048,576 bytes. A 2 MB photo is decoded downsampled, saved next to the
			// original under a path that CommonUtils.insertAt builds from the last dot's index,
			// and that copy is sent instead.
			if (file.length() > 1024 * 1024) {
				String smallPath = CommonUtils.insertAt(filePath, "_", filePath.lastIndexOf("."));
				CommonUtils.saveBitmap(CommonUtils.decodeSampledBitmap(filePath), smallPath);
				file = new File(smallPath);
			}
			// The key is encoded from a fixed text followed by the uid, so it differs from one
			// user to the next.
			params.put("key", CommonUtils.encodeKey(("YOUR_UPLOAD_SALT" + AppConstants.currentUser.uid).getBytes()));
			params.put("userid", AppConstants.currentUser.uid);
			params.put("avatar", file);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		showProgressDialog();
		HttpClientHelper httpClient = new HttpClientHelper();
		// The upload may take up to 30 seconds.
		httpClient.setTimeout(30000);
		// The callback gets the path the user chose, not the downsampled copy.
		httpClient.post(this, AppConstants.UPLOAD_ADD_PIC_URL, params, new UserInfoUploadCallback(this, filePath));
	}

	private void saveUserInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtils.showShort(this, getString(R.string.detail_net_error));
			return;
		}
		// Parameters left over from an earlier request are cleared, because this request carries
		// everything in the JSON body.
		extraParams.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("userid", AppConstants.currentUser.uid);
			json.put("screenname", nickname);
			// After an upload this is the new picture's address. Otherwise it is the address
			// loaded in onCreate.
			json.put("profileimageurl", avatarUrl);
			json.put("gender", gender);
			json.put("birthday", birthday);
			json.put("fromarea", address);
			json.put("signatures", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEncryptedPost(AppConstants.USER_INFO_EDIT_URL, json.toString(), true, REQUEST_SAVE);
	}

	@Override
	protected void onStatUploaded(String result, int requestCode) {
		super.onStatUploaded(result, requestCode);
		// Answers to other requests are left to BaseActivity.
		if (requestCode != REQUEST_SAVE) {
			return;
		}
		// Only code "200" counts as accepted. Otherwise the server's code_msg is shown, or the
		// network error text if code_msg is empty.
		if (!"200".equals(CommonUtils.getJsonValue(result, "code"))) {
			String message = CommonUtils.getJsonValue(result, "code_msg");
			ToastUtils.showShort(this, TextUtils.isEmpty(message) ? getString(R.string.detail_net_error) : message);
			return;
		}
		// The in-memory user is updated only after the server has accepted, so a rejected save
		// leaves it as it was.
		AppConstants.currentUser.screenname = nickname;
		AppConstants.currentUser.profileimageurl = avatarUrl;
		AppConstants.currentUser.gender = gender;
		AppConstants.currentUser.birthday = birthday;
		AppConstants.currentUser.fromarea = address;
		AppConstants.currentUser.signatures = signature;
		ContentValues values = new ContentValues();
		values.put("SCREENNAME", nickname);
		values.put("PROFILEIMAGEURL", avatarUrl);
		values.put("GENDER", gender);
		values.put("BIRTHDAY", birthday);
		// The server field fromarea is stored in the ADDRESS column.
		values.put("ADDRESS", address);
		values.put("SIGNATURES", signature);
		// Only the row whose UID matches the logged-in user is updated.
		DatabaseHelper.getInstance(this).update("USER", values, "UID = ?", new String[] { AppConstants.currentUser.uid });
		finish();
	}
}
