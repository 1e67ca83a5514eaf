/*
 * Binds downloaded books to list rows and drives batch actions on them. Selection lives in each
 * DownloadBean's selectStates (1 selected, 0 not) and is set by ItemCheckListener on the row
 * checkboxes and by setAllSelected. resumeSelected turns the selected books' unfinished chapters
 * into a type-17 request to the download service. confirmDelete opens a confirmation dialog whose
 * SureDeleteListener and CancelDeleteListener act on that same selection. Rows show progress by
 * STATUS, and a failed row's button hands off to RetryClickListener3, which shares selectedValues
 * and the database with this adapter.
 */
package com.belvitia.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookShelfActivity;
import com.belvitia.activity.R;
import com.belvitia.blog.NovelDownloadFragment;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseListAdapter<DownloadBean> {
    DatabaseHelper database;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Rows of MID, CID and PID sent to the download service as the task list; resumeSelected and
     * RetryClickListener3 each clear it before rebuilding it for a send.
     */
    List<ContentValues> selectedValues = new ArrayList<ContentValues>();
    /**
     * Only controls whether row checkboxes are visible; initView reads it, so a redraw is needed
     * after changing it.
     */
    private boolean editMode = false;


    public DownloadListAdapter(DisplayImageOptions imageOptions, ImageLoader PImageLoader, DatabaseHelper database) {
        this.database = database;
        this.imageOptions = imageOptions;
        this.imageLoader = PImageLoader;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_novel_download_item;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Writes the flag into every item without redrawing, so callers run notifyDataSetChanged
     * themselves when the rows must show it; a null or empty list is left alone.
     */
    public void setAllSelected(boolean checked) {
        if ((this.list != null) && (!this.list.isEmpty())) {
            for (int i = 0; i < this.list.size(); i++) {
                if (checked) {
                    this.list.get(i).selectStates = 1;
                } else {
                    this.list.get(i).selectStates = 0;
                }
            }
        }
    }

    /**
     * Queues every unfinished chapter of each selected book. Example: two selected books with
     * three and zero chapters whose STATES is not 7 yield three rows, and only the first book is
     * marked STATUS "2". With nothing to queue a down_none toast is shown and no request is sent;
     * with a null or empty list a select_start toast is shown. Selections are cleared on every
     * path except when an exception is caught.
     */
    public void resumeSelected(Context context) {
        Cursor cursor = null;
        if ((this.list != null) && (!this.list.isEmpty())) {
            selectedValues.clear();
            try {
                for (int i = 0; i < this.list.size(); i++) {

                    if (list.get(i).selectStates == 1) {

                        // One cursor variable is reused across books, so the previous cursor is
                        // closed before each new query; the finally block closes the last one.
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = database.rawQuery("select * from NOVEL_INFO where MID = ? and STATES <> 7",
                                new String[]{String.valueOf(list.get(i).MID)});
                        cursor.moveToFirst();
                        // One ContentValues per matching chapter row; moveToNext runs after the
                        // reads so each copy comes from the current row.
                        for (int j = 0; j < cursor.getCount(); j++) {
                            ContentValues insertValues = new ContentValues();
                            insertValues.put("MID", this.list.get(i).MID);
                            insertValues.put("CID", cursor.getString(cursor.getColumnIndex("CID")));
                            insertValues.put("PID", cursor.getString(cursor.getColumnIndex("PID")));
                            selectedValues.add(insertValues);

                            cursor.moveToNext();

                            // The status is set inside the row loop, so a selected book with no
                            // unfinished chapters keeps its old status.
                            getItem(i).STATUS = "2";
                        }

                    }
                }
                if (selectedValues.size() == 0) {
                    setAllSelected(false);
                    Toast.makeText(context, context.getString(R.string.down_none), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent("com.belvitia.download.DownloadService");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("type", 17);
                    // The raw ArrayList cast relies on selectedValues being an ArrayList, which
                    // its initializer makes it.
                    intent.putParcelableArrayListExtra("add_downtask", (ArrayList) selectedValues);
                    context.startService(intent);

                    setAllSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            Toast.makeText(context, R.string.select_start, Toast.LENGTH_SHORT).show();
            setAllSelected(false);
        }
    }

    /**
     * Opens the delete confirmation only when at least one item is selected; otherwise, including
     * for a null or empty list, it shows the select_delete toast. The context must be a
     * BookShelfActivity whose fragments entry at index 2 is a NovelDownloadFragment, because that
     * cast runs before any check.
     */
    public void confirmDelete(final Context context) {
        final NovelDownloadFragment shelfTab = (NovelDownloadFragment) ((BookShelfActivity) context).fragments.get(2);
        if ((this.list != null) && (!this.list.isEmpty())) {
            int a = 0;
            for (int i = 0; i < this.list.size(); i++) {
                if (this.list.get(i).selectStates == 1) {
                    a++;
                }
            }
            if (a > 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                RelativeLayout layout = (RelativeLayout) inflater.inflate(
                        R.layout.new_dialog_common_layout, null);
                Dialog dialog = new AlertDialog.Builder(context).create();
                // The custom layout is set on the dialog window after show(), once the dialog has
                // created its own views.
                dialog.show();
                dialog.getWindow().setContentView(layout);
                ((TextView) layout.findViewById(R.id.message))
                        .setText(context
                                .getString(R.string.sure_delete));
                ((TextView) layout.findViewById(R.id.sure))
                        .setOnClickListener(new SureDeleteListener(this,dialog,context,shelfTab));
                ((TextView) layout.findViewById(R.id.cancle))
                        .setOnClickListener(new CancelDeleteListener(this,dialog,shelfTab));
            } else {
                Toast.makeText(context, context.getString(R.string.select_delete), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.select_delete), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initView(View convertView, int position, ViewGroup parent) {

        DownloadBean appInfo = getItem(position);
        Button download_item_btn = (Button) getView(convertView, R.id.btn_goto);// 下载item按钮
        TextView download_item_title = (TextView) getView(convertView, R.id.down_name);// 漫画名称
        TextView download_item_comic = (TextView) getView(convertView, R.id.down_totle);// 作者
        TextView download_item_success = (TextView) getView(convertView, R.id.down_already);
        ImageView download_item_photo = (ImageView) getView(convertView, R.id.down_bg);// 封面
        ProgressBar download_bar = (ProgressBar) getView(convertView, R.id.progressBar);
        CheckBox check_delete_item = (CheckBox) getView(convertView, R.id.check_delete_item);

        // The new listener is attached before setChecked below, so a recycled checkbox writes to
        // this row's item and not to the item it showed before.
        check_delete_item.setOnCheckedChangeListener(new ItemCheckListener(this,position));

        if (editMode) {
            check_delete_item.setVisibility(View.VISIBLE);
        } else {
            check_delete_item.setVisibility(View.GONE);
        }
        if (appInfo.selectStates == 0) {
            check_delete_item.setChecked(false);
        } else {
            check_delete_item.setChecked(true);
        }
        imageLoader.displayImage(appInfo.getICON_RUL(), download_item_photo, imageOptions, null);
        if (appInfo.getMNAME() == null || "".equals(appInfo.getMNAME())) {
            download_item_title.setText("");
        } else {
            download_item_title.setText(appInfo.getMNAME());
        }

        download_item_comic.setText(appInfo.AUTHOR);
        // Each bind resets the bar drawable, button visibility and button listener, because a
        // recycled row may still carry a failed row's bar or retry listener.
        download_bar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.download_progress_style_new));
        download_item_btn.setVisibility(View.VISIBLE);
        download_item_btn.setOnClickListener(null);
        // STATUS must be non-null: "2" means downloading, "6" failed with a retry button, and "7"
        // finished with the button hidden. CID_TOTAL and TOTCOUNT must parse as integers, with
        // TOTCOUNT not zero.
        if (appInfo.getSTATUS().equals("2")) {
            download_bar.setVisibility(View.VISIBLE);
            // Integer percent of finished chapters: a CID_TOTAL of 3 and a TOTCOUNT of 8 give 300
            // / 8 = 37, shown as the down_already text followed by "37%".
            int i = Integer.parseInt(appInfo.getCID_TOTAL()) * 100 / Integer.parseInt(appInfo.getTOTCOUNT());
            download_bar.setProgress(i);
            download_item_success.setText(parent.getContext().getString(R.string.down_already) + i + "%");

            download_item_btn.setBackgroundResource(R.drawable.down_status_down);
        } else if (appInfo.getSTATUS().equals("6")) {
            download_bar.setVisibility(View.VISIBLE);
            download_bar.setProgressDrawable(parent.getContext().getResources().getDrawable(R.drawable.download_fail_progress_style_new));
            download_bar.setProgress(Integer.parseInt(appInfo.getCID_TOTAL()) * 100 / Integer.parseInt(appInfo.getTOTCOUNT()));
            download_item_success.setText(parent.getContext().getString(R.string.cache_fail)); //缓存失败
            download_item_btn.setBackgroundResource(R.drawable.down_status_pause);
            download_item_btn.setOnClickListener(new RetryClickListener3(this,appInfo,parent,position));
        } else if (appInfo.getSTATUS().equals("7")) {
            download_bar.setProgress(Integer.parseInt(appInfo.getCID_TOTAL()) * 100 / Integer.parseInt(appInfo.getTOTCOUNT()));
            // A finished row shows UPDATACNAME in place of a percentage.
            download_item_success.setText(appInfo.UPDATACNAME);
            download_item_btn.setVisibility(View.GONE);
        }

    }


}
