/*
 * Walks the VIP purchase from MoreActivity through UserAccountActivity and OrderVipActivity to
 * ProductPayActivity's payment dialog. Each screen is reached by clicking a view and picking up
 * the started activity with TestSupport.next. Server answers are awaited or settled before the
 * views that show them are read. The payment ends unpaid, so the test also checks that no deposit
 * order is asked for afterwards.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.OrderVipActivity;
import com.belvitia.activity.ProductPayActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.UserAccountActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ComicApiServer;

/** Job 43: buy VIP: the offers, the order, the payment (which the billing stand-in leaves unpaid). */
@RunWith(RobolectricTestRunner.class)
public class BuyVipJobTest {

    /** Lets the answers in flight arrive (a second of the main looper). */
    private static void settle() throws Exception {
        // The deadline is fixed once, outside the lambda, so the await ends one real second later
        // however often its condition is polled.
        final long end = System.currentTimeMillis() + 1000;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aVipOfferIsOrderedAndTheUnpaidPaymentBuysNothing() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
            // The account-info request is awaited and settled before the account page is opened,
            // so the balances can be read straight away.
            TestSupport.call(server, "/GetUserAccountInfo");
            settle();
            more.findViewById(R.id.tv_account).performClick();
            UserAccountActivity account = TestSupport.next(more, UserAccountActivity.class);
            assertEquals("50", ((TextView) account.findViewById(R.id.daodan)).getText().toString());
            assertEquals("20", ((TextView) account.findViewById(R.id.mhjuan)).getText().toString());

            account.findViewById(R.id.continue_buy).performClick();
            final OrderVipActivity vip = TestSupport.next(account, OrderVipActivity.class);
            // The offer grid fills when the price answer arrives, hence the wait for its two
            // entries.
            TestSupport.await(() -> ((GridView) vip.findViewById(R.id.orderDate)).getAdapter().getCount() == 2);
            // VIP offers are asked with ismonthly 1, while the chapter recharge asks with 0.
            assertEquals(1, new JSONObject(TestSupport.find(server, "/GetProductPrices").body).getInt("ismonthly"));
            TestSupport.await(() -> ((TextView) vip.findViewById(R.id.prompt)).getText().toString().equals("1.VIP reads every monthly chapter\n"));
            Jobs.reachable(vip.findViewById(R.id.orderDate)); // the durations and prices, below the offers
            // The buy button is brought into sight before it is clicked.
            Jobs.reachable(vip.findViewById(R.id.layoutBuy));

            vip.findViewById(R.id.layoutBuy).performClick();
            final ProductPayActivity pay = TestSupport.next(vip, ProductPayActivity.class);
            Dialog payDialog = ShadowDialog.getLatestDialog();
            GridView ways = (GridView) payDialog.findViewById(R.id.pay_gridview);
            // getView builds a fresh item for position 1, and clicking its layout selects the
            // second payment way in the adapter's order.
            ways.getAdapter().getView(1, null, ways).findViewById(R.id.layout).performClick(); // weixin, alipay, ...
            payDialog.findViewById(R.id.buy).performClick();

            // call waits for the order request; userid, deposit and sourceid are compared exactly,
            // the deposit with zero tolerance.
            JSONObject order = new JSONObject(TestSupport.call(server, "/CreateAlipayRequest").body);
            assertEquals(1001, order.getInt("userid"));
            assertEquals(15.0, order.getDouble("deposit"), 0);
            assertEquals(21, order.getInt("sourceid"));
            // A failed payment must end in the vip_pay_fail toast.
            TestSupport.await(() -> pay.getString(R.string.vip_pay_fail).equals(ShadowToast.getTextOfLatestToast()));
            settle();
            // Only after a second of settling is it checked that the unpaid payment never led the
            // app to query the deposit order.
            assertNull(TestSupport.find(server, "/GetUserDepositOrder"));
        } finally {
            server.stop();
        }
    }
}
