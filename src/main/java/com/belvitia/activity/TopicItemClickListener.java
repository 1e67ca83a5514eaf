/*
 * Tap handler for the topic list. Target method "9" opens a book list or topic screen chosen from
 * the item's argument; any other method is handed to openBannerTarget as a banner built from the
 * item.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.TopicDetailBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.utils.CommonUtils;

class TopicItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    public void onItemClick(
            AdapterView<?> adapterview, View view, int i, long l)
    {
        try {
            // Any exception in the lookup or branching below, such as a null targetmethod, is
            // caught and ignored, so the tap does nothing.
            TopicDetailBean specialListBean = activity.topicListAdapter.getItemAt(i);
            // Only these fields are copied; cornermark and name are set to empty strings for the
            // banner path.
            BookShopBannerBean bannerBean = new BookShopBannerBean();
            bannerBean.targetargument = specialListBean.targetargument;
            bannerBean.targetmethod = specialListBean.targetmethod;
            bannerBean.title = specialListBean.title;
            bannerBean.cornermark = "";
            bannerBean.name = "";
            bannerBean.description = specialListBean.description;
            if(specialListBean!=null){
                if(specialListBean.targetmethod.equals("9")){
                    // targetargument is "<keyword>|<type>"
                    String[] strings=specialListBean.targetargument.split("\\|");
                    // split drops trailing empty strings, so "abc|" yields one part and is
                    // ignored, while "|2" yields "" and "2". Any count other than two parts does
                    // nothing.
                    if(strings.length==2){
                        // Type "3" is a book list, so "abc|3" opens BooklistDetailActivity with
                        // keyword "abc" and the item title as the tittle extra.
                        if(strings[1].equals("3")){
                            if(!CommonUtils.isEmpty(strings[0])){
                                activity.startActivity(new Intent(activity, BooklistDetailActivity.class)
                                        .putExtra("keyword", strings[0]).putExtra("tittle", specialListBean.title));
                            }else {
                                // An empty keyword clears the activity stack, opens
                                // TabSelectActivity with tag "2" and flag 4, then closes this
                                // screen.
                                ActivityStack.getInstance().finishAllActivities();
                                activity.startActivity(new Intent(activity, TabSelectActivity.class)
                                        .putExtra("tag", "2").putExtra("flag", 4));
                                activity.finish();
                            }

                        }else if(strings[1].equals("2")){
                            // Type "2" is a topic: a keyword opens another TopicDetailActivity
                            // with isTopicDetail set, and an empty one opens TabTopicActivity.
                            // Other type values do nothing.
                            if(!CommonUtils.isEmpty(strings[0])){
                                activity.startActivity(new Intent(activity, TopicDetailActivity.class)
                                        .putExtra("keyword", strings[0]).putExtra("tittle", specialListBean.title).putExtra("isTopicDetail", true));
                            }else {
                                activity.startActivity(new Intent(activity, TabTopicActivity.class));
                            }

                        }
                    }

                }else{
                    // The screen serves as both the caller and the context argument, and the third
                    // argument is null.
                    activity.openBannerTarget(activity,bannerBean,null);
                }
            }
        } catch (Exception e) {
        }

    }

    TopicItemClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    final TopicDetailActivity activity;
}
