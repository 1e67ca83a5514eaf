/*
 * Lists voucher ledger rows that show the present amount times 100 with the mhjuan unit. Type 9
 * rows show a deduction with "-" and a single endtime date. Every other type shows an addition
 * with "+", with starttime and endtime in the two date views.
 */
package com.belvitia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.bean.MHJUANRechargeBean;

public class RechargeAdapter extends BaseListAdapter<MHJUANRechargeBean> {

    private int type;

    public RechargeAdapter(int type) {
        this.type = type;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_manhuajuan_recharge;
    }

    @Override
    public void initView(View v, final int position, final ViewGroup parent) {

        TextView mhjuanCount = getView(v, R.id.mhjuanCount);
        TextView overTime = getView(v, R.id.overTime);
        TextView creatTime = getView(v, R.id.creatTime);

        MHJUANRechargeBean bean = getItem(position);
        // Scaled and truncated toward zero: a present of "0.505" gives 50.5 and shows 50; a
        // non-numeric present throws NumberFormatException.
        if (type != 9) {
            mhjuanCount.setText("+"
                    + (int) (Float.parseFloat(bean.present) * 100) + parent.getContext().getString(R.string.mhjuan));
            // In this branch starttime goes to overTime and endtime to creatTime.
            overTime.setText(bean.starttime);
            creatTime.setText(bean.endtime);
        } else {
            mhjuanCount.setText("-"
                    + (int) (Float.parseFloat(bean.present) * 100)
                    + parent.getContext().getString(R.string.mhjuan));
            overTime.setText(bean.endtime);
            // Type 9 rows show only one date, endtime in overTime.
            creatTime.setVisibility(View.GONE);
        }
    }
}
