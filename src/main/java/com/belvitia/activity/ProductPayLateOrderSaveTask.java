/*
 * Background save of a paid order into a per-user JSON history file under the external files
 * directory: it reads and parses the existing list, prunes entries older than 30 days, puts the
 * new order first and writes the list back.
 */
package com.belvitia.activity;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ProductPayLateOrderSaveTask implements Runnable {

    final com.belvitia.activity.ProductPayActivity activity;

    final com.belvitia.bean.PayOrderBean order;

    ProductPayLateOrderSaveTask(ProductPayActivity activity, PayOrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void run() {
        try {
            String path = activity.getExternalFilesDir("").getPath() + "/comicisland/" + order.userid;
            String history = FileTypeUtils.readFileText(path, "lateMonthOrder.json");
            List<PayOrderBean> list = JsonUtils.fromJson(history, new LateOrderListTypeToken(this).getType());
            // A null parse result starts a fresh list.
            if (list == null) {
                list = new ArrayList<PayOrderBean>();
            }
            // drop orders older than 30 days
            Iterator<PayOrderBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                PayOrderBean item = iterator.next();
                long time = TimeFormatUtils.parseDateTimeMillis(item.createdtime);
                long now = System.currentTimeMillis();
                // The l suffix makes the product long: 30 days is 2,592,000,000 ms, which exceeds
                // the int maximum of 2,147,483,647.
                if (now - time > 30 * 24 * 3600 * 1000l) {
                    iterator.remove();
                }
            }
            // Index 0 keeps the newest order first.
            list.add(0, order);
            history = JsonUtils.toJson(list);
            FileTypeUtils.writeFileText(history, path, "lateMonthOrder.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
