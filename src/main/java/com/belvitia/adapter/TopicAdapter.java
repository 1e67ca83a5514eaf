/*
 * Lists searched topics in item_hot_topics rows, showing each topic's text and discussion count,
 * and opens the topic's blog list through TopicClickListener when a row is tapped.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.SearchTopicBean;

public class TopicAdapter extends
        BaseListAdapter<SearchTopicBean> {
    Context context;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getContentView() {
        return R.layout.item_hot_topics;
    }

    @Override
    public void initView(View convertView, int position,
            ViewGroup parent) {
        TextView topic = getView(convertView,
                R.id.tv_hot_topic);
        TextView disscusNum = getView(convertView,
                R.id.tv_disscuss_num);

        final RelativeLayout rl_root = getView(convertView,
                R.id.rl_root);

        final SearchTopicBean bean = getItem(position);
        topic.setText(bean.content);
        // A null or empty blogcount shows as "0": a count of "12" reads "12" followed by the
        // disscuss_num text, a missing count "0" followed by it.
        String num = TextUtils
                .isEmpty(bean.blogcount) ? "0"
                : bean.blogcount;
        disscusNum.setText(num
                + context
                        .getString(R.string.disscuss_num));

        rl_root.setOnClickListener(new TopicClickListener(this, bean));
    }
}
