/*
 * Dialog confirm handler that turns the typed content into a draft post and closes the sending
 * screen. It parses topics and @ mentions from the content, copies each picture's path and source
 * from the image adapter, and stamps the current user and time. It then passes the bean to
 * saveDraft. The dialog is dismissed and the activity finished whether or not building the draft
 * threw.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.bean.AtBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class SendBlogConfirmListener implements DialogInterface.OnClickListener {
    final BlogNoticeSendActivity activity;
    final String content;

    SendBlogConfirmListener(BlogNoticeSendActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.topicItems = activity.parseTopics(content);
            activity.atItems = activity.parseAts(content);
            // A null adapter counts as zero pictures, and picurls is then left unset.
            activity.pictureCount = activity.imageAdapter == null ? 0 : activity.imageAdapter.getList().size();

            BlogListBean bean = new BlogListBean();
            bean.id = "-1";
            if (activity.pictureCount > 0) {
                ArrayList<WeiboPicUrlBean> picUrlList = new ArrayList<>();
                for (int i = 0; i < activity.pictureCount; i++) {
                    picUrlList.add(new WeiboPicUrlBean(activity.imageAdapter.getList().get(i).path, activity.imageAdapter.getList().get(i).source));
                }
                bean.picurls = picUrlList;
            }

            // Each parsed mention keeps its length, begin index and user id. The list is set on
            // the bean even when it is empty.
            ArrayList<AtBean> atList = new ArrayList<>();
            for (int i = 0; i < activity.atItems.size(); i++) {
                atList.add(new AtBean(activity.atItems.get(i).length, activity.atItems.get(i).beginindex, activity.atItems.get(i).userid));
            }
            bean.ats = atList;

            ArrayList<TopicBean> topicList = new ArrayList<>();
            for (int i = 0; i < activity.topicItems.size(); i++) {
                // Null topic ids and texts become empty strings, so TopicBean never receives null
                // for them.
                topicList.add(new TopicBean(activity.topicItems.get(i).length, activity.topicItems.get(i).topicid == null ? "" : activity.topicItems.get(i).topicid, activity.topicItems.get(i).beginindex, activity.topicItems.get(i).topiccontent == null ? "" : activity.topicItems.get(i).topiccontent));
            }
            bean.topics = topicList;
            bean.content = content;
            // Formatted with the default time zone in a 24-hour pattern.
            bean.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            bean.type = "1";
            // AppConstants.currentUser must be set. A null user throws here, which skips saveDraft
            // but still closes the screen.
            bean.userid = AppConstants.currentUser.uid;
            bean.profileimageurl = AppConstants.currentUser.profileimageurl;
            bean.screenname = AppConstants.currentUser.screenname;
            activity.saveDraft(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so a failure in any step above still dismisses the dialog and
        // finishes, and saveDraft is skipped.
        dialog.dismiss();
        activity.finish();
    }
}
