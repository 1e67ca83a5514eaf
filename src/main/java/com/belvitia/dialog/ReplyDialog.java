/*
 * Action sheet for a repost entry offering reply, repost and report. setData must supply the post
 * detail and the list entry before an action is tapped, because each action reads them. Reply and
 * repost check the logged-in user id first and send a logged-out user to the login screen with a
 * toast. Report opens a confirmation dialog whose listener, RepostReportListener, reads this
 * dialog's context, detail and confirmDialog fields. After each action this sheet dismisses
 * itself.
 */
package com.belvitia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.RePostDiscussActivity;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.bean.WeiboListBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.view.CommonDialog;

/**
 * 该类控制对转发评论进行回复和转发或举报
 */

public class ReplyDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout replyLayout;
	private RelativeLayout repostLayout;
	private RelativeLayout reportLayout;
	/**
	 * Package-private so that RepostReportListener can read them.
	 */
	WeiboDetailBean detail;
	private WeiboListBean listBean;
	Context context;
	CommonDialog confirmDialog;

	public ReplyDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.context = context;
	}

	/**
	 * tag is the post being viewed; bean is the tapped list entry.
	 */
	public void setData(WeiboDetailBean tag, WeiboListBean bean) {
		this.detail = tag;
		this.listBean = bean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_handle_repost);
		bindViews();
		setListeners();
	}

	private void bindViews() {
		replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
		repostLayout = (RelativeLayout) findViewById(R.id.rl_repost);
		reportLayout = (RelativeLayout) findViewById(R.id.rl_report);
	}

	private void setListeners() {
		replyLayout.setOnClickListener(this);
		repostLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_reply:
			// An empty uid means no user is logged in.
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				// 未登录状态
				Toast.makeText(context, context.getString(R.string.login_reply),
						Toast.LENGTH_SHORT).show();
				startLogin();
			} else {
				startReply();
			}
			dismiss();
			break;
		case R.id.rl_repost:
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				// 未登录状态
				Toast.makeText(context,
						context.getString(R.string.login_forward),
						Toast.LENGTH_SHORT).show();
				startLogin();
			} else {
				startRepost();
			}
			dismiss();
			break;
		case R.id.rl_report:
			// 进行举报
			showReportConfirm();
			dismiss();
			break;
		}

	}

	private void startLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Replies to the list entry's post id and author, with type "0".
	 */
	private void startReply() {
		Intent toReply = new Intent(context, BlogReplyActivity.class);
		toReply.putExtra("blogid", listBean.id);
		toReply.putExtra("type", "0");
		toReply.putExtra("bloguserid", listBean.userid);
		context.startActivity(toReply);
	}

	/**
	 * Prefills the repost screen with the list entry's text and author, plus a preview of the post
	 * being shown.
	 */
	private void startRepost() {
		Intent intentRepost = new Intent(context, RePostDiscussActivity.class);
		intentRepost.putExtra("from", "list");
		intentRepost.putExtra("repostContent", listBean.content);
		intentRepost.putExtra("atid", listBean.userid);
		intentRepost.putExtra("atscreenname", listBean.screenname);
		// Type "3" marks a post that is itself a forward, so the preview uses the forwarded
		// original: its author, its text (empty when blank), and its first small picture, or its
		// profile image when it has no pictures.
		if ("3".equals(detail.type)) {
			intentRepost.putExtra("author",
					detail.forwardinfo.screenname);
			intentRepost.putExtra("repost_content",
					TextUtils.isEmpty(detail.forwardinfo.content) ? ""
							: detail.forwardinfo.content);
			intentRepost.putExtra(
					"coverurl",
					detail.forwardinfo.picurls != null
							&& detail.forwardinfo.picurls.size() > 0 ? detail.forwardinfo.picurls
							.get(0).smallpictureurl
							: detail.forwardinfo.profileimageurl);
			intentRepost.putExtra("repostBean",
					detail.forwardinfo);
		} else {
			intentRepost.putExtra("author", detail.screenname);
			intentRepost.putExtra("repost_content",
					TextUtils.isEmpty(detail.content) ? "" : detail.content);
			intentRepost
					.putExtra(
							"coverurl",
							detail.picurls != null && detail.picurls.size() > 0 ? detail.picurls
									.get(0).smallpictureurl : detail.profileimageurl);
			// For other posts the repost bean comes from the hosting activity, so context must be
			// a NewWeiboDetailActivity.
			intentRepost.putExtra("repostBean",
					 ((NewWeiboDetailActivity)context).loadClicksInfo());
		}
		context.startActivity(intentRepost);
	}

	private void showReportConfirm() {
		confirmDialog = new CommonDialog(context, context.getResources()
				.getString(R.string.sure_report),
				new RepostReportListener(this));
		confirmDialog.show();

	}

}
