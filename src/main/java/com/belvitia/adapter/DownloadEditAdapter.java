/*
 * Backs the download edit list: each row shows a checkbox bound to the item's selection state, a
 * name, a page progress bar and a status text. Taps on a row or its checkbox go through
 * RowClickListener and CheckBoxClickListener, which change items and report to the activity.
 * showDeleteConfirm builds a dialog whose confirm button runs ConfirmDeleteListener to delete one
 * item. updateTask takes progress pushes: it updates the matching bean and redraws only that row,
 * and only if it is on screen.
 */
package com.belvitia.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.DownloadManagementEditActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 下载管理编辑界面的adapter
 *
 */
public class DownloadEditAdapter extends BaseAdapter {

    // 数据
    public List<DownloadBean> items = new ArrayList<DownloadBean>();

    /**
     * Used by the listeners for strings, services and the select-all callback.
     */
    DownloadManagementEditActivity activity;
    private ListView listView;
    /**
     * Opened in the constructor and queried by ConfirmDeleteListener.
     */
    DatabaseHelper database;

    /**
     * 构造器
     *
     * @param context
     * @param listView
     */
    public DownloadEditAdapter(DownloadManagementEditActivity context,
                               ListView listView) {
        this.activity = context;
        this.listView = listView;
        // The helper comes from getInstance and is opened here, so queries can run from the
        // adapter's first use.
        database = DatabaseHelper.getInstance(activity);
        database.open();
    }

    /**
     * set items list data.
     *
     * @param list
     */
    public void setItems(List<DownloadBean> list) {
        // When a different list is passed, the old list object is emptied before it is dropped.
        // Afterwards the adapter holds the caller's list itself, so changes on either side show in
        // both. Passing the same list keeps it intact.
        if (items != list) {
            items.clear();
        }
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
 * (non-Javadoc)
 *
 * @see android.widget.Adapter#getView(int, android.view.View,
 * android.view.ViewGroup)
 */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (null == view) {
            holder = new ViewHolder();
            view = (RelativeLayout) LayoutInflater.from(activity).inflate(
                    R.layout.download_management_edit_list_style, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.portText = (TextView) view.findViewById(R.id.port_txt);
            holder.progressText = (TextView) view
                    .findViewById(R.id.progress);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.seekBar1);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new RowClickListener is set on each bind, so a tap on the row clicks the checkbox held
        // in this row's holder.
        view.setOnClickListener(new RowClickListener(DownloadEditAdapter.this,holder));
        // selectStates 0 shows unchecked; any other value shows checked.
        if (items.get(position).getSelectStates() == 0) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        // The listener holds this bind's position, so a recycled checkbox reports for the item it
        // now shows.
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(DownloadEditAdapter.this,position));

        // Both counts are parsed as ints and then held as floats so the division keeps its
        // fraction. currpage 3 of PAGESUM 8 gives 100 × 0.375 = 37.5, cast to 37.
        float pageSum = Integer.parseInt(items.get(position).PAGESUM);
        float currentPage = Integer.parseInt(items.get(position).currpage);
        // A zero page count shows empty progress instead of dividing by zero.
        if (pageSum == 0) {
            holder.progressBar.setProgress(0);
        } else {
            int progress = (int) (100 * (currentPage / pageSum));
            holder.progressBar.setProgress(progress);
        }


        // An exception while setting the name is printed and the bind carries on.
        try {
            holder.portText.setText(items.get(position).getCNAME());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each known status shows currpage/PAGESUM followed by a status string; 3 and 5 share the
        // pause text, and 4 and 6 share the fail text. Other codes leave the text from the last
        // bind untouched.
        switch (Integer.parseInt(items.get(position).getSTATUS())) {
            case 1:// 排队中
                holder.progressText.setText(items.get(position).currpage
                        + "/" + items.get(position).getPAGESUM()
                        + activity.getString(R.string.down_wait));
                break;
            case 2:// 下载中
                holder.progressText.setText(items.get(position).currpage
                        + "/" + items.get(position).getPAGESUM()
                        + activity.getString(R.string.down_loading));
                break;
            case 3:// 下载暂停
                holder.progressText.setText(items.get(position).currpage
                        + "/" + items.get(position).getPAGESUM()
                        + activity.getString(R.string.down_pause));
                break;
            case 4:// 下载失败

                holder.progressText.setText(items.get(position).currpage
                        + "/" + items.get(position).getPAGESUM()
                        + activity.getString(R.string.down_fail));
                break;
            case 5:// 已暂停
                holder.progressText.setText(items.get(position).currpage
                        + "/" + items.get(position).getPAGESUM()
                        + activity.getString(R.string.down_pause));
                break;
            case 6:// 缓存失败
                holder.progressText.setText(items.get(position).currpage
                        + "/" + items.get(position).getPAGESUM()
                        + activity.getString(R.string.down_fail));
                break;
            case 7:// 下载成功
                holder.progressText.setText(items.get(position).currpage
                        + "/" + items.get(position).getPAGESUM()
                        + activity.getString(R.string.down_success));
                break;

            default:
                break;
        }

        return view;
    }

    /**
     * Cached child views of one edit row; RowClickListener keeps a reference to it to reach its
     * checkbox.
     */
    class ViewHolder {
        public CheckBox checkBox;
        public TextView portText;
        public TextView progressText;
        public ProgressBar progressBar;
    }

    /**
     * 显示删除对话框
     *
     * @param position
     */
    @SuppressWarnings("deprecation")
    public void showDeleteConfirm(int position) {
        // The dialog is not cancelable by back or outside taps, so it closes through one of its
        // two buttons: confirm deletes the item at position, and cancel only closes.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(activity.getResources().getString(
                R.string.sure_select))
                .setCancelable(false)
                .setPositiveButton(
                        activity.getResources().getString(
                                R.string.bookrack_sure),
                        new ConfirmDeleteListener(DownloadEditAdapter.this,position))
                .setNegativeButton(
                        activity.getResources()
                                .getString(R.string.cancle),
                        new CancelDialogListener(DownloadEditAdapter.this));
        dialog.create().show();
    }

    /**
     * 根据CID更新ItemView
     *
     * @param mid
     * @param cid
     * @param state
     * @param currentPage
     * @param pageSum
     */
    public void updateTask(String mid, String cid, int state, int currentPage,
                           int pageSum) {
        // The visible range in adapter positions, used below to map an item position to a child
        // index of the ListView.
        int visiblePos = listView.getFirstVisiblePosition();// 得到第一个可视item的position
        int offset = listView.getLastVisiblePosition();// 得到最后一个可视item的position
        int position = -1;
        // Matches by CID only; the first matching item wins.
        for (int i = 0; i < items.size(); i++) {
            if (cid.equals(items.get(i).getCID())) {
                position = i;
                break;
            }
        }
        // ID相同的时候才去更新
        if (position != -1) {
            // Maps the service state onto the STATUS codes that getView knows: 0 to 7, 1 to 6, 2
            // to 2, 3 to 5. Other states keep the old status but still update the pages.
            switch (state) {
                case 1:
                    items.get(position).STATUS = "6";
                    break;
                case 2:
                    items.get(position).STATUS = "2";
                    break;
                case 0:
                    items.get(position).STATUS = "7";
                    break;
                case 3:
                    System.out.println("pause======================");
                    items.get(position).STATUS = "5";
                    break;

                default:
                    break;
            }
            // Pages are stored as strings because getView parses them back.
            items.get(position).currpage = currentPage + "";
            items.get(position).PAGESUM = pageSum + "";
        }
        // 根據item是否可見選擇性更新UI
        if (position >= visiblePos && position <= offset) {
            // Child indexes count from the first visible row, so position 12 with first visible 10
            // is child 2.
            View view = listView
                    .getChildAt(position - visiblePos);
            if (view != null) {
                // 再次验证是否为同本同章的信息
                if (position < items.size()
                        && items.get(position).getCID().equals(cid)) {
                    // Calling getView with the existing row rebinds it in place without a full
                    // notifyDataSetChanged.
                    getView(position, view, listView);
                }

            }
        }
    }

}
