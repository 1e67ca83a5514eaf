/*
 * Binds download entries to list rows and holds the state that the row listeners in this package
 * share: the database helper they query, the task list they fill for the download service, the
 * delete dialog and the edit-mode flag. initView shows an entry's name, cover and progress
 * according to its STATUS string, and attaches the listener for the action that status allows. In
 * edit mode a checkbox takes that button's place. selectAll and deleteSelected work on each bean's
 * selectStates, where 1 means selected and 0 not.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.blog.DownloadShelfFragment;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.view.CommonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseListAdapter<DownloadBean> {
    /**
     * Package-visible so that the pause, resume, start and delete listeners run their BOOK_INFO
     * queries through it.
     */
    DatabaseHelper database;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Created by deleteSelected, and read and dismissed by both delete listeners.
     */
    CommonDialog dialog;
    private boolean editMode = false;
    /**
     * The pause, resume and start listeners each clear this list and fill it with one MID/CID
     * entry per BOOK_INFO row whose STATES is not 7, then pass it to the service.
     */
    List<ContentValues> pendingTasks = new ArrayList<>();
    public DownloadAdapter(DisplayImageOptions displayOptions, ImageLoader imageLoader, DatabaseHelper db) {
        this.database = db;
        this.displayOptions = displayOptions;
        this.imageLoader = imageLoader;

    }


    @Override
    public int getContentView() {
        return R.layout.activity_shelf_download_item;
    }

    @Override
    public void initView(View view, final int position, final ViewGroup parent) {
        final DownloadBean bean = getItem(position);
        // The cast chain means the list must be shown inside BookShelfActivity2, and that
        // activity's second fragment must be a DownloadShelfFragment, or a ClassCastException
        // follows.
        final DownloadShelfFragment bookShelf = ((DownloadShelfFragment)((BookShelfActivity2)parent.getContext()).fragments.get(1));
        ImageView select = getView(view, R.id.btn_goto);
        TextView name = getView(view, R.id.down_name);
        TextView step = getView(view, R.id.down_totle);
        ImageView icon = getView(view, R.id.down_bg);
        final ProgressBar bar = getView(view, R.id.progressBar);
        final CheckBox check = getView(view,R.id.check_delete_item);
        // The listener is attached before setChecked, so restoring the box from selectStates also
        // fires it. It writes the same value back and refreshes the fragment's selection state.
        check.setOnCheckedChangeListener(new SelectCheckListener(this, position, bookShelf));
        if (bean.selectStates==0){
            check.setChecked(false);
        }else {
            check.setChecked(true);
        }

        imageLoader.displayImage(bean.getICON_RUL(), icon, displayOptions, null);


        if (bean.getMNAME() != null && !"".equals(bean.getMNAME())) {

            name.setText(bean.getMNAME());

        } else {
            name.setText("");
        }

        if (bean.getSTATUS().equals("2")) {//正在下载
            step.setTextColor(Color.parseColor("#ff7900"));
            step.setText(String.format(parent.getContext().getString(R.string.download_status_now),
                    bean.getCID_TOTAL(),bean.getTOTCOUNT()));
            bar.setVisibility(View.VISIBLE);
            // Progress is an integer percentage: CID_TOTAL "3" and TOTCOUNT "8" give 3 * 100 / 8 =
            // 37.
            bar.setProgress(Integer.parseInt(bean.getCID_TOTAL()) * 100 / Integer.parseInt(bean.getTOTCOUNT()));
            select.setVisibility(View.VISIBLE);
            select.setBackgroundResource(R.drawable.down_status_down);
            //点击暂停 all 2 to 5
            select.setOnClickListener(new PauseDownloadListener(this, bean, parent, position));
        } else if (bean.getSTATUS().equals("5")) {//暂停
            step.setTextColor(Color.parseColor("#999999"));
            step.setText(String.format(parent.getContext().getString(R.string.download_status_pause),
                    bean.getCID_TOTAL(),bean.getTOTCOUNT()));
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(Integer.parseInt(bean.getCID_TOTAL()) * 100 / Integer.parseInt(bean.getTOTCOUNT()));
            select.setVisibility(View.VISIBLE);
            select.setBackgroundResource(R.drawable.down_status_wite);
            //点击继续 5 to 2 表示重新激活 查看标志2即下载中
            select.setOnClickListener(new StartDownloadListener(this, parent, bean, position));
        } else if (bean.getSTATUS().equals("6")) {//错误
            step.setTextColor(Color.parseColor("#999999"));
            step.setText(String.format(parent.getContext().getString(R.string.download_status_fail),
                    bean.getCID_TOTAL(),bean.getTOTCOUNT()));
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(Integer.parseInt(bean.getCID_TOTAL()) * 100 / Integer.parseInt(bean.getTOTCOUNT()));
            select.setVisibility(View.VISIBLE);
            select.setBackgroundResource(R.drawable.down_status_pause);
            //点击重试 6 to 2 重新加入下载
            select.setOnClickListener(new ResumeDownloadListener(this, bean, parent, position));
        } else if (bean.getSTATUS().equals("7")) {//完成
            step.setTextColor(Color.parseColor("#999999"));
            step.setText(String.format(parent.getContext().getString(R.string.download_status_over),
                    bean.getCID_TOTAL(),bean.getTOTCOUNT()));
            bar.setVisibility(View.GONE);
            bar.setProgress(Integer.parseInt(bean.getCID_TOTAL()) * 100 / Integer.parseInt(bean.getTOTCOUNT()));
            // This GONE is overridden in normal mode by the block below, which shows the button
            // again, so OpenManagementListener can still be reached.
            select.setVisibility(View.GONE);
            select.setBackgroundResource(R.drawable.down_status_pause);
            //点击打开详情
            select.setOnClickListener(new OpenManagementListener(this, parent, bean));

        }
        // This block runs after the status branches, so it decides the final visibility. Edit mode
        // hides the action button for every status, and normal mode shows it.
        if(editMode){//编辑模式显示的是选择按钮
            check.setVisibility(View.VISIBLE);
            select.setVisibility(View.GONE);
        }else {//普通模式显示的是操作按钮
            check.setVisibility(View.GONE);
            select.setVisibility(View.VISIBLE);
        }
    }

    public void setEditMode(boolean b){
        this.editMode = b;
    }
    /**
     * A null or empty list is left alone. Otherwise every item gets 1 for true or 0 for false.
     */
    public void selectAll(boolean b){
        if(list != null && !list.isEmpty()){
            for(int i=0;i<list.size();i++){
                if(b){
                    list.get(i).selectStates = 1;
                }else{
                    list.get(i).selectStates = 0;
                }
            }
        }
    }

    /**
     * The dialog is built only when at least one item has selectStates 1. With no selection, or a
     * null or empty list, a toast is shown and nothing else happens.
     */
    public void deleteSelected(Context context){
        final DownloadShelfFragment bookShelf = ((DownloadShelfFragment)((BookShelfActivity2)context).fragments.get(1));

        if(list != null && !list.isEmpty()){

            // Counts the selected items, though only whether the count is above zero is used.
            int flag = 0 ;
            for(int i=0 ;i<list.size();i++){
                if(list.get(i).selectStates ==1){
                    flag++;
                }
            }
            //一个都没选中
            if(flag<=0){
                Toast.makeText(context,context.getString(R.string.select_delete),Toast.LENGTH_SHORT).show();
                return;
            }

            dialog = new CommonDialog(context,context.getString(R.string.sure_delete), new  DeleteConfirmListener(this, context, bookShelf));
            dialog.setOnCancleListener(new  DeleteCancelListener(this, bookShelf));
            dialog.show();
        }else{
            Toast.makeText(context,context.getString(R.string.select_delete),Toast.LENGTH_SHORT).show();
        }
    }


}
