/*
 * Walks the wallet screen, opened with a UserAccountBean, against the fake "main" server. The
 * bean's balance and VIP days are shown, and an exchange code is posted to /ObtainMonthOrder and
 * refused. The balance row opens the deposit log and the right title button opens purchased books.
 * A long press on the title opens the local orders, read from a JSON file in the app's external
 * files folder.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BuyBooksActivity;
import com.belvitia.activity.DaodanActivity;
import com.belvitia.activity.LocalOrderShowActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.UserAccountActivity;
import com.belvitia.bean.UserAccountBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.ComicApiServer;

/** Job 44: the wallet: VIP days, currency and coupons, an exchange code, logs, purchases, local orders. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @Test
    public void theWalletShowsTheAccountAndLeadsToCodesLogsPurchasesAndLocalOrders() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            Jobs.switches("nkqviphd"); // the VIP exchange campaign is on
            UserAccountBean bean = new UserAccountBean();
            bean.usingamount = "1.5";
            bean.present = "0";
            bean.ismonthly = "1";
            bean.days = "12";
            final UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class,
                    new Intent().putExtra("userAccountBean", bean)).setup().get();
            // usingamount 1.5 is shown as 150, so the screen multiplies the balance by 100.
            assertEquals("150", ((TextView) account.findViewById(R.id.daodan)).getText().toString());
            // ismonthly 1 with days 12 shows the vip_has_days text filled with 12.
            assertEquals(String.format(account.getString(R.string.vip_has_days), "12"),
                    ((TextView) account.findViewById(R.id.open_vip)).getText().toString());
            Jobs.reachable(account.findViewById(R.id.recharge)); // below the VIP offers

            // An exchange code: the server refuses it, and no VIP is recorded.
            TestSupport.await(() -> account.findViewById(R.id.change).isShown());
            account.findViewById(R.id.change).performClick();
            android.app.Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.input)).setText("CODE7");
            // The dialog's own change button submits the code typed in its input field.
            input.findViewById(R.id.change).performClick();
            JSONObject sent = new JSONObject(TestSupport.call(server, "/ObtainMonthOrder").body);
            assertEquals("CODE7", sent.getString("code"));
            // The request carries the typed code and activityid 5.
            assertEquals(5, sent.getInt("activityid"));
            TestSupport.await(() -> account.getString(R.string.change_fial).equals(ShadowToast.getTextOfLatestToast()));
            // A refused code must not set change_vip_success to success in the com.belvitia
            // preferences.
            assertNotEquals("success", account.getSharedPreferences("com.belvitia", 0).getString("change_vip_success", null));

            account.findViewById(R.id.daodanLayout).performClick();
            TestSupport.next(account, DaodanActivity.class);
            JSONObject log = new JSONObject(TestSupport.call(server, "/GetUserDepositHistory").body);
            // The deposit log request sends userid as the number 1001, not as a string.
            assertEquals(1001, log.getInt("userid"));

            account.findViewById(R.id.btnRight_tv).performClick();
            final BuyBooksActivity books = TestSupport.next(account, BuyBooksActivity.class);
            // The purchase list fills asynchronously and must reach exactly one row.
            TestSupport.await(() -> ((ListView) books.findViewById(R.id.listView)).getAdapter().getCount() == 1);

            // The local orders come from lateMonthOrder.json under comicisland/1001 in the
            // external files folder. The file is written before the long press, so the screen
            // finds one order.
            File orders = new File(account.getExternalFilesDir("").getPath() + "/comicisland/1001/lateMonthOrder.json");
            orders.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(orders);
            out.write("[{\"id\":\"9001\",\"userid\":\"1001\",\"internalno\":\"9001\",\"charge\":\"15.00\"}]".getBytes("UTF-8"));
            out.close();
            account.findViewById(R.id.title).performLongClick();
            final LocalOrderShowActivity local = TestSupport.next(account, LocalOrderShowActivity.class);
            // The recycler view's adapter must hold the single order from the file.
            TestSupport.await(() -> ((RecyclerView) local.findViewById(R.id.localOrder_recyclerview)).getAdapter().getItemCount() == 1);
        } finally {
            server.stop();
        }
    }
}
