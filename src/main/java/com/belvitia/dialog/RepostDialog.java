/*
 * Action sheet for a comment, offering reply, repost, report and, when allowed, delete. setData
 * supplies the post, the comment entry and the delete permission, and must run before the dialog
 * is first shown because bindViews reads canDelete once in onCreate. Reply and repost send
 * logged-out users to the login screen. Report and delete each open a CommonDialog stored in
 * confirmDialog. Its listener, ReportConfirmListener or DeleteConfirmListener, reads this dialog's
 * fields after the sheet has already been dismissed.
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
 * 对评论进行回复、转发、举报或删除的Dialog
 */

public class RepostDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout replyLayout;
	private RelativeLayout repostLayout;
	private RelativeLayout reportLayout;
	private RelativeLayout deleteLayout;
	/**
	 * Package-private so that the confirm listeners can read them.
	 */
	WeiboDetailBean detail;
	WeiboListBean listBean;
	private boolean canDelete = false;
	Context context;
	CommonDialog confirmDialog;

	public RepostDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.context = context;
	}

	public void setData(WeiboDetailBean tag, WeiboListBean bean,
			boolean canDelete) {
		this.detail = tag;
		this.listBean = bean;
		this.canDelete = canDelete;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_handle_comment);
		bindViews();
		setListeners();
	}

	private void bindViews() {
		replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
		repostLayout = (RelativeLayout) findViewById(R.id.rl_repost);
		reportLayout = (RelativeLayout) findViewById(R.id.popup_report);
		deleteLayout = (RelativeLayout) findViewById(R.id.popup_delete);
		// The delete row is shown only if canDelete was true when the dialog was created; a later
		// setData call does not update it.
		deleteLayout.setVisibility(canDelete ? View.VISIBLE : View.GONE);
	}

	private void setListeners() {
		replyLayout.setOnClickListener(this);
		repostLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_reply:
			// An empty uid means no user is logged in, so the user is sent to log in instead.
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
		case R.id.popup_report:
			// 进行举报
			confirmDialog = new CommonDialog(context, context.getResources()
					.getString(R.string.sure_report),
					new ReportConfirmListener(this));
			confirmDialog.show();
			dismiss();
			break;
		case R.id.popup_delete:
			confirmDialog = new CommonDialog(context, context.getResources()
					.getString(R.string.reDelete),
					new DeleteConfirmListener(this));
			confirmDialog.show();
			dismiss();
			break;
		}

	}

	private void startLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Replies under the post with type "1", targeting the comment's author and id; hasReply is
	 * true when the comment's type is "1".
	 */
	private void startReply() {
		Intent toReply = new Intent(context, BlogReplyActivity.class);
		toReply.putExtra("blogid", detail.id);
		toReply.putExtra("bloguserid", detail.userid);
		toReply.putExtra("type", "1");
		toReply.putExtra("typetagid", listBean.userid);
		toReply.putExtra("typetagname", listBean.screenname);
		toReply.putExtra("tagid", listBean.id);
		toReply.putExtra("hasReply",
				listBean.type.equals("1") ? true : false);
		context.startActivity(toReply);
	}

	/**
	 * The comment supplies the mention and the quoted text, and the post supplies the author, text
	 * and cover shown in the preview.
	 */
	private void startRepost() {
		Intent intentRepost = new Intent(context, RePostDiscussActivity.class);
		intentRepost.putExtra("from", "list");
		intentRepost.putExtra("repostContent", listBean.content);
		intentRepost.putExtra("atid", listBean.userid);
		intentRepost.putExtra("atscreenname", listBean.screenname);
		// For a forward (type "3") the preview describes the forwarded original; the cover is its
		// first small picture, or else its profile image.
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
			// Other posts take the repost bean from the hosting activity, which must be a
			// NewWeiboDetailActivity.
			intentRepost
					.putExtra("repostBean", ((NewWeiboDetailActivity)context).loadClicksInfo());
		}
		context.startActivity(intentRepost);
	}
}
