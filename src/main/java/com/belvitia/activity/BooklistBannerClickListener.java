/*
 * Opens the target of the topic banner on the booklist detail screen. It copies the activity's
 * topicDetail into a BookShopBannerBean. For target method "9" it splits the target argument on
 * "|" into a keyword and a kind and routes on the kind itself; every other method goes to
 * openBannerTarget with the copied bean.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.utils.CommonUtils;

class BooklistBannerClickListener implements View.OnClickListener {
    final BooklistDetailActivity activity;

    BooklistBannerClickListener(BooklistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BookShopBannerBean bookShopBannerBean = new BookShopBannerBean();
        bookShopBannerBean.targetargument = activity.topicDetail.targetargument;
        bookShopBannerBean.targetmethod = activity.topicDetail.targetmethod;
        bookShopBannerBean.title = activity.topicDetail.title;
        bookShopBannerBean.cornermark = "";
        bookShopBannerBean.name = "";
        bookShopBannerBean.description = activity.topicDetail.description;

        if (activity.topicDetail != null) {
            if (activity.topicDetail.targetmethod.equals("9")) {
                // The pipe is escaped because split takes a regex. For example, "abc|3" gives
                // ["abc", "3"], while an argument with no pipe or with extra pipes gives a length
                // other than 2, and nothing opens.
                String[] itemUrlArray = activity.topicDetail.targetargument.split("\\|");
                if (itemUrlArray.length == 2) {
                    // Kind "3" is a topic list. A keyword opens another BooklistDetailActivity for
                    // it, with the topic title under "tittle"; a blank keyword goes to the tab
                    // screen instead.
                    if (itemUrlArray[1].equals("3")) {// 专题列表
                        if (!CommonUtils.isBlank(itemUrlArray[0])) {
                            Intent intent = new Intent(activity,
                                    BooklistDetailActivity.class)
                                    .putExtra("keyword", itemUrlArray[0])
                                    .putExtra("tittle", activity.topicDetail.title);
                            activity.startActivity(intent);
                        } else {
                            // finishAllActivities on the shared ActivityStack runs first. Then
                            // TabSelectActivity starts with tag "2" and flag 4, and this activity
                            // finishes as well.
                            ActivityStack.getInstance().finishAllActivities();
                            activity.startActivity(new Intent(activity,
                                    TabSelectActivity.class)
                                    .putExtra("tag", "2")
                                    .putExtra("flag", 4));
                            activity.finish();
                        }
                    } else if (itemUrlArray[1].equals("2")) {// 访问的是专题详情页
                        if (!CommonUtils.isBlank(itemUrlArray[0])) {
                            activity.startActivity(new Intent(activity,
                                    TopicDetailActivity.class)
                                    .putExtra("keyword", itemUrlArray[0])
                                    .putExtra("tittle", activity.topicDetail.title)
                                    .putExtra("isTopicDetail", true)
                            );
                        } else {
                            activity.startActivity(new Intent(activity,
                                    TabTopicActivity.class));
                        }

                    }
                }
            } else {
                activity.openBannerTarget(activity, bookShopBannerBean, null);
            }
        }
    }
}
