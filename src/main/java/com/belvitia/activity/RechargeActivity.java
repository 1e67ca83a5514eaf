/*
 * Shows a small centred window that lists products with prices and sends the user on to payment
 * with the chosen one. onCreate sizes the window, wires the list and buy button, then posts a
 * product-price request. The reply reaches onStatUploaded, which parses it, marks the first
 * product as selected and hands the list to ProductAdapter. Selection lives in each bean's isCheak
 * flag: the adapter highlights a flagged row, and getSelectedProduct returns the first flagged
 * bean. Tapping buy opens ProductPayActivity with that bean and closes this window.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.ProductInfoBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.widget.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面 悬浮窗口
 *
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Created in loadClicksInfo, which onCreate calls before the request is sent, so it exists
     * before any reply reaches parseProducts.
     */
    private ProductAdapter adapter;
    private MyListView listView;
    private TextView buyButton;
    /**
     * Only read in this class, so each request asks for page 0 with pageSize 200.
     */
    private int pageIndex = 0;
    private final int pageSize = 200;
    /**
     * Sent with the product request; onStatUploaded switches on the literal 100, so change both
     * together.
     */
    private final int requestCode = 100;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_recharge);
        // Sizing the window to its content and centring it gives the floating-box look instead of
        // a full-screen page.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        loadClicksInfo();
        loadProducts();
        com.umeng.a.f.b(RechargeActivity.this, "vip_click", getResources().getString(R.string.buy_daodan_ui));
    }


    public void loadClicksInfo() {
        buyButton = (TextView) findViewById(R.id.buy);

        listView = (MyListView) findViewById(R.id.listView);
        listView.setDivider(null);
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);

        buyButton.setOnClickListener(this);

    }

    private void loadProducts() {
        // With no network nothing is requested, the list stays empty, and buy then finds no
        // product to pass on.
        if (CommonUtils.isNetworkAvailable(this)) {
            JSONObject object = new JSONObject();
            try {
                object.put("pageindex", pageIndex);
                object.put("pagesize", pageSize);
                object.put("ismonthly", 0);
                requestEncryptedPost("http://shop.example/Product/GetProductPrices", object.toString(), true, requestCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStatUploaded(String result, int requestCode) {
        super.onStatUploaded(result, requestCode);
        // TextUtils.isEmpty covers both null and "", so such replies are dropped silently and the
        // list is left as it was.
        if (!TextUtils.isEmpty(result)) {
            switch (requestCode) {
                case 100:
                    parseProducts(result);
                    break;
            }
        }
    }

    private void parseProducts(String result) {
        try {
            // The code is compared as the string "200"; any other value, or a missing one, skips
            // parsing.
            String status = JsonUtils.getValue(result,"code");
            if ("200".equals(status)) {
                String info = JsonUtils.getValue(result, "info");
                if (!TextUtils.isEmpty(info)) {
                    // The token's Type tells JsonUtils.fromJson to build a List of ProductInfoBean
                    // from the info text.
                    List<ProductInfoBean> products = JsonUtils.fromJson(info,new ProductInfoListTypeToken(this).getType());
                    if (products != null && !products.isEmpty()) {
                        // Preselects the first product, so buy works without a tap and the first
                        // row is drawn highlighted.
                        products.get(0).isCheak = true;
                        adapter.addList(products);
                        LogUtils.debug("jdoe","result======商品信息============"+result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                com.umeng.a.f.b(this, "vip_center", getString(R.string.cancle));
                finish();
                break;
            case R.id.buy:// 去购买
                // If nothing is flagged, for example when the request never ran, buy only makes
                // the call below and the window stays open.
                if(adapter != null){
                    ProductInfoBean  selectedProuct = adapter.getSelectedProduct();
                    if(selectedProuct != null){
                        // The bean travels as an intent extra, so ProductInfoBean must be
                        // Serializable or Parcelable; finishing afterwards takes this window off
                        // the back stack.
                        Intent intent = new Intent(RechargeActivity.this, ProductPayActivity.class);
                        intent.putExtra("ProductInfoBean", selectedProuct);
                        intent.putExtra("from", "recharge");
                        startActivity(intent);
                        finish();
                    }
                }
                com.umeng.a.f.b(this, "vip_center", getString(R.string.recharge_click));
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the window. Returning true for every key means no key gets default handling
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

   /**
    * Rows come from the server list. Each row's highlight and the buy choice both read the bean's
    * isCheak flag.
    */
   class ProductAdapter extends BaseListAdapter<ProductInfoBean> {

       /**
        * Scans in list order and returns the first bean with isCheak set, or null when the list is
        * empty or no bean is flagged.
        */
       public ProductInfoBean  getSelectedProduct(){
           if(list != null && !list.isEmpty()){
               int size = list.size();
               ProductInfoBean bean = null;
               for(int i = 0;i < size;i++){
                   bean = list.get(i);
                   if(bean.isCheak){
                      return  bean;
                   }
               }
           }
          return null;
       }

       @Override
       public int getContentView() {
           return R.layout.item_recharge;
       }

       @Override
       public void initView(View convertView, final int position, ViewGroup parent) {
           TextView name = (TextView) getView(convertView, R.id.textView);
           ImageView icon = (ImageView) getView(convertView, R.id.icon);
           RelativeLayout layout = (RelativeLayout) getView(convertView, R.id.layout);
           ProductInfoBean bean = getItem(position);
           // currentprice is text such as "12.5": times 100 gives 1250.0, which falls in the
           // 1000–3000 band and picks daodan_3. An empty price stays 0 and gets daodan_1. The
           // bands are below 500, 500–999, 1000–2999, 3000–4999, and 5000 or more.
           String price = bean.currentprice;
           float fen = 0.00f;
           if(!TextUtils.isEmpty(price)){
               fen = Float.parseFloat(price);
               fen *=100;
           }
           if (fen < 500) {
               icon.setImageResource(R.drawable.daodan_1);
           } else if (500 <= fen && fen < 1000) {
               icon.setImageResource(R.drawable.daodan_22);
           } else if (1000 <= fen && fen < 3000) {
               icon.setImageResource(R.drawable.daodan_3);
           } else if (3000 <= fen && fen < 5000) {
               icon.setImageResource(R.drawable.daodan_4);
           } else {
               icon.setImageResource(R.drawable.daodan_5);
           }
           name.setText(bean.name);
           // Both branches set a background, so a reused row never keeps the look of the bean it
           // showed before.
           if(bean.isCheak){
               layout.setBackgroundResource(R.drawable.vip_days_progress);
           }else{
               layout.setBackgroundResource(R.drawable.vip_days_normal);
           }
           // A fresh listener is made on each bind, carrying this adapter and the row position.
           layout.setOnClickListener(new RechargeItemClickListener(this,position));
       }
   }
}
