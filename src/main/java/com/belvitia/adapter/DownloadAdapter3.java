/*
 * Binds download groups to list rows: each row shows a cover loaded through Universal Image
 * Loader, a name, and a status-driven progress area and action button. Each bind gives the button
 * a new listener object holding this adapter, the bean and its position. Those listeners read and
 * change items, reuse taskValues and query database, so these fields are state shared between the
 * adapter and them. setItems only replaces the data; rows are redrawn through
 * notifyDataSetChanged, which the listeners call after changing a status.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理盒子列表的adapter
 */
@SuppressWarnings("rawtypes")
public class DownloadAdapter3 extends BaseAdapter {

    // 数据
    List<DownloadBean> items = new ArrayList<>(10);
    /**
     * Read by GotoManagementListener and the pause, resume and retry listeners to start activities
     * and services.
     */
    Context context;
    private LayoutInflater inflater;
    // UIL
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    /**
     * Queried by the pause, resume and retry listeners for the group's rows in BOOK_INFO.
     */
    DatabaseHelper database;
    /**
     * Scratch list reused on each listener click: it is cleared, filled with MID/CID pairs, then
     * sent to the service. It is created as an ArrayList, which the listeners' cast to ArrayList
     * relies on.
     */
    List<ContentValues> taskValues = new ArrayList<>();

    /**
     * 构造器
     *
     * @param context
     * @param imageLoader
     */
    public DownloadAdapter3(Context context, ImageLoader imageLoader, DisplayImageOptions options, DatabaseHelper dbhelper) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageOptions = options;
        this.imageLoader = imageLoader;
        database = dbhelper;
    }

    /**
     * set items list data.
     *
     * @param list
     */
    public void setItems(List<DownloadBean> list) {
        // The beans are copied into this adapter's own list, so later changes to the caller's list
        // are not seen here; no redraw is triggered.
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public DownloadBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items change.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final DownloadBean downloadBean = items.get(position);

        ViewHolder holder;
        // Views are recycled: a row is inflated and its child views are cached in a ViewHolder tag
        // only once, then reused for later positions.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_download_item, null);
            // 去继续
            holder.gotoButton = (Button) view.findViewById(R.id.btn_goto);
            // 背景
            holder.background = (ImageView) view.findViewById(R.id.down_bg);
            // 名称
            holder.nameText = (TextView) view.findViewById(R.id.down_name);
            // 大小状态
            holder.totalText = (TextView) view.findViewById(R.id.down_totle);
            // 已下载
            holder.alreadyText = (TextView) view.findViewById(R.id.down_already);
            // 未下载背景
            holder.undownBackground = (ImageView) view.findViewById(R.id.undown_bg);
            // 状态图标
            holder.statusIcon = (ImageView) view.findViewById(R.id.down_status);
            // 进度
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 封面图标
        imageLoader.displayImage(downloadBean.getICON_RUL(),
                holder.background, imageOptions, null);
        // 盒子的名称
        if (downloadBean.getMNAME() != null && !"".equals(downloadBean.getMNAME())) {
            holder.nameText.setText(downloadBean.getMNAME());
        } else {
            holder.nameText.setText("");
        }

        // STATUS is a string code. 2, 5, 6 and 7 each pick labels, icons and a button listener,
        // and any other code blanks the row.
        if (downloadBean.getSTATUS().equals("2")) {// 下载中
            holder.totalText.setText("下载中");
            holder.undownBackground.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setBackgroundResource(R.drawable.downing);
            holder.progressBar.setVisibility(View.VISIBLE);
            // Integer percent of the done count over the total. CID_TOTAL 3 and TOTCOUNT 8 give
            // 300 / 8 = 37, shown as 已下载37%. Multiplying before dividing keeps the result from
            // truncating to 0.
            int percent = Integer.parseInt(downloadBean.getCID_TOTAL())
                    * 100
                    / Integer.parseInt(downloadBean.getTOTCOUNT());
            holder.progressBar.setProgress(percent);
            holder.alreadyText.setText("已下载" + percent + "%");
            holder.gotoButton.setBackgroundResource(R.drawable.down_status_down);
            // A downloading row's button pauses the whole group through PauseClickListener2, which
            // sets STATUS to 5.
            holder.gotoButton.setOnClickListener(new PauseClickListener2(DownloadAdapter3.this, downloadBean, position));
        } else if (downloadBean.getSTATUS().equals("5")) {// 暂停中
            holder.totalText.setText("已暂停");
            holder.undownBackground.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setBackgroundResource(R.drawable.down_pause);
            holder.progressBar.setVisibility(View.VISIBLE);
            int percent = Integer.parseInt(downloadBean.getCID_TOTAL())
                    * 100
                    / Integer.parseInt(downloadBean.getTOTCOUNT());
            holder.progressBar.setProgress(percent);
            holder.alreadyText.setText("已下载" + percent + "%");
            holder.gotoButton.setBackgroundResource(R.drawable.down_status_pause);
            // Paused rows get ResumeClickListener2, which sends the group back to the service and
            // sets STATUS to 2.
            holder.gotoButton.setOnClickListener(new ResumeClickListener2(DownloadAdapter3.this, downloadBean, position));
        } else if (downloadBean.getSTATUS().equals("6")) {// 下载失败
            holder.totalText.setText("缓存失败");
            holder.undownBackground.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setBackgroundResource(R.drawable.down_fail);
            holder.progressBar.setVisibility(View.VISIBLE);
            int percent = Integer.parseInt(downloadBean.getCID_TOTAL())
                    * 100
                    / Integer.parseInt(downloadBean.getTOTCOUNT());
            holder.progressBar.setProgress(percent);
            holder.alreadyText.setText("已下载" + percent + "%");
            // The failed state uses the pause button image but gets a RetryClickListener2.
            holder.gotoButton.setBackgroundResource(R.drawable.down_status_pause);
            holder.gotoButton.setOnClickListener(new RetryClickListener2(DownloadAdapter3.this, downloadBean, position));
        } else if (downloadBean.getSTATUS().equals("7")) {// 下载完成
            holder.totalText.setText("总下载数" + downloadBean.getTOTCOUNT() + "个");
            // Finished rows hide the progress widgets and show the total count and the POSTXT
            // size; the progress is still computed and set while hidden.
            holder.undownBackground.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            int percent = Integer.parseInt(downloadBean.getCID_TOTAL())
                    * 100
                    / Integer.parseInt(downloadBean.getTOTCOUNT());
            holder.progressBar.setProgress(percent);
            holder.alreadyText.setText("占用空间：" + downloadBean.getPOSTXT());
            holder.gotoButton.setBackgroundResource(R.drawable.down_goto);
            // Completed groups open their management screen instead of changing the download.
            holder.gotoButton.setOnClickListener(new GotoManagementListener(DownloadAdapter3.this, downloadBean));
        } else {
            // Each view the other branches touch is reset here because the row may be recycled.
            // The button background is the exception and stays from the last bind.
            holder.totalText.setText("");
            holder.alreadyText.setText("");
            holder.undownBackground.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.gotoButton.setOnClickListener(null);
        }

        return view;
    }


    /**
     * Caches a row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        Button gotoButton = null;
        ImageView background = null, undownBackground = null,statusIcon=null;
        ProgressBar progressBar = null;
        TextView nameText = null, totalText = null, alreadyText = null;
    }
}
