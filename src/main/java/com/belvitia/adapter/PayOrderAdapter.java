/*
 * Shows payment orders in a header/footer RecyclerView adapter. A PayOrderViewHolder is built for
 * each item view, and binding copies user id, internal order number, charge and creation time into
 * its four TextViews. The layout resource passed to the constructor must contain the four
 * localOrder view ids, because the holder looks them up once when it is built.
 */
package com.belvitia.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadelia.hfrecyleviewlib.RecyclerViewHolder;
import com.quadelia.hfrecyleviewlib.HeaderFooterAdapter;
import com.belvitia.activity.R;
import com.belvitia.bean.PayOrderBean;

public class PayOrderAdapter extends HeaderFooterAdapter {

    @Override
    public void bindDataToHolder(RecyclerViewHolder viewHolder, Object item, int position) {
        // The casts assume holders come from buildHolder and items are PayOrderBean. Anything else throws
        // ClassCastException.
        bindData((PayOrderViewHolder) viewHolder, (PayOrderBean) item, position);
    }

    @Override
    public RecyclerViewHolder buildHolder(View view) {
        // Delegates to buildViewHolder so every holder is a PayOrderViewHolder, matching the cast
        // in bindDataToHolder.
        return buildViewHolder(view);
    }

    public PayOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PayOrderViewHolder buildViewHolder(View view) {
        return new PayOrderViewHolder(view);
    }

    /**
     * internalno is what the row shows as the order id; the four values go straight to setText.
     */
    public void bindData(PayOrderViewHolder viewHolder, PayOrderBean item, int position) {
        viewHolder.userIdText.setText(item.userid);
        viewHolder.orderIdText.setText(item.internalno);
        viewHolder.chargeText.setText(item.charge);
        viewHolder.createTimeText.setText(item.createdtime);
    }

    public static class PayOrderViewHolder extends RecyclerViewHolder {

        TextView userIdText;
        TextView orderIdText;
        TextView chargeText;
        TextView createTimeText;

        public PayOrderViewHolder(View view) {
            // buildViewHolder uses this form, so no click or long-click listener is given to the
            // holder.
            this(view, null, null);
        }

        public PayOrderViewHolder(View itemView, RecyclerViewHolder.OnItemClickListener onItemClickListener, RecyclerViewHolder.OnItemLongClickListener listener) {
            super(itemView, onItemClickListener, listener);
            // Views are looked up once here and reused on every later bind of this holder.
            userIdText = (TextView) itemView.findViewById(R.id.localOrder_iUserId);
            orderIdText = (TextView) itemView.findViewById(R.id.localOrder_iId);
            chargeText = (TextView) itemView.findViewById(R.id.localOrder_icharge);
            createTimeText = (TextView) itemView.findViewById(R.id.localOrder_icreateTime);
        }
    }
}
