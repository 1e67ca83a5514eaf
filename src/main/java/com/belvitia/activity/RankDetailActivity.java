/*
 * Shows a user's level and growth-value details. On each resume it posts an encrypted request for
 * experience info, and onStatUploaded parses the reply into fields and then calls
 * updateLevelViews. updateLevelViews sets the progress bar and level labels, then builds the task
 * rows through updateIncludeViews. updateIncludeViews adds today's earned and maximum experience
 * into two shared counters, which must be zeroed before each rebuild. A sign-in request follows
 * the same path with request type 1 and ends in handleSignInResult, while per-user dates and flags
 * in preferences record which tasks were seen as done.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.RoleBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CheckResultDialog;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.a.f;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:这个界面是 等级成长值详情界面
 * 
 */

public class RankDetailActivity extends BaseActivity {
	/**
	 * Both option sets are built in onCreate before bindViews, which uses the head options at once
	 * to display headUrl.
	 */
	private DisplayImageOptions headImageOptions;
	private DisplayImageOptions levelImageOptions;

	/**
	 * These serve as the bounds passed to getLimitedValue and as fixed arguments to
	 * addIncludeItem.
	 */
	private final int valueOne = 1;
	private final int valueZero = 0;
	
	/**
	 * The following strings are filled from the server reply in onStatUploaded and stay null until
	 * the first successful reply; the view code treats null or empty as absent.
	 */
	private String level ;// 用户等级
	private String signTimes ;// 签到领取经验的次数
	private String blogTimes ;// 发帖次数
	private String readTimes ;// 阅读
	private String shareTimes ;// 分享
	/**
	 * Both are read as 0 or 1 through getLimitedValue to decide whether the improve-profile and
	 * follow rows are built.
	 */
	private String fullInfoTask;  // 是否完善资料
	private String followTask;   // 是否关注
	/**
	 * Numeric strings: updateLevelViews divides expValue by nextLevelExp to size the progress bar,
	 * and only checks nextLevel for emptiness.
	 */
	private String nextLevelExp ;// 升级经验值
	private String nextLevel ;// 下一次的等级
	private String expValue ;// 当前值
	
	private String userId;
	private String headUrl;

	private ImageView headImage;
	private ImageView levelImage;
	private TextView upgradeProgressText; //显示角色等级的进度
	private TextView expProgressBar;
	/**
	 * Zero means not yet measured; it stays zero while the bar has no laid-out width, so a later
	 * updateLevelViews call measures again.
	 */
	private int expProgressFullWidth = 0; // 进度条的完整宽度
	private TextView levelCurrentText;
	private TextView levelNextText;
	private MyGridView privilegeGrid;
	private PrivilegeAdapter privilegeAdapter;
	private TextView todayGetText;    // 今天已经获取的经验
	private TextView todayTotalText;  // 今天所有的经验
	/**
	 * Both counters only grow with += in updateIncludeViews, so onResume and handleSignInResult
	 * reset them first; otherwise each reload would add the same task values again.
	 */
	private int totalEmpiricalValue = 0; // 值类型的数据： 经验值
	private int todayEmpiricalValue = 0; // 值类型的数据： 今天所得经验值

	/**
	 * Holds the full role list parsed from the reply; only a filtered copy of the three named
	 * privileges reaches the adapter.
	 */
	private List<RoleBean> roles = new ArrayList<RoleBean>();

	// 特权名称
	private static final String ROLE_NAME_1 = "自定义头像";
	/**
	 * These exact names are both the filter in onStatUploaded and the image selector in
	 * PrivilegeAdapter.getView, so a server role must match one character for character to appear.
	 */
	private static final String ROLE_NAME_2 = "回帖带图";
	private static final String ROLE_NAME_3 = "高清漫画";
	// include id
	private int[] includeIds = new int[] { R.id.include_sign_in,
			R.id.include_post, R.id.include_reader, R.id.include_share };

	/**
	 * includeIds, includeIcons, includeTitles, includeValues and includeActions are parallel
	 * arrays ordered sign-in, post, read, share; updateLevelViews builds its count arrays in the
	 * same order, so entries must be added or reordered together.
	 */
	private int[] includeIcons = new int[] { R.drawable.sign,
			R.drawable.post, R.drawable.reader, R.drawable.share };

	private int[] includeTitles = new int[] { R.string.sign_in_everyday,
			R.string.post_everyday, R.string.read_everyday,
			R.string.share_everyday };

	/**
	 * Index 0 holds valueZero rather than a string id; it is never resolved, because the sign-in
	 * row takes the branch in updateIncludeViews that hides the count texts instead of calling
	 * getString.
	 */
	private int[] includeValues = new int[] { valueZero,
			R.string.mission_term, R.string.mission_chapter,
			R.string.mission_term_content };

	private int[] includeActions = new int[] { R.string.goto_sign_in,
			R.string.goto_complete, R.string.goto_read,
			R.string.goto_share };
	/**
	 * No data is loaded here; onResume calls loadClicksInfo every time the screen becomes visible,
	 * so the details refresh on each return.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_detail);
		headImageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.log_icon_normal);
		levelImageOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.lv2_on);
		// Extras must be read before bindViews, which passes headUrl to the image loader; missing
		// extras leave userId and headUrl null.
		loadIntentExtras();
		bindViews();
	}

	private void loadIntentExtras() {
		Intent mIntent = getIntent();
		userId = mIntent.getStringExtra("userid");
		headUrl = mIntent.getStringExtra("headurl");
	}

	private void bindViews() {
		headImage  = (ImageView) findViewById(R.id.head);
		imageLoader.displayImage(headUrl, headImage, headImageOptions, null);
		levelImage = (ImageView) findViewById(R.id.level);
		upgradeProgressText = (TextView) findViewById(R.id.upgrade_progress);
		expProgressBar = (TextView) findViewById(R.id.empirical_value_progress_bar);
		levelCurrentText = (TextView) findViewById(R.id.level_current);
		levelNextText = (TextView) findViewById(R.id.level_next);
		privilegeGrid = (MyGridView) findViewById(R.id.gv_privilege);
		privilegeAdapter = new PrivilegeAdapter();
		privilegeGrid.setAdapter(privilegeAdapter);
		privilegeGrid.setFocusable(false);

		todayTotalText = (TextView) findViewById(R.id.today_total_empirical_value);
		todayGetText = (TextView) findViewById(R.id.today_get_empirical_value);
	}


	/**
	 * With no logged-in uid this opens LoginActivity instead of signing in; with no network it
	 * does nothing at all.
	 */
	final void signIn() {
		if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		} else {
			if (CommonUtils.isNetworkAvailable(this)) {
				JSONObject params = new JSONObject();
				try {
					params.put("userid", Integer.parseInt(AppConstants.currentUser.uid));

					// Request type 1 makes onStatUploaded route the reply to handleSignInResult;
					// the uid is parsed to an int so the JSON body carries a number.
					requestEncryptedPost("http://pay.shop.example/Order/GetUserSigninPresent", params.toString(), true, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 加载等级信息
	 */
	public void loadClicksInfo() {
		// Skipped entirely when offline, leaving the current views unchanged. The body's userid
		// comes from the intent extra, not from AppConstants.currentUser.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject params = new JSONObject();
			try {
				params.put("userid", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Request type 0 routes the reply to the level-info branch of onStatUploaded.
				requestEncryptedPost("http://api.reader.example/comic_v2/expinfo", params.toString(), false, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives replies for both requests. An empty result shows the server-error toast for either
	 * type; any exception while parsing is printed and the views keep their previous state.
	 */
	@Override
	protected void onStatUploaded(String result,int requesType) {
		super.onStatUploaded(result,requesType);
		if (TextUtils.isEmpty(result)) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			try {
				if (requesType == 0){
					//请求的是 获取积分等级等信息
					if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
						// "info" is a nested JSON string holding level, exptimes, rolelist,
						// nextlevelexp, nextlevel and expvalue; when it is empty nothing is
						// updated.
						String useName= CommonUtils.getJsonValue(result, "info");

						if( !CommonUtils.isEmptyString(useName) ){
							level = CommonUtils.getJsonValue(useName,"level");
							String task = CommonUtils.getJsonValue(useName,"exptimes");
							if( !CommonUtils.isEmptyString(task)){
								signTimes = CommonUtils.getJsonValue(task,"signtimes");
								blogTimes = CommonUtils.getJsonValue(task,"blogtimes");
								readTimes = CommonUtils.getJsonValue(task,"readtimes");
								shareTimes = CommonUtils.getJsonValue(task,"sharetimes");
								fullInfoTask = CommonUtils.getJsonValue(task,"fullinfotask");
								followTask = CommonUtils.getJsonValue(task,"followtask");
							}
							// 角色等级列表
							String levelList = CommonUtils.getJsonValue(useName,"rolelist");
							if( !CommonUtils.isEmptyString(levelList)){
								// RoleListTypeToken supplies the generic list type for JsonUtils.
								// The loop keeps only roles named by the three ROLE_NAME
								// constants, in server order; e.g. five roles with two matching
								// names yield a two-cell grid.
								roles = JsonUtils.fromJson(levelList,new RoleListTypeToken(this).getType());
								int roleCount =  roles.size();
								List<RoleBean> roleList = new ArrayList<RoleBean>();
								for(int i=0;i<roleCount ; i++){
									RoleBean bean = roles.get(i);
									// 目前只显示 三个特权等级
									if(ROLE_NAME_1.equals(bean.name)){
										roleList.add(bean);
									}else if(ROLE_NAME_2.equals(bean.name)){
										roleList.add(bean);
									}else if(ROLE_NAME_3.equals(bean.name)){
										roleList.add(bean);
									}
								}
								privilegeAdapter.setRoles(roleList);
								// The adapter receives the new list and level before
								// notifyDataSetChanged redraws the grid; level must parse as an
								// integer here.
								privilegeAdapter.setLevel(Integer.parseInt(level));
								privilegeAdapter.notifyDataSetChanged();
							}
							nextLevelExp = CommonUtils.getJsonValue(useName,"nextlevelexp");
							nextLevel = CommonUtils.getJsonValue(useName,"nextlevel");
							expValue = CommonUtils.getJsonValue(useName,"expvalue");
							// Runs after every field is assigned so the bar, labels and task rows
							// reflect one reply; when rolelist is empty the grid keeps its
							// previous roles.
							updateLevelViews();
						}
					} else {
						showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
					}
				}else if (1 == requesType) {

					// 这里是 点击签到按钮之后，服务返回项
					handleSignInResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理签到的返回信息
     */
	private void handleSignInResult(String signInResult) {
		// Only a "200" code is handled; other codes give no feedback. "present" picks the outcome:
		// "0", "-1" and "-2" show long toasts, the last with the value appended, and any other
		// value opens a CheckResultDialog whose listener gets present and the "days" value.
		if ("200".equals(CommonUtils.getJsonValue(signInResult, "code"))) {
			signInResult = CommonUtils.getJsonValue(signInResult, "info");
			final String present = CommonUtils.getJsonValue(signInResult,"present");
			String strDuration = CommonUtils.getJsonValue(signInResult,"days");
			switch (present) {
			case "0":
				ToastUtils.showLong(this,(getString(R.string.check_unluck)));
				break;
			case "-1":
				ToastUtils.showLong(this,getString(R.string.check_alread));
				break;
			case "-2":
				ToastUtils.showLong(this,getString(R.string.check_fail)+present);
				break;
			default:
				CheckResultDialog checkResultDialog = new CheckResultDialog(this);
				checkResultDialog.setOnCheckClickListener(new CheckSuccessClickListener(this,
						checkResultDialog,present,strDuration));
				checkResultDialog.show();
				break;
			}
			// 说明现在的状态不是今天
			if(!CommonUtils.isToday(PrefsUtils.getPref(this, "sign_in_date", AppConstants.currentUser.uid,""))){
				totalEmpiricalValue = 0;
				todayEmpiricalValue = 0;
				addExperience("signtimes",1);   // 增加签到经验操作
			}

		}
	}

	/**
	 * 根据完成情况 更新视图
	 */
	private void updateIncludeViews(int[] includeIds,int[] includeIcons,int[] includeTitles,
									int[] completeOns,int[] includeRewards,int[] includeValues,
									int[] valueCounts, int[] includeActions){
		// Each index is one task row: completeOns is how often it was done today, includeRewards
		// the daily cap, valueCounts the experience per completion. Today adds
		// valueCounts*completeOns and the maximum adds valueCounts*includeRewards; e.g. posting
		// once with cap 2 at 2 points adds 2 and 4. The four main rows give a maximum of 5+4+2+5 =
		// 16.
		int mlenght = includeIds.length;
		for (int i = 0; i <mlenght; i++) {
			View view = findViewById(includeIds[i]);
			// 经验值和 今天任务最大经验值
			todayEmpiricalValue += valueCounts[i] * completeOns[i];
			totalEmpiricalValue += valueCounts[i] * includeRewards[i];

			ImageView viewIv = (ImageView) view.findViewById(R.id._view_IV);
			TextView textPrefix = (TextView) view.findViewById(R.id.empirical_value_count_left);
			TextView empiricalValueCount = (TextView) view.findViewById(R.id.empirical_value_count);
			TextView textTaskPost = (TextView) view.findViewById(R.id.total_empirical_value_count_left);
			TextView totalEmpiricalValueCount = (TextView) view.findViewById(R.id.total_empirical_value_count);
			TextView textTaskSuffix = (TextView) view.findViewById(R.id.total_empirical_value_count_right);
			TextView addEmpiricalValue = (TextView) view.findViewById(R.id.add_empirical_value);
			TextView btnComplete = (TextView) view.findViewById(R.id._tv_btn);

			//适用于 改善信息和关注
			if(includeIds[i] == R.id.include_improve ){
				// For the improve row the per-completion value is 20 and completeOns is 0 or 1, so
				// the product is 20 only when done; the row is then hidden and its contribution
				// subtracted again, leaving both totals as if it were absent. The follow row uses
				// 5 the same way.
				if((valueCounts[i] * completeOns[i]) ==20 ){// 已经完成下面条件
					view.setVisibility(View.GONE);
					todayEmpiricalValue = todayEmpiricalValue -valueCounts[i] * completeOns[i] ;     //今日所获得经验
					totalEmpiricalValue = totalEmpiricalValue - valueCounts[i] * includeRewards[i];  // 今日最大经验
					if(CommonUtils.isToday(PrefsUtils.getPref(this, "isImprove_time",AppConstants.currentUser.uid,""))){
						PrefsUtils.setPref(this, "isImprove_time",AppConstants.currentUser.uid, CommonUtils.getCurrentDate());    //如果今日完成，存入日期
					}
				}else{
					view.setVisibility(View.VISIBLE);
				}
			}
			if(includeIds[i] == R.id.include_concern ){                    //关注
				if( (valueCounts[i] * completeOns[i]) ==5){
					view.setVisibility(View.GONE);
					todayEmpiricalValue = todayEmpiricalValue -valueCounts[i] * completeOns[i] ;     //今日所获得经验
					totalEmpiricalValue = totalEmpiricalValue - valueCounts[i] * includeRewards[i];  // 今日最大经验
					if(CommonUtils.isToday(PrefsUtils.getPref(this, "isConcern_time",AppConstants.currentUser.uid,""))){
						PrefsUtils.setPref(this, "isConcern_time",AppConstants.currentUser.uid, CommonUtils.getCurrentDate());    //如果今日完成，存入日期
					}
				}else{
					view.setVisibility(View.VISIBLE);
				}
			}
			viewIv.setImageResource(includeIcons[i]);
			textPrefix.setText(getString(includeTitles[i]));

			// Only post, read and share show done and cap counts with a unit suffix from
			// includeValues; every other row, including sign-in, improve and follow, hides those
			// texts.
			if(includeIds[i] == R.id.include_post
					|| includeIds[i] == R.id.include_reader
					||includeIds[i] == R.id.include_share){
				empiricalValueCount.setText(""+completeOns[i]);


				totalEmpiricalValueCount.setText(""+includeRewards[i]);
				textTaskSuffix.setText(getString(includeValues[i]));
			}else{
				empiricalValueCount.setVisibility(View.GONE);
				textTaskPost.setVisibility(View.GONE);
				totalEmpiricalValueCount.setVisibility(View.GONE);
				textTaskSuffix.setVisibility(View.GONE);
			}
			// Shows the most experience the row can give in a day; e.g. post shows 2*2 = 4,
			// improve 20*1 = 20.
			addEmpiricalValue.setText(""+valueCounts[i]*includeRewards[i]);

			// A row stays actionable until its count reaches the cap, e.g. post done once of 2,
			// and gets a click listener bound to that row's view; once reached it switches to the
			// completed style and this branch sets no listener.
			if(completeOns[i] < includeRewards[i]){
				btnComplete.setBackgroundResource(R.drawable.integral_normal);
				btnComplete.setText(getString(includeActions[i]));
				btnComplete.setTextColor(0xFFE7370C);
				btnComplete.setOnClickListener(new RankDetailClickListener(this, view));
			}else{
				btnComplete.setBackgroundResource(R.drawable.integral_selected);
				btnComplete.setText(getString(R.string.completed));
				btnComplete.setTextColor(Color.WHITE);
			}
		}
		// Written after the loop, so the labels show everything accumulated since the last reset;
		// updateLevelViews makes up to three passes (main rows, improve, follow) and each one
		// rewrites them.
		todayGetText.setText("" + todayEmpiricalValue);
		todayTotalText.setText("" + totalEmpiricalValue);
	}

	/********************************************** 权限设置 ********************************************/
	/**
	 * Describe:界面上显示特权的角色
	 * 
	 */
	public class RoleViewHolder {
		/**
		 * Caches the child views of one grid cell; stored as the cell's tag so recycled cells skip
		 * findViewById.
		 */
		public TextView levelText;
		public TextView nameText;
		public LinearLayout shade;
		public ImageView image;
		public ImageView newSign;
	}
	
	/**
	 * Feeds the privilege grid from the filtered list set in onStatUploaded; the list starts
	 * empty, so the grid shows nothing until the first reply.
	 */
	class PrivilegeAdapter extends BaseAdapter {
		
		private List<RoleBean> roles = new ArrayList<RoleBean>();
		private int level;
		private int roleCount;

		public void setLevel(int level) {
			this.level = level;
		}
		
		public void setRoles(List<RoleBean> roles) {
			this.roles = roles;
			roleCount = roles.size();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, and getItem returns null past the end instead of
			// throwing.
			return roles != null ? roles.size():0;
		}

		@Override
		public Object getItem(int position) {
			return position >= getCount() ? null : roles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are inflated once from cgy_rank_circle and reused through the holder stored in
			// the tag.
			final RoleBean role = roles.get(position);
			RoleViewHolder holder = null;
			if (convertView == null) {
				holder = new RoleViewHolder();
				convertView = View.inflate(RankDetailActivity.this, R.layout.cgy_rank_circle, null);
				holder.image = (ImageView) convertView.findViewById(R.id.privilege_image);
				holder.shade = (LinearLayout) convertView.findViewById(R.id.privilege_lay_shade);
				holder.levelText = (TextView) convertView.findViewById(R.id.privilege_lv_text);
				holder.newSign = (ImageView) convertView.findViewById(R.id.new_sign);

				holder.nameText = (TextView) convertView.findViewById(R.id.privilege_gridview_name);
				convertView.setTag(holder);
			} else {
				holder = (RoleViewHolder) convertView.getTag();
			}
			
			ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
			// Each image is a square a third of the screen width after 60 dp of spacing; e.g. a
			// 1080 px screen at 3x density gives (1080 - 180) / 3 = 300 px.
			imageParams.width = (screenWidth - DensityUtils.dpToPx(RankDetailActivity.this, 60.0F)) / 3;
			imageParams.height = (screenWidth - DensityUtils.dpToPx(RankDetailActivity.this, 60.0F)) / 3;
			holder.image.setLayoutParams(imageParams);

			// 这里图片显示命名，来源服务器接口的图片数组名称没有规则，使用时候很不方便
			if(ROLE_NAME_1.equals(role.name)){
				holder.image.setImageResource(R.drawable.lv2_on);
			}else if(ROLE_NAME_2.equals(role.name)){
				holder.image.setImageResource(R.drawable.lv3_on);
			}else if(ROLE_NAME_3.equals(role.name)){
				holder.image.setImageResource(R.drawable.lv4_on);
			}

			// 该等级 不拥有有  0.no,1.yes
			if ("0".equals(role.own)) {
				// A role the user lacks (own "0") is covered by the shade and labeled with the
				// level that unlocks it, e.g. "LV3 "; any other own value hides both.
				holder.shade.setVisibility(View.VISIBLE);
				holder.levelText.setVisibility(View.VISIBLE);
				holder.levelText.setText("LV" + role.level + " ");
			} else {
				holder.shade.setVisibility(View.GONE);
				holder.levelText.setVisibility(View.GONE);
			}

			holder.nameText.setText(role.name);
			return convertView;
		}
	}

   ///////////////////////////////////////////  初始化界面时候进行设置
	private void updateLevelViews() {
		// Both numbers are required, otherwise the bar keeps its last state. Scale is current over
		// needed experience: 30/120 = 0.25 draws a 400 px bar 100 px wide; at 1.0 or more the
		// full-bar background is used and the width is left as is.
		if (!TextUtils.isEmpty(expValue) && !TextUtils.isEmpty(nextLevelExp)) {
			upgradeProgressText.setText( getString(R.string.upgrade_progress) + expValue + "/" + nextLevelExp);
			double scale = Integer.parseInt(expValue) /(Integer.parseInt(nextLevelExp) * 1.0);
			if( scale <1.0 ) {
				expProgressBar.setBackgroundResource(R.drawable.shape_level_progress_bar);
				ViewGroup.LayoutParams progressParams = expProgressBar
						.getLayoutParams();
				// The new width is a fraction of the bar's full width, measured before its first resize.
				if (expProgressFullWidth == 0) {
					expProgressFullWidth = expProgressBar.getWidth();
				}
				progressParams.width = (int) (scale * expProgressFullWidth);
				expProgressBar.setLayoutParams(progressParams);
			}else {
				expProgressBar.setBackgroundResource(R.drawable.shape_level_progress_total_bar);
			}
		}

		if (!TextUtils.isEmpty(level)) {
			levelCurrentText.setText( getString(R.string.lv) + level + " "	);
			// Level "10" is treated as the top and shows MAX, as does an empty nextLevel;
			// otherwise the label is level + 1, not the nextLevel value.
			if (!TextUtils.isEmpty(nextLevel) && !"10".equals(level)) {
				levelNextText.setText(getString(R.string.lv)
						+ (Integer.parseInt(level) + 1) + " ");
			} else {
				levelNextText.setText(getString(R.string.lv) + "MAX " );
			}
		}

		setLevelIcon(levelImage, level);
		// -----------------------------------------------
		int is_sign = getLimitedValue(signTimes, valueZero, valueOne);
		int post = getLimitedValue(blogTimes, valueZero, 2);
		int is_read = getLimitedValue(readTimes, valueZero, valueOne);
		int is_share = getLimitedValue(shareTimes, valueZero, valueOne);

		// 当前是否签到，以及是否签到
		if(is_sign == 1){
			// When the server reports a task done, today's date is stored under the user's uid
			// unless already today; handleSignInResult reads sign_in_date to avoid adding sign-in
			// experience twice.
			if(!CommonUtils.isToday(PrefsUtils.getPref(this, "sign_in_date", AppConstants.currentUser.uid,""))){
				PrefsUtils.setPref(this, "sign_in_date", AppConstants.currentUser.uid,CommonUtils.getCurrentDate());
			}
		}
		if(is_read == 1){
			if(!CommonUtils.isToday(PrefsUtils.getPref(this, "read_date", AppConstants.currentUser.uid,""))){
				PrefsUtils.setPref(this, "read_date", AppConstants.currentUser.uid,CommonUtils.getCurrentDate());
			}
		}
		if(is_share == 1){
			if(!CommonUtils.isToday(PrefsUtils.getPref(this, "share_date", AppConstants.currentUser.uid,""))){
				PrefsUtils.setPref(this, "share_date", AppConstants.currentUser.uid,CommonUtils.getCurrentDate());
			}
		}

		// 签到等于1 视为完成
		int [] completeOns = new int[] { is_sign, post, is_read,is_share };
		// 每项任务每日的次数上限
		int [] includeRewards =  new int[]{1,2,1,1};
		// 每项任务单次可得的经验值
		int [] validRewards =  new int[]{5,2,2,5};
		// 适配布局
		updateIncludeViews(includeIds, includeIcons, includeTitles,completeOns,
				includeRewards,includeValues,validRewards,includeActions);


		//添加判断 适用于 改善信息和关注
		int is_improve = getLimitedValue(fullInfoTask, valueZero, valueOne);   //当前是否完善资料
		int is_concern = getLimitedValue(followTask, valueZero, valueOne);   //当前是否关注

		// Only the first reported completion stores the date and sets the status flag; later
		// replies keep the original date.
		if(is_improve ==1 ){                        //判断当前是否完善资料
			if(PrefsUtils.getPref(this, "isImprove_status",AppConstants.currentUser.uid,false)){

			}else{
				PrefsUtils.setPref(this, "isImprove_time",AppConstants.currentUser.uid, CommonUtils.getCurrentDate());    //存入日期
				PrefsUtils.setPref(this, "isImprove_status",AppConstants.currentUser.uid,true);     // 已经完善了资料
			}
		}
		if(is_concern ==1 ){                        //判断当前是否完成关注
			if(PrefsUtils.getPref(this, "isConcern_status",AppConstants.currentUser.uid,false)){

			}else{
				PrefsUtils.setPref(this, "isConcern_time",AppConstants.currentUser.uid, CommonUtils.getCurrentDate());    //存入日期
				PrefsUtils.setPref(this, "isConcern_status",AppConstants.currentUser.uid,true);     // 已经完完成关注
			}
		}
		//完善资料页面
		if(is_improve == 0 || CommonUtils.isToday(PrefsUtils.getPref(this, "isImprove_time",AppConstants.currentUser.uid,""))){
			// The improve row is built when not completed, or when completed today, in which case
			// updateIncludeViews hides it and removes its 20 points from the totals.
			addIncludeItem(
					R.id.include_improve,
					R.drawable.edit_data,
					R.string.improve_once,
					R.string.goto_improve,
					valueZero,
					is_improve,valueOne,20);
		}
		//关注页面
		if(is_concern == 0 || CommonUtils.isToday(PrefsUtils.getPref(this, "isConcern_time",AppConstants.currentUser.uid,""))){
			// The follow row uses the same rule with 5 points per completion.
			addIncludeItem(
					R.id.include_concern,
					R.drawable.attention,
					R.string.concern_once,
					R.string.goto_concern,
					valueZero,
					is_concern,valueOne,5);
		}

	}

	/**
	 * 添加 完善资料 关注
     */
	private void addIncludeItem(int includeId,int includeIcon,int includeTitle, int includeAction,int includeRewards,int complateOn,int valueCounts,int validRewards){
		// Wraps one row in single-element arrays. By position they reach updateIncludeViews as
		// completeOns {done}, includeRewards {1}, includeValues {0} and valueCounts {20 or 5}; the
		// zero is never resolved as a string because these rows hide their count texts.
		int [] mIncludeIds = new int[]{includeId};
		int [] mIncludeIcons = new int[]{includeIcon};
		int [] mIncludeTitles = new int[]{includeTitle};
		int [] mIncludeRewards = new int[]{includeRewards};
		int [] mIncludeActions = new int[] { includeAction };

		int [] mCompleteOns = new int[] { complateOn };
		int [] includeRewardss =  new int[]{valueCounts};
		// 增加经验值
		int [] validRewardss =  new int[]{validRewards};

		updateIncludeViews(mIncludeIds, mIncludeIcons, mIncludeTitles,mCompleteOns,
				includeRewardss,mIncludeRewards,validRewardss,mIncludeActions);

	}

	/**
	 * Returns min when src is null or empty, otherwise the parsed value capped at max; e.g. "3"
	 * with max 2 gives 2. Values below min pass through, and a non-numeric string throws
	 * NumberFormatException.
	 */
	private int getLimitedValue(String src ,int min,int max){
		int result ;
		if(!TextUtils.isEmpty(src)){
			result = Integer.parseInt(src)<max?Integer.parseInt(src):max;
		}else{
			result = min;
		}
		return result;
	}

	/**
	 * Any click routed to this method closes the screen.
	 */
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		f.b(this);
		totalEmpiricalValue = 0;
		todayEmpiricalValue = 0;
		// Reloads all level data every time the screen becomes visible, after the counters are
		// cleared.
		loadClicksInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);
	}

	/**
	 * Back finishes the activity; true is returned for every key, so other keys are consumed here
	 * without action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

}
