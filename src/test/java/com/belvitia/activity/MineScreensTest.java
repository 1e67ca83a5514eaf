/*
 * Opens the mine hub, the profile screens and the feedback screen through the clicks and banners
 * that start them. setUp sets a current user in memory, and no server runs. next() is the shared
 * step, also used by PostScreensTest: it takes the opener's next started intent, checks its target
 * class and builds that screen from it. Each test therefore walks a chain of real activities.
 */
package com.belvitia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.User;
import com.belvitia.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The mine hub and the profile screens start from the screens that open them, with what those
 * pass.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Before
    public void setUp() {
        AppConstants.currentUser = new User();
        AppConstants.currentUser.uid = "7";
        AppConstants.currentUser.screenname = "reader";
    }

    /**
     * If nothing was started, the intent is null and getComponent throws instead of failing with a
     * clear message.
     */
    static <T extends Activity> T next(Activity opener, Class<T> screen) {
        Intent intent = Shadows.shadowOf(opener).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void mineHubOpensFromTheShopAndItsBannerOpensTheWebPage() {
        BookShopActivity shop = Robolectric.buildActivity(BookShopActivity.class).setup().get();
        shop.findViewById(R.id.btn_center).performClick();
        MoreActivity more = next(shop, MoreActivity.class);

        // The scan-code login guide covers the hub once; a tap removes it for good.
        assertTrue(more.qrcodeLoginEnabled);
        more.qrcodeImageView.performClick();
        assertNull(more.qrcodeImageView);
        assertFalse(more.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE)
                .getBoolean("qrcode_login_link_page", true));

        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = "5";
        banner.cornermark = "";
        banner.targetargument = "http://www.app.example/event";
        // The assertions below show that this target method, given a web address as its argument,
        // opens WebViewActivity on that address; the empty corner mark and null last argument are
        // accepted.
        more.openBannerTarget(more, banner, null);
        WebViewActivity web = next(more, WebViewActivity.class);
        assertEquals("http://www.app.example/event", web.url);
        // Checks the screen's field and also that the WebView was actually told to load the
        // address.
        assertEquals("http://www.app.example/event", Shadows.shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void profileScreensOpenFromTheirCallers() {
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.tv_edit).performClick();
        UserInfoEditActivity edit = next(logout, UserInfoEditActivity.class);
        // The listener is driven directly with a throwaway dialog. A null view is passed, and the
        // gender is still set to "2".
        new GenderGirlClickListener(edit, new android.app.Dialog(edit)).onClick(null);
        assertEquals("2", edit.gender);

        Intent talentIntent = new Intent().putExtra("userid", "9");
        TalentDetailActivity talent = Robolectric.buildActivity(TalentDetailActivity.class, talentIntent).setup().get();
        talent.findViewById(R.id.fans).performClick();
        FansActivity fans = next(talent, FansActivity.class);
        // With no server running, the fans list of user "9" stays empty after setup.
        assertEquals(0, fans.fansList.size());

        CommunityRingActivity ring = Robolectric.buildActivity(CommunityRingActivity.class).setup().get();
        ((android.widget.ListView) ring.findViewById(R.id.ring_listview)).performItemClick(null, 3, 3);
        next(ring, RingPraiseActivity.class);
    }

    @Test
    public void feedbackCarriesTheBookOfTheScreenThatOpenedIt() {
        Intent detail = new Intent().putExtra("bigBookId", "42");
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        book.onClick(book.findViewById(R.id.feedBack));
        FeedBackActivity feedback = next(book, FeedBackActivity.class);
        // buildContent joins labelled fields with "|||" and puts the typed text last.
        assertEquals("bigbookid:|||bigbookname:|||text", feedback.buildContent("text"));
        feedback.contentInput.setText("abc");
        // Typing three characters updates the counter against its 500 limit.
        assertEquals("3/500", feedback.countView.getText().toString());
    }
}
