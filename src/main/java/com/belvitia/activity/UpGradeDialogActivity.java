/*
 * Shows an upgrade dialog for the level passed in the "level" intent extra. onCreate copies the
 * session roles and keeps those whose level equals that extra. loadClicksInfo then picks a
 * background and top margins by how many roles matched, and fills ids and displayRoles in
 * parallel. bindRoleViews runs last and shows each of those roles, up to five, in an included slot
 * with its image and name. The back key or onClick closes the dialog.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.account.UserSession;
import com.belvitia.bean.RoleBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UpGradeDialogActivity extends BaseActivity {
	/**
	 * Built once in onCreate and shared by every role image that bindRoleViews loads.
	 */
	private DisplayImageOptions imageOptions;
	private String level;
	/**
	 * The first min(levelCount, 5) entries of levelRoles, in order; index i is shown in slot
	 * includeIds[i].
	 */
	private List<RoleBean> displayRoles = new ArrayList<RoleBean>();
	private List<RoleBean> allRoles = new ArrayList<RoleBean>();
	/**
	 * Roles whose level string equals the intent extra exactly (case-sensitive String.equals).
	 */
	private List<RoleBean> levelRoles = new ArrayList<RoleBean>();
	private LinearLayout textLayout;
	private LinearLayout privilegeLayout;
	/**
	 * Decides the background and margins in loadClicksInfo, not just how many slots appear.
	 */
	private int levelCount;
	private int[] ids;
    /**
     * The order fixes which slot shows which role: the first matching role goes in include_1.
     */
    private int[] includeIds = {R.id.include_1, R.id.include_2, R.id.include_3, R.id.include_4, R.id.include_5};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog_layout);
		imageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.lv2_on);
		this.level = getIntent().getStringExtra("level");
		this.allRoles.addAll(UserSession.roles);
		int len = this.allRoles.size();
		this.levelRoles = new ArrayList<RoleBean>();
		for (int i = 0; i < len; i++) {
			RoleBean role = UserSession.roles.get(i);
			if (level.equals(role.level)) {
				this.levelRoles.add(role);
			}
		}
		this.levelCount = this.levelRoles.size();
		// Runs only after levelCount is known, because the layout branch depends on it.
		loadClicksInfo();
	}

	public void loadClicksInfo() {
		ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
		this.textLayout = (LinearLayout)findViewById(R.id.lay_text);
		this.privilegeLayout = (LinearLayout)findViewById(R.id.lay_privilege);
		TextView textGone = (TextView)findViewById(R.id.text_gone);
		RelativeLayout.LayoutParams textLayout_params = (RelativeLayout.LayoutParams) this.textLayout.getLayoutParams();
		RelativeLayout.LayoutParams privilegeLayout_params = (RelativeLayout.LayoutParams) this.privilegeLayout.getLayoutParams();
		int lay_text_margin_top = 0;
		int privilege_lay_margin_top = 0;
		// Example: 4 matches gives upgrade_3 with margins 148/216 dp; 2 matches gives upgrade_2
		// with 170/253 dp; 0 matches gives upgrade_1, hides text_gone and uses 172/0 dp.
		if (this.levelCount > 3) {
			bg_image.setImageResource(R.drawable.upgrade_3);
			lay_text_margin_top = 148;
			privilege_lay_margin_top = 216;
		} else if (this.levelCount > 0) {
			bg_image.setImageResource(R.drawable.upgrade_2);
			lay_text_margin_top = 170;
			privilege_lay_margin_top = 253;
		} else {
			bg_image.setImageResource(R.drawable.upgrade_1);
			textGone.setVisibility(View.GONE);
			lay_text_margin_top = 172;
			privilege_lay_margin_top = 0;
		}
		// Margins are given in dp and converted to pixels, so the spacing scales with screen
		// density. The params are only applied when set back at the end of this method.
		textLayout_params.setMargins(0,DensityUtils.dpToPx(this,lay_text_margin_top),0,0);
		privilegeLayout_params.setMargins(0,DensityUtils.dpToPx(this,privilege_lay_margin_top),0,0);
		
		TextView upgrade_lv_number_privilege_many = 
				(TextView)findViewById(R.id.upgrade_lv_number_privilege_many);
		// append keeps the view's existing text and adds the level and a full-width exclamation
		// mark.
		upgrade_lv_number_privilege_many.append(this.level + "！");
		// includeIds has five slots, so at most five roles are shown. ids and
		// displayRoles end up with the same length and order.
		this.ids = new int[Math.min(this.levelCount, this.includeIds.length)];
		for (int i = 0; i < this.ids.length; ++i) {
			this.ids[i] = this.includeIds[i];
			
			LogUtils.log("ids=" + ids[i], "" + includeIds[i]);
			
			// Example: with 7 matching roles, ids has length 5, roles 0 to 4 are shown and the
			// remaining two are dropped.
			RoleBean role = this.levelRoles.get(i);
			this.displayRoles.add(role);
		}

		// Setting the mutated params again makes the views lay out with the new margins.
		this.textLayout.setLayoutParams(textLayout_params);
		this.privilegeLayout.setLayoutParams(privilegeLayout_params);
		bindRoleViews();
	}

	/**
	 * Loops over ids.length and reads displayRoles[i], so loadClicksInfo must fill both first.
	 * Slots past that count keep whatever visibility the layout gives them.
	 */
	private void bindRoleViews() {
		int len = this.ids.length;
		for (int i = 0; i < len; ++i) {
			View view = findViewById(this.includeIds[i]);
			view.setVisibility(View.VISIBLE);
			ImageView _iv = (ImageView) view.findViewById(R.id._view_iv);

			TextView _tv = (TextView) view.findViewById(R.id._tv);

			RoleBean role = this.displayRoles.get(i);
			imageLoader.displayImage(role.imageurl, _iv, imageOptions, null);
			_tv.setText(role.name);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause for Umeng session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as consumed; only back closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	public void onClick(View view) {
		finish();
	}
}
