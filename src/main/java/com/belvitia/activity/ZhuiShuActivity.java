/*
 * Lists books fetched from a remote book-list endpoint and opens a tapped one in another app.
 * onCreate builds cached image options, binds the back button and list, and calls loadBookList,
 * which sends the request with target "comicIsland" only when the network is up. The response
 * arrives in onStatUploaded, is parsed into a BookListBean and, when ok and non-empty, replaces
 * the adapter's books. A tap starts the other package's book-info activity with the book id. If
 * that start throws, a download prompt naming the book appears instead.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BookListAdapter;
import com.belvitia.bean.BookListBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ZhuiShuActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Button backButton;
	private ListView listView;
	private BookListAdapter bookAdapter;
	private String bookListUrl = "http://api.zhuishushenqi.com/outside/book-list";
	
	private DisplayImageOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_zhuishu);
		// Every load state shows the same bookrack placeholder. Memory and disk caching spare
		// re-fetching covers, and RGB_565 halves bitmap memory compared with ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageForEmptyUri(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loadClicksInfo();
		loadBookList();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}
	
	public void loadClicksInfo()
	{
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		// imageLoader is inherited. imageOptions must already be built, which onCreate does before
		// calling this method.
		bookAdapter = new BookListAdapter(imageOptions,imageLoader);
		listView.setAdapter(bookAdapter);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
	}
	
	private void loadBookList() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// extraParams is an inherited field, cleared first so that entries from an earlier request
		// are not sent with this one.
		extraParams.clear();
		extraParams.put("target", "comicIsland");
		sendRequest(bookListUrl, true, this, -1);
	}
	
	@Override
	protected void onStatUploaded(String responseBody, int requestCode) {
		super.onStatUploaded(responseBody, requestCode);
		try {
			BookListBean bookListBean = JsonUtils.fromJson(responseBody,
					BookListBean.class);
			// A null parse, a false ok flag or an empty book list leaves the current list
			// unchanged. Any parse exception is caught and only printed. The request code is not
			// checked.
			if (bookListBean==null || !bookListBean.ok) {
				return;
			}
			List<BookListBean.ZhuiShuBean> books = bookListBean.books;
			if (books == null || books.isEmpty()) {
				return;
			}
			if (bookAdapter != null) {
				bookAdapter.setBooks(books);
				bookAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		// Returns true for every key, so none reaches default handling. Back also finishes the
		// screen.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.back:
			finish();
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's item is cast to ZhuiShuBean, and its _id is sent as the "book_id" extra.
		BookListBean.ZhuiShuBean bookBean = (BookListBean.ZhuiShuBean) bookAdapter.getItem(position);
		openBookInfo(bookBean);
		com.umeng.a.f.b(this, "list_zhuishu", getString(R.string.umeng_list_click));
	}

	public void openBookInfo(BookListBean.ZhuiShuBean bookInfo) {
		ComponentName compname = new ComponentName("com.ushaqi.zhuishushenqi",
				"com.ushaqi.zhuishushenqi.ui.BookInfoActivity");// 要打开的Activity
		Intent intent = new Intent();
		intent.putExtra("book_id", bookInfo._id);
		intent.setComponent(compname);
		// Starting a component whose package is not installed throws ActivityNotFoundException,
		// which is caught here to offer the download prompt.
		try {
			startActivity(intent);
		} catch (Exception e) {
			final View view = View.inflate(this, R.layout.down_dialog, null);
			Dialog dialog = new AlertDialog.Builder(this).create();
			TextView descTv = (TextView) view.findViewById(R.id.message);
			descTv.setText(String.format(getString(R.string.down_zhuishu),
					bookInfo.title));
			// show() comes before window.setContentView because AlertDialog installs its own
			// content when first shown, which would replace a view set earlier.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(view);
			WindowManager.LayoutParams params = window.getAttributes();
			Display display = window.getWindowManager().getDefaultDisplay();
			// The width is 80% of the display. On a 1080-pixel-wide screen, (int)(1080 × 0.8)
			// gives 864 pixels.
			params.width = (int) (display.getWidth() * 0.8F);
			window.setAttributes(params);
			Button sureButton = (Button) view.findViewById(R.id.btn_sure);
			Button cancleButton = (Button) view.findViewById(R.id.btn_cancle);
			// The cancel and confirm listeners both receive this activity and the dialog.
			cancleButton.setOnClickListener(new ZhuiShuDismissListener(this,
					dialog));
			sureButton.setOnClickListener(new ZhuiShuDownloadListener(this,
					dialog));
		}
	}
	
}
