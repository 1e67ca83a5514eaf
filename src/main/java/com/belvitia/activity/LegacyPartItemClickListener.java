/*
 * Handles a tap on one part cell of the legacy download screen. Paid parts that the user has not
 * bought are sent first to login, account loading or the VIP reader. Every other tap toggles the
 * part in the activity's selection. The tap keeps selectedCount, selectedTotalSize, the cell
 * colours and the confirm button colour matched to the list that DownInfoConfirmListener later
 * queues.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.utils.ToastUtils;

import java.math.BigDecimal;

class LegacyPartItemClickListener implements android.view.View.OnClickListener {
    final DownInfoActivity_old.PartAdapter parent;
    final PartInfoBean part;
    final int position;

    LegacyPartItemClickListener(DownInfoActivity_old.PartAdapter partadapter, PartInfoBean partinfobean, int i) {
        super();
        parent = partadapter;
        part = partinfobean;
        position = i;
    }

    @Override
    public void onClick(View view) {
        parent.activity.currentPart = part;
        String s;
        String s1;
        String s2;
        // When buyType is "0", the whole-book prices and a title with the all-parts label are
        // used; otherwise the tapped part's own prices and name are used.
        if (TextUtils.equals(parent.activity.buyType, "0")) {
            s1 = parent.activity.currentPrice;
            s2 = parent.activity.sourcePrice;
            s = (new StringBuilder()).append(parent.activity.bookName).append(" ").append(parent.activity.getString(R.string.all_part)).toString();
        } else {
            s1 = part.currentprice;
            s2 = part.sourceprice;
            s = (new StringBuilder()).append(parent.activity.bookName).append(" ").append(part.getName()).toString();
        }
        // The purchase checks apply only when the part has a current price and neither the book
        // nor the part has the limited flag "1"; other parts go straight to selection.
        if (!TextUtils.isEmpty(part.currentprice) && !TextUtils.equals(parent.activity.isLimited, "1") && !TextUtils.equals(part.islimited, "1"))
        {
            // Each early return below leaves the selection untouched.
            if (TextUtils.isEmpty(com.belvitia.utils.AppConstants.currentUser.uid))
            {
                parent.activity.startActivity(new Intent(parent.activity, LoginActivity.class));
                return;
            }
            if (parent.activity.userAccount == null)
            {
                // The account is only requested here, so the user must tap again once it has
                // loaded.
                parent.activity.requestUserAccount(com.belvitia.utils.AppConstants.currentUser.uid);
                ToastUtils.showShort(parent.activity, parent.activity.getString(R.string.toast_userinfo));
                return;
            }
            if (!TextUtils.equals(part.buy, "1"))
            {
                // With monthtype "1" the reader gets the source price last and false. With
                // monthtype "0" it opens only for users whose ismonthly is not "1", with the
                // current price twice and true. Bought parts fall through to selection.
                if (TextUtils.equals(part.monthtype, "1"))
                {
                    VipPartReadBean vippartreadbean = new VipPartReadBean("", parent.activity.partList, s, null, s1, parent.activity.userAccount.usingamount, parent.activity.userAccount.present, parent.activity.bookId, part.getPart_id(), parent.activity.buyType, s2, false, null);
                    vippartreadbean.closewait = true;
                    parent.activity.openVipReader(vippartreadbean);
                    return;
                }
                if (TextUtils.equals(part.monthtype, "0") && !TextUtils.equals(parent.activity.userAccount.ismonthly, "1"))
                {
                    VipPartReadBean vippartreadbean1 = new VipPartReadBean("", parent.activity.partList, s, null, s1, parent.activity.userAccount.usingamount, parent.activity.userAccount.present, parent.activity.bookId, part.getPart_id(), parent.activity.buyType, s1, true, null);
                    vippartreadbean1.closewait = true;
                    parent.activity.openVipReader(vippartreadbean1);
                    return;
                }
            }
        }
        RelativeLayout layout = (RelativeLayout)view;
        TextView textview = (TextView)layout.findViewById(R.id.ivAppIcon);
        // The part is read from the adapter's list at the position captured when the listener was
        // built.
        PartInfoBean partinfobean = parent.parts.get(position);
        // Parts already queued by DownInfoConfirmListener cannot be selected again; the tap only
        // shows a toast.
        if (parent.activity.downloadedPartIds.contains(partinfobean.getPart_id()))
        {
            Toast.makeText(parent.context, parent.activity.getString(R.string.down_part), Toast.LENGTH_SHORT).show();
        } else
        if (parent.activity.selectedParts.contains(partinfobean))
        {
            parent.activity.selectedParts.remove(partinfobean);
            parent.activity.selectedCount--;
            // The running total is rebuilt from its Float.toString text, so a total of 1.5 becomes
            // exactly 1.5 before the part size is subtracted. This avoids float arithmetic on the
            // sum until floatValue converts it back.
            BigDecimal partSize = new BigDecimal(partinfobean.getPartsize());
            BigDecimal totalSize = new BigDecimal(Float.toString(parent.activity.selectedTotalSize));
            parent.activity.selectedTotalSize = totalSize.subtract(partSize).floatValue();
            // The neutral background and grey text mark an unselected cell; the branch below uses
            // the highlighted background and white text.
            layout.setBackgroundResource(R.drawable.source_part_gridview_item_selecter);
            textview.setTextColor(Color.parseColor("#7a7878"));
            parent.activity.updateSelectedSizeText();
        } else
        {
            parent.activity.selectedParts.add(partinfobean);
            parent.activity.selectedCount++;
            BigDecimal partSize = new BigDecimal(partinfobean.getPartsize());
            BigDecimal totalSize = new BigDecimal(Float.toString(parent.activity.selectedTotalSize));
            parent.activity.selectedTotalSize = totalSize.add(partSize).floatValue();
            layout.setBackgroundResource(R.drawable.new_down_part_down_item);
            textview.setTextColor(Color.parseColor("#ffffff"));
            parent.activity.updateSelectedSizeText();
        }
        // The confirm button is red while any part is selected and returns to its inactive colour
        // when the selection is empty.
        if (parent.activity.selectedParts.size() > 0)
        {
            parent.activity.downSureButton.setTextColor(parent.activity.getResources().getColor(R.color.down_red));
            return;
        } else
        {
            parent.activity.downSureButton.setTextColor(parent.activity.getResources().getColor(R.color.down_write_suer));
            return;
        }
    }
}
