/*
 * Tapping an album row opens VideoViewActivity for the last entry in the album's tvIds.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.IqiyiAlbumBean;

class VideoAlbumItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        try
        {
            IqiyiAlbumBean albumBean = (IqiyiAlbumBean)activity.adapter.getItem(i);
            Intent intent = new Intent(activity, VideoViewActivity.class);
            // The last element is sent as text, so tvIds [101, 102, 103] gives "103". An empty
            // list makes get(-1) throw; the catch below swallows the exception and nothing opens.
            intent.putExtra("tvId", (new StringBuilder()).append("").append(albumBean.tvIds.get(-1 + albumBean.tvIds.size())).toString());
            activity.startActivity(intent);
        }
        catch (Exception e) { }
    }

    VideoAlbumItemClickListener(VideoListActivity activity)
    {
        this.activity = activity;
    }

    final VideoListActivity activity;
}
