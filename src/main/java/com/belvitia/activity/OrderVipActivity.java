/*
 * Shows VIP membership options and the periods that can be bought, then hands the chosen period to
 * payment. onCreate reads order and book ids from the intent, builds the views, then sends two
 * encrypted posts. Their request codes, 100 for products and 101 for prompts, let onStatUploaded
 * route each response to showProducts or showPrompts. The four membership options are blank local
 * items: choosing one only moves the radio button and changes the explanation text. The period
 * list comes from the server with its first entry pre-checked, and the buy area passes the checked
 * product on to ProductPayActivity after a login check.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.adapter.VipAdapter;
import com.belvitia.adapter.VipDaysAdapter;
import com.belvitia.bean.ProductInfoBean;
import com.belvitia.bean.PromptBean;
import com.belvitia.bean.VipBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderVipActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView promptView; 
	private TextView explainView;
	private RelativeLayout buyLayout;

	private MyGridView  typeGrid;
	private VipAdapter typeAdapter;

	private MyGridView dateGrid;
	private VipDaysAdapter dateAdapter;
	private RadioButton trigon1Button;
	private RadioButton trigon2Button;
	private RadioButton trigon3Button;
	private RadioButton trigon4Button;
	/**
	 * Overwritten in onCreate by the "overdaodan" extra, so it is null when that extra is absent;
	 * it is forwarded unchanged to the payment screen.
	 */
	private String orderId = "";

	/**
	 * Page 0 with a page size of 200 asks for all products in a single request; no further pages
	 * are requested.
	 */
	private int pageIndex =0; // 起始页
	private final int pageSize = 200; // 一页包含条数
	/**
	 * Both request codes are constant variables, which lets them serve as switch cases in
	 * onStatUploaded. They must stay distinct, or one response would be parsed as the other.
	 */
	private final int productRequestCode = 100;  // 获取产品请求标识码
    /**
     * The default "0" is replaced by the "bookid" extra in onCreate, and becomes null if that
     * extra is missing.
     */
    private  String bookId = "0";
	private final int promptRequestCode = 101;  // 获取提示请求标识
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_vip);
		orderId = getIntent().getStringExtra("overdaodan");
		bookId = getIntent().getStringExtra("bookid");
		loadClicksInfo();
		// The two requests are independent and may answer in either order. Each handler touches
		// only its own view: dateAdapter for products, promptView for prompts.
		requestProducts();                         // 向服务端发送产品信息获取请求
		requestPrompts();                          // 向服务端发送提示信息获取请求
		// 数据统计
		com.umeng.a.f.b(this, "vip_click", getResources().getString(R.string.open_vip_ui));
	}
	
	/******
	 * 界面初始化控件
	 */
	private void loadClicksInfo() {
		// 次序单选按钮
		trigon1Button = (RadioButton) findViewById(R.id.trigon_1);
		trigon2Button = (RadioButton) findViewById(R.id.trigon_2);
		trigon3Button = (RadioButton) findViewById(R.id.trigon_3);
		trigon4Button = (RadioButton) findViewById(R.id.trigon_4);

		promptView = (TextView) findViewById(R.id.prompt); //提示信息
		// 会员选项说明文字
		explainView = (TextView) findViewById(R.id.vip_explain);
		// 标题栏返回按钮
		backButton = (ImageView) findViewById(R.id.back);
		// 标题栏标题文字控件
		titleView = (TextView) findViewById(R.id.title);
		buyLayout = (RelativeLayout) findViewById(R.id.layoutBuy);
		// 会员选项
		typeGrid = (MyGridView) findViewById(R.id.orderType);
		// 会员时间
		dateGrid = (MyGridView) findViewById(R.id.orderDate);

		backButton.setOnClickListener(this);
		titleView.setText(getString(R.string.vip_order_title));
		buyLayout.setOnClickListener(this);
		
		// screenWidth comes from BaseActivity and sizes the option cells.
		typeAdapter = new VipAdapter(screenWidth);
		typeGrid.setAdapter(typeAdapter);
		// 点击VIP选项监听器
		typeGrid.setOnItemClickListener(new VipOptionClickListener());
		// Four blank VipBeans give the grid exactly four cells, matching the four cases in
		// VipOptionClickListener.
		List<VipBean> typeList = new ArrayList<VipBean>();
		for (int i = 0; i < 4; i++) {
			typeList.add(new VipBean());
		}
		typeAdapter.addList(typeList);
		
		//会员时间
		dateAdapter = new VipDaysAdapter();
		dateGrid.setAdapter(dateAdapter);
	}

	/********
	 * 请求产品信息
	 */
	private void requestProducts() {
		// Without network neither request is sent, so the period grid stays empty and buying does
		// nothing.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("pageindex", pageIndex);
				jsonObject.put("pagesize", pageSize);
				jsonObject.put("ismonthly", 1);
				requestEncryptedPost("http://pay.example/Product/GetProductPrices",
						jsonObject.toString(), true,productRequestCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/******
	 * 请求提示信息
	 */
	private void requestPrompts() {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("systemid", 1);
				requestEncryptedPost("http://pay.example/Product/GetPrompts",
						jsonObject.toString(), true,promptRequestCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStatUploaded(String responseInfo, int id) {
		super.onStatUploaded(responseInfo, id);
		// Empty responses are dropped before routing, so neither show method sees an empty string.
		if (!TextUtils.isEmpty(responseInfo)) {
			switch (id) {
			case productRequestCode:
				showProducts(responseInfo);
				break;
			case promptRequestCode:
				showPrompts(responseInfo);
				break;
			default:
				break;
			}			
		}
	}

	/******
	 * 显示从服务端获取的提示信息
	 * @param info  从服务端获取得到的提示信息
	 */
	private void showPrompts(String info) {
		try {
			String code = JsonUtils.getJsonValue(info, "code");
			if ("200".equals(code)) {
				String promptList = JsonUtils.getJsonValue(info, "info");
				if(!TextUtils.isEmpty(promptList)) {
					// The TypeToken subclass supplies the generic list type that parseJsonList
					// needs to build PromptBean objects.
					Type type = new OrderVipPromptTypeToken(this).getType();
					List<PromptBean>  prompts = JsonUtils.parseJsonList(promptList, type);
					if(null != prompts && !prompts.isEmpty()) {
						StringBuilder builder = new StringBuilder();
						PromptBean prompt;
						for (int i = 0; i < prompts.size(); i++) {
							prompt = prompts.get(i);
							// Each prompt becomes one line "sequence.content", in list order;
							// sequence 1 with content "X" gives "1.X" followed by a newline.
							builder.append(prompt.sequence+"."+prompt.content+"\n");
						}
						promptView.setText(builder.toString());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****
	 * 显示获取到的信息
	 * @param info  从服务端获取到的产品信息
	 */
	private void showProducts(String info) {
		try {
			String code = JsonUtils.getJsonValue(info, "code");
			if ("200".equals(code)) {
				String productList = JsonUtils.getJsonValue(info, "info");
				if(!TextUtils.isEmpty(productList)) {
					Type type = new OrderVipProductTypeToken(this).getType();
					List<ProductInfoBean> products = JsonUtils.parseJsonList(productList, type);
					if(null != products && !products.isEmpty()) {
						// Marking the first product as checked means a period is selected even if
						// the user never taps the grid.
						products.get(0).isCheak =true;
						dateAdapter.addList(products);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandlerked = false;
		// Only the first back press finishes the screen. The method still returns false, and
		// held-key repeats go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		} else {
			isHandlerked = super.onKeyDown(keyCode, event);
		}
		return isHandlerked;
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

	/******
	 * 点击事件响应处理
	 * @param v View
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layoutBuy:
			//数据统计
			com.umeng.a.f.b(this,"vip_click",getResources().getString(R.string.vip_buy));
			// Logged-out users are sent to LoginActivity with a positioned toast, and the purchase
			// stops.
			if(TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				startActivity(new Intent(OrderVipActivity.this,
						LoginActivity.class));
				ToastUtils.showLongAtPosition(this,
						getString(R.string.vip_log_toast), 2, 0, 100);
				return;
			}
			
			// If no product is checked, for example because the product list never loaded, the tap
			// does nothing.
			if(null != dateAdapter) {
				ProductInfoBean product = dateAdapter.getCheckedProduct();
				if(null != product) {
					Intent intent = new Intent(OrderVipActivity.this,
							ProductPayActivity.class);
					// The book id is set on the product and also sent as its own extra, together
					// with the order id.
					product.bookid = bookId;
					intent.putExtra("bookid",bookId);
					intent.putExtra("ProductInfoBean", product);
					intent.putExtra("overdaodan", orderId);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/*****
	 * VIP选项点击监听器
	 *
	 */
	private class VipOptionClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Exactly one option ends up checked: the tapped position is set true and every other
			// item false before the grid redraws.
			List<VipBean> list = typeAdapter.getList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (i == position) {
						list.get(i).isCheck = true;
					} else {
						list.get(i).isCheck = false;
					}
				}
				typeAdapter.notifyDataSetChanged();
			}
			
			String vipInfo = "";
			// A position outside 0–3 checks no radio button and clears the explanation text.
			switch (position) {
			case 0:
				trigon1Button.setChecked(true);
				vipInfo = getString(R.string.vip_explain_1);
				break;
			case 1:
				trigon2Button.setChecked(true);
				vipInfo = getString(R.string.vip_explain_2);
				break;
			case 2:
				trigon3Button.setChecked(true);
				vipInfo = getString(R.string.vip_explain_3);
				break;
			case 3:
				trigon4Button.setChecked(true);
				vipInfo = getString(R.string.vip_explain_4);
				break;
			default:
				break;
			}
			explainView.setText(vipInfo);
		}
	}
}
