/*
 * Checks the paid-chapter path that starts from BookDetailActivity.openVipReader. A signed-out
 * reader is sent to LoginActivity. A signed-in reader gets BuyPartDialogActivity, whose buy button
 * either opens RechargeActivity or posts an order, depending on the amounts carried by the
 * VipPartReadBean. The part helper builds the same chapter each time and varies only one amount,
 * so the three calls differ in that value alone.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BuyPartDialogActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.RechargeActivity;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.VipPartReadBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.ComicApiServer;

/** Job 42: a paid chapter goes to login, then to the buy dialog, which orders it or recharges. */
@RunWith(RobolectricTestRunner.class)
public class BuyChapterJobTest {

    /**
     * Price "0.50" and "0.10" stay fixed. With over "0.30" the sum is 0.40, short of 0.50. With
     * "0.60" it is 0.70, which takes the order path. "77" and "501" come back as bookid and
     * chapterid in the order.
     */
    private static VipPartReadBean part(String over) {
        return new VipPartReadBean("1", new ArrayList<PartInfoBean>(), "Sea Story Part 3", null, "0.50", over, "0.10",
                "77", "501", "1", "0.50", true, null);
    }

    @Test
    public void anUnpaidChapterAsksToLogInThenToBuyOrRecharge() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                    new Intent().putExtra("bigBookId", "42")).setup().get();
            // The first call is made while signed out, so it must lead to the login screen and not
            // to the buy dialog.
            detail.openVipReader(part("0.30"));
            TestSupport.next(detail, LoginActivity.class);

            TestSupport.signIn();
            detail.openVipReader(part("0.30"));
            BuyPartDialogActivity buy = TestSupport.next(detail, BuyPartDialogActivity.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The 0.50 price is shown as "50", that is, scaled by 100.
            assertEquals("50", ((TextView) dialog.findViewById(R.id.price)).getText().toString());
            // 0.30 + 0.10 does not cover 0.50: the button recharges.
            dialog.findViewById(R.id.buy).performClick();
            final RechargeActivity recharge = TestSupport.next(buy, RechargeActivity.class);
            // The recharge list fills asynchronously, so the test waits until both of the server's
            // offers are listed.
            TestSupport.await(() -> ((ListView) recharge.findViewById(R.id.listView)).getAdapter().getCount() == 2);
            // Recharge offers are requested with ismonthly 0, unlike the VIP page, which asks with
            // 1.
            assertEquals(0, new JSONObject(TestSupport.find(server, "/GetProductPrices").body).getInt("ismonthly"));

            detail.openVipReader(part("0.60"));
            final BuyPartDialogActivity buyAgain = TestSupport.next(detail, BuyPartDialogActivity.class);
            ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
            // The exact values in the order, including the 0.5 price compared with zero tolerance,
            // must match the part built above.
            JSONObject order = new JSONObject(TestSupport.call(server, "/PackageUserOrder").body);
            // 1001 is the user id that TestSupport.signIn leaves in the session.
            assertEquals(1001, order.getInt("userid"));
            JSONObject chapter = order.getJSONArray("details").getJSONObject(0);
            assertEquals(77, chapter.getInt("bookid"));
            assertEquals(501, chapter.getInt("chapterid"));
            assertEquals(1, chapter.getInt("buytype"));
            assertEquals(0.5, chapter.getDouble("price"), 0);
            // The server is the judge: not enough balance, so nothing is bought.
            TestSupport.await(() -> buyAgain.getString(R.string.money_unenough).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop();
        }
    }
}
