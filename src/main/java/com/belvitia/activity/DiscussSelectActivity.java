/*
 * Lists the user's collected books from the local database, most recently read first. A tap opens
 * PublishtopicActivity for that book and remembers it in pickedBook. When the publish screen
 * answers 111 with data, the returned discussion bean gets the picked book's fields and is passed
 * on to this screen's caller. Any other result leaves this screen open.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the book of a new discussion from the collected books (MY_COLLECTION), then writes it in
 * PublishtopicActivity. The posted discussion goes back to the caller with result code 222 and
 * the "listBean" extra, carrying the picked book's id, name and cover.
 */
public class DiscussSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int REQUEST_PUBLISH = 1;
	private ImageView backButton;
	private ListView listView;
	private BookAdapter adapter;
	private DisplayImageOptions imageOptions;
	/**
	 * Only onItemClick sets this. When it is null at result time, the returned bean is passed on
	 * without the book fields.
	 */
	private DiscussBookListBean pickedBook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_select);
		// Covers use the loading_bookrack placeholder, EXACTLY scaling and RGB_565 pixels.
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,
				ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.discuss_select_book));
		listView = (ListView) findViewById(R.id.listView);
		adapter = new BookAdapter();
		// The list is read once, synchronously on the main thread, so books collected later appear
		// only on a new visit.
		adapter.setList(loadCollectedBooks());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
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

	private List<DiscussBookListBean> loadCollectedBooks() {
		List<DiscussBookListBean> books = new ArrayList<DiscussBookListBean>();
		// Only rows with a BIGMID are offered, since that id is what the publish screen receives.
		Cursor c = DatabaseHelper.getInstance(this).rawQuery(
				"select BIGMID, BIGMNAME, MNAME, LOGOURL from MY_COLLECTION where BIGMID is not null order by READTIME desc", null);
		// A null cursor gives an empty list and an empty screen instead of a crash.
		if (c == null) {
			return books;
		}
		while (c.moveToNext()) {
			DiscussBookListBean book = new DiscussBookListBean();
			book.bigbookid = c.getString(0);
			// BIGMNAME is preferred and MNAME is the fallback only when it is null; an empty
			// BIGMNAME is still used as it is.
			book.bookname = c.getString(1) != null ? c.getString(1) : c.getString(2);
			book.coverurl = c.getString(3);
			books.add(book);
		}
		// The cursor is closed only after every row is copied into beans, so the adapter holds no
		// database reference.
		c.close();
		return books;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pickedBook = adapter.getItem(position);
		Intent intent = new Intent(this, PublishtopicActivity.class);
		intent.putExtra("bigbookid", pickedBook.bigbookid);
		// from is sent as the int 1, which the result check below relies on.
		intent.putExtra("from", 1);
		startActivityForResult(intent, REQUEST_PUBLISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PublishtopicActivity answers 111 with the posted discussion when opened with from=1.
		if (requestCode == REQUEST_PUBLISH && resultCode == 111 && data != null) {
			DiscussBookListBean bean = (DiscussBookListBean) data.getSerializableExtra("listBean");
			// Overwrites the bean's book id, name and cover with the picked book's. The bean then
			// goes back into data, so the forwarded extras hold the changed bean whether or not
			// getSerializableExtra returned a copy.
			if (bean != null && pickedBook != null) {
				bean.bigbookid = pickedBook.bigbookid;
				bean.bookname = pickedBook.bookname;
				bean.coverurl = pickedBook.coverurl;
				data.putExtra("listBean", bean);
			}
			// Result 222 is sent even when the bean is missing, as long as data is not null; the
			// caller then gets data unchanged.
			setResult(222, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	/**
	 * Rows use select_book_listview_item; initView fills an existing row view for one position
	 * with the cover and the book name.
	 */
	class BookAdapter extends BaseListAdapter<DiscussBookListBean> {
		@Override
		public int getContentView() {
			return R.layout.select_book_listview_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			DiscussBookListBean book = getItem(position);
			ImageView cover = (ImageView) getView(convertView, R.id.imageView);
			TextView name = (TextView) getView(convertView, R.id.bookName);
			imageLoader.displayImage(book.coverurl, cover, imageOptions, null);
			name.setText(book.bookname);
		}
	}
}
