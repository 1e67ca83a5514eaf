/*
 * Opens TalentDetailActivity for the tapped fan and passes the fan's id as the userid extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FansItemClickListener2 implements AdapterView.OnItemClickListener {
    final FansActivity activity;

    FansItemClickListener2(FansActivity fansActivity) {
        this.activity = fansActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Nothing happens while fansList is null. The position indexes fansList directly, so the
        // list must match the adapter's rows.
        if (this.activity.fansList != null) {
            Intent intent = new Intent(this.activity, TalentDetailActivity.class);
            intent.putExtra("userid", this.activity.fansList.get(position).id);
            this.activity.startActivity(intent);
        }
    }
}
