/*
 * Backs a download-management ListView with DownloadBean rows whose STATUS, currpage and PAGESUM
 * fields are strings. getView inflates or reuses a row through ViewHolder and sets the progress
 * bar from currpage over PAGESUM. From STATUS codes 1 to 7 it picks the progress drawable, the
 * icon, the text and the icon's click listener. updateTaskStatus takes progress reports, edits the
 * matching bean in place and rebinds only that bean's on-screen row. The icon listeners edit the
 * same bean, update the holder at once and then call notifyDataSetChanged, so getView redraws the
 * row from the new STATUS.
 */
package com.belvitia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter4 extends BaseAdapter {
   /**
    * After setItems this holds the caller's list itself; the click listeners read beans from it by
    * the position captured at bind time.
    */
   public List<DownloadBean> items = new ArrayList<>();
   public ListView listView;
   public DatabaseHelper downloadDatabase;
   /**
    * Holds the status parsed for the row bound last; every getView call overwrites it, so it tells
    * nothing about other rows.
    */
   public int currentStatus;
   /**
    * Package-private so the listeners in this package can format strings and start the download
    * service through it.
    */
   Context context;

   public DownloadAdapter4(Context context, int tabPosition, ListView item2List) {
      this.context = context;
      this.listView = item2List;
      // Opened here so ReadClickListener can run its MY_HISTORY and COMIC_INFO queries on
      // downloadDatabase without opening it first.
      downloadDatabase = DatabaseHelper.getInstance(context);
      downloadDatabase.open();
   }

   /**
    * Finds the first bean whose CID equals partId by a linear scan. taskStatus 0, 1, 2 and 3
    * become STATUS "7", "6", "2" and "5"; any other value keeps the old STATUS but still stores
    * the counts. When no bean matches, position stays -1 and no bean is changed.
    */
   public void updateTaskStatus(String bookId, String partId, int taskStatus, int currentFile, int totalFile) {
      // Read before the scan because ListView children are indexed from the first visible row:
      // with first visible 4, adapter position 6 is child 2.
      int firstVisiblePosition = this.listView.getFirstVisiblePosition();
      int lastVisiblePosition = this.listView.getLastVisiblePosition();
      int position = -1;

      for (int i = 0; i < this.items.size(); ++i) {
         if (partId.equals(this.items.get(i).getCID())) {
            position = i;
            break;
         }
      }

      if (position != -1) {
         // Map the service's task state to the stored status code
         switch (taskStatus) {
            case 0:
               this.items.get(position).STATUS = "7";
               break;
            case 1:
               this.items.get(position).STATUS = "6";
               break;
            case 2:
               this.items.get(position).STATUS = "2";
               break;
            case 3:
               this.items.get(position).STATUS = "5";
         }

         // Stored as strings because getView parses them back: currentFile 3 and totalFile 12
         // become "3" and "12", which draw as 3/12*100 = 25 percent.
         this.items.get(position).currpage = "" + currentFile;
         this.items.get(position).PAGESUM = "" + totalFile;
      }

      // Refresh only the visible row of the changed item
      if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
         View childView = this.listView.getChildAt(position - firstVisiblePosition);
         // The child can be null when that row is not laid out, and the CID re-check makes sure
         // the bean at that index is still the one just edited.
         if (childView != null && position < this.items.size() && this.items.get(position).getCID()
                 .equals(partId)) {
            try {
               // Rebinding the existing child in place refreshes a single row without
               // notifyDataSetChanged; a NumberFormatException from non-numeric counts is printed
               // and dropped here.
               this.getView(position, childView, this.listView);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }

   public void setItems(List<DownloadBean> items) {
      // The old list object is emptied before the reference is swapped, so any other holder of it
      // sees it empty; the adapter keeps the new list itself and does not call
      // notifyDataSetChanged.
      this.items.clear();
      this.items = items;
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      // Past the end this returns null, and getView then returns the row without binding it.
      return position < this.items.size() ? this.items.get(position) : null;
   }

   @Override
   public long getItemId(int position) {
      // The id is the position, so it changes when items are reordered or replaced.
      return (long) position;
   }

   @Override
   public View getView(int position, View view, ViewGroup mParent) {
      DownloadAdapter4.ViewHolder holder = null;
      if (view == null) {
         holder = new DownloadAdapter4.ViewHolder();
         view = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.download_management_list_style, null);
         holder.titleText = (TextView) view.findViewById(R.id.port_txt);
         holder.progressText = (TextView) view.findViewById(R.id.progress);
         holder.statusIcon = (ImageView) view.findViewById(R.id.download_state);
         holder.progressBar = (ProgressBar) view.findViewById(R.id.seekBar1);
         // The tag carries the holder so a reused row skips the findViewById lookups.
         view.setTag(holder);
      } else {
         holder = (DownloadAdapter4.ViewHolder) view.getTag();
      }

      DownloadBean item = (DownloadBean) this.getItem(position);
      float fPageSum;
      if (item != null) {
         // Set on every bind so that a reused row opens the bean it now shows, not the one it
         // showed before.
         view.setOnClickListener(new ReadClickListener(this, item, position));
         holder.titleText.setText(item.getCNAME());
         // Both counts must be numeric strings; Integer.parseInt throws on an empty or null value.
         fPageSum = (float) Integer.parseInt(item.PAGESUM);
         float fCurrPage = (float) Integer.parseInt(item.currpage);
         // A zero total would divide by zero, so the bar is left at 0. Otherwise currpage 5 of
         // PAGESUM 20 gives 5/20*100 = 25.
         if (fPageSum == 0.0F) {
            holder.progressBar.setProgress(0);
         } else {
            holder.progressBar.setProgress((int) ((float) ((int) fCurrPage)
                    / (float) ((int) fPageSum) * 100.0F));
         }

         // Each case also installs the icon listener for the next step. Case 1 gets
         // PauseWaitingListener, which sets "3", and case 2 gets PauseRunningListener, which sets
         // "5". Cases 3 and 4 get RetryDownloadListener and RetryFailedListener, which set "1",
         // and cases 5 and 6 get ResumeDownloadListener2 and RetryPausedListener, which set "2". A
         // code outside 1 to 7 leaves a reused row with its previous icon, text and listener.
         this.currentStatus = Integer.parseInt(item.getSTATUS());
         switch (this.currentStatus) {
            case 1:
               holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.down_ready_progress_style));
               holder.statusIcon.setImageResource(R.drawable.down_status_down);
               holder.progressText.setText(String.format(this.context.getString(R.string.download_status_wait),
                       item.currpage, item.getPAGESUM()));
               holder.statusIcon.setOnClickListener(new PauseWaitingListener(this, item, holder));
               break;
            case 2:
               holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.down_ready_progress_style));
               holder.statusIcon.setImageResource(R.drawable.down_status_down);
               holder.statusIcon.setOnClickListener(new PauseRunningListener(this, item, holder));

               try {
                  // Only this case substitutes "0" for an empty currpage and catches a formatting
                  // failure.
                  holder.progressText.setText(String.format(this.context.getString(R.string.download_status_now),
                          item != null && !TextUtils.isEmpty(item.currpage) ? item.currpage : "0", item.getPAGESUM()));
               } catch (Exception e) {
                  e.printStackTrace();
               }
               break;
            case 3:
               holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.down_ready_progress_style));
               holder.statusIcon.setImageResource(R.drawable.down_status_wite);
               holder.statusIcon.setOnClickListener(new RetryDownloadListener(this, item, holder));
               holder.progressText.setText(String.format(this.context.getString(R.string.download_status_pause),
                       item.currpage, item.getPAGESUM()));
               break;
            case 4:
               holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(
                       R.drawable.down_pause_progress_style));
               holder.statusIcon.setImageResource(R.drawable.down_status_wite);
               holder.statusIcon.setOnClickListener(new RetryFailedListener(this, item, holder));
               holder.progressText.setText(String.format(this.context.getString(R.string.download_status_fail),
                       item.currpage, item.getPAGESUM()));
               break;
            case 5:
               holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(
                       R.drawable.down_pause_progress_style));
               holder.statusIcon.setImageResource(R.drawable.down_status_wite);
               holder.statusIcon.setOnClickListener(new ResumeDownloadListener2(this, item, holder));
               holder.progressText.setText(String.format(this.context.getString(R.string.download_status_pause),
                       item.currpage, item.getPAGESUM()));
               break;
            case 6:
               holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(
                       R.drawable.down_pause_progress_style));
               holder.statusIcon.setImageResource(R.drawable.down_status_wite);
               holder.statusIcon.setOnClickListener(new RetryPausedListener(this, item, holder));
               holder.progressText.setText(String.format(this.context.getString(R.string.download_status_fail),
                       item.currpage, item.getPAGESUM()));
               break;
            case 7:
               holder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(
                       R.drawable.down_over_progress_style));
               holder.statusIcon.setImageResource(R.drawable.down_status_pause);
               // This case passes the row position to its listener instead of the holder.
               holder.statusIcon.setOnClickListener(new HistoryItemClickListener2(this, item, position));
               holder.progressText.setText(String.format(this.context.getString(R.string.download_status_over),
                       item.currpage, item.getPAGESUM()));
         }
      }

      return view;
   }

   /**
    * An inner class; the listeners receive it so they can change the icon and text of the row they
    * were bound with.
    */
   class ViewHolder{
      public TextView titleText;
      public TextView progressText;
      public ImageView statusIcon;
      public ProgressBar progressBar;
   }

}
