/*
 * Shows stored payment orders in a vertical `RecyclerView` through a `PayOrderAdapter`. The rows
 * are not loaded here: a load thread and a handler, both built with this activity, are created at
 * construction, and the thread is started at the end of `onCreate`. Pressing back clears the
 * handler field and closes the screen.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.adapter.PayOrderAdapter;
import com.belvitia.bean.PayOrderBean;

import java.util.List;

public class LocalOrderShowActivity extends Activity implements View.OnClickListener {
	ImageView backButton;
	TextView titleView;
	RecyclerView recyclerView;
	PayOrderAdapter adapter;
	List<PayOrderBean> orders;
	
	/**
	 * Field initialisers run once per activity instance, so each instance's single `start()` call
	 * in `onCreate` gets a fresh thread.
	 */
	Thread loadThread = new LateMonthOrderLoadThread(this);
	Handler handler = new OrderShowHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localordershow);
		
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);  //初始化事件
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.title_activity_local_order_show));   //标题文字
		recyclerView = (RecyclerView) findViewById(R.id.localOrder_recyclerview);
		adapter = new PayOrderAdapter(R.layout.layout_localorder_item);			 //适配器
		// The adapter is attached with no rows; the load thread is what supplies the data.
		recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
		// 加载数据
		loadThread.start();
	}

	
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so every click closes the screen.
		handler = null;
		finish(); //返回按键退出
	}
}
