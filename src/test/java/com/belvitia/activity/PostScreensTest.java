/*
 * Checks under Robolectric that the post, topic-host, SMS payment and forum screens are opened by
 * the rows, buttons and methods that lead to them, carrying the extras those screens read. Most
 * tests build the starting activity, trigger the click or call, and hand the host and the expected
 * class to MineScreensTest.next. The picker test also seeds MY_COLLECTION and the running-task
 * list, then feeds a publish result back to the picker. The filter test runs its own local server
 * and checks that choosing an option asks for page 1 again. setUp gives every test a current user
 * with uid 7.
 */
package com.belvitia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.belvitia.TestSupport;
import com.belvitia.adapter.WeiboPicAdapter2;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.ProductInfoBean;
import com.belvitia.bean.User;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.blog.DiscussFragment;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import server.ComicApiServer;

/**
 * The post, topic, pay and forum screens start from the screens and rows that open them.
 */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest {

    @Before
    public void setUp() {
        // A shared static, so it is set fresh before each test to a user with uid 7.
        AppConstants.currentUser = new User();
        AppConstants.currentUser.uid = "7";
    }

    @Test
    public void pictureOfAPostOpensThePreviewAtThatPicture() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<WeiboPicUrlBean> pictures = new ArrayList<WeiboPicUrlBean>();
        // Three pictures with distinct big URLs; clicking index 2 shows the preview starting at
        // that position rather than at 0.
        for (int i = 0; i < 3; i++) {
            WeiboPicUrlBean picture = new WeiboPicUrlBean("http://img.example/s" + i + ".jpg", "0");
            picture.bigpictureurl = "http://img.example/b" + i + ".jpg";
            pictures.add(picture);
        }
        WeiboPicAdapter2 adapter = new WeiboPicAdapter2(host, ImageLoader.getInstance(), null, pictures);
        adapter.setList(pictures);
        // A bare ListView is enough as the parent for getView.
        ListView list = new ListView(host);
        adapter.getView(2, null, list).findViewById(R.id.image).performClick();
        BlogImagePreviewActivity preview = MineScreensTest.next(host, BlogImagePreviewActivity.class);
        // The preview keeps where it was opened from in its from field.
        assertEquals("NewWeiboDetailActivity", preview.from);
        assertEquals(2, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void channelOfTheHostApplicationOpensTheQqHint() {
        Intent intent = new Intent().putExtra("topicName", "#cats#");
        ApplyTopicHostActivity apply = Robolectric.buildActivity(ApplyTopicHostActivity.class, intent).setup().get();
        ((ListView) apply.findViewById(R.id.apply_host_channels)).performItemClick(null, 0, 0);
        ApplyTopicHostHintActivity hint = MineScreensTest.next(apply, ApplyTopicHostHintActivity.class);
        assertEquals("123456789", hint.getIntent().getStringExtra("custom_service_QQ"));
        assertFalse(ApplyTopicHostHintActivity.isQqInstalled(hint));
    }

    @Test
    public void smsPaymentWithoutAKnownNumberAsksForIt() {
        ProductInfoBean product = new ProductInfoBean();
        product.isrdo = "0";
        product.name = "VIP";
        product.currentprice = "10";
        product.sourceprice = "10";
        Intent intent = new Intent().putExtra("ProductInfoBean", product);
        ProductPayActivity pay = Robolectric.buildActivity(ProductPayActivity.class, intent).setup().get();
        // checkPhoneNumber is called directly with false, taking the path the test name describes,
        // where no phone number is known, and it opens SMSActivity.
        pay.checkPhoneNumber(false, product);
        SMSActivity sms = MineScreensTest.next(pay, SMSActivity.class);
        EditText phone = (EditText) sms.findViewById(R.id.et_phone);
        phone.setText("12345");
        // The five-digit number is refused and the screen stays; the eleven-digit number that
        // follows is accepted and the screen finishes.
        sms.findViewById(R.id.btn_confirm).performClick();
        assertFalse(sms.isFinishing());
        phone.setText("13800138000");
        sms.findViewById(R.id.btn_confirm).performClick();
        assertTrue(sms.isFinishing());
    }

    @Test
    public void newDiscussionPicksACollectedBookAndReturnsThePost() {
        DiscussBookActivity forum = Robolectric.buildActivity(DiscussBookActivity.class).setup().get();
        ContentValues book = new ContentValues();
        // One collected book, BIGMID 42 and name Sky, which becomes the picker's only row.
        book.put("MID", 11);
        book.put("BIGMID", 42);
        book.put("BIGMNAME", "Sky");
        book.put("MNAME", "Sky");
        book.put("CID", 0);
        book.put("CNAME", "0");
        book.put("CNUM", 0);
        book.put("PROCESSTYPE", "1");
        book.put("LASTUPTIME", "");
        DatabaseHelper.getInstance(forum).insert("MY_COLLECTION", book);
        // The forum asks which screen is on top before it opens the picker.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Puts the forum at the top of the single running task before openDiscuss runs.
        task.topActivity = new ComponentName(forum, DiscussBookActivity.class);
        Shadows.shadowOf((ActivityManager) forum.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        forum.openDiscuss();
        DiscussSelectActivity select = MineScreensTest.next(forum, DiscussSelectActivity.class);

        ListView list = (ListView) select.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Choosing the row opens PublishtopicActivity with the book's BIGMID as the string "42"
        // and from set to 1.
        list.performItemClick(null, 0, 0);
        Intent publish = Shadows.shadowOf(select).getNextStartedActivity();
        assertEquals(PublishtopicActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("42", publish.getStringExtra("bigbookid"));
        assertEquals(1, publish.getIntExtra("from", 0));

        DiscussBookListBean posted = new DiscussBookListBean();
        posted.id = "5";
        // Feeds back a publish result under request code 111 carrying a post with only id 5. The
        // picker then finishes with result 222, and the post it returns has the chosen book's name
        // and big id filled in.
        Shadows.shadowOf(select).receiveResult(publish, 111, new Intent().putExtra("listBean", posted));
        assertTrue(select.isFinishing());
        assertEquals(222, Shadows.shadowOf(select).getResultCode());
        DiscussBookListBean returned = (DiscussBookListBean) Shadows.shadowOf(select).getResultIntent()
                .getSerializableExtra("listBean");
        assertEquals("Sky", returned.bookname);
        assertEquals("42", returned.bigbookid);
    }

    @Test
    public void filterOptionReloadsTheForumFromItsFirstPage() throws Exception {
        // Only this test needs answered requests, so it owns its server and stops it in finally
        // even when an assertion fails.
        ComicApiServer server = TestSupport.server(null);
        try {
            // The first load returns one book, which shows in the adapter together with the
            // footer.
            TestSupport.answer("comic/getcommunitylist.json",
                    "{\"code\":\"200\",\"info\":[{\"id\":\"5\",\"bookname\":\"Sky\",\"title\":\"Not rated yet\",\"gradescore\":\"\"}]}");
            DiscussBookActivity forum = Robolectric.buildActivity(DiscussBookActivity.class).setup().get();
            ListView books = (ListView) forum.findViewById(R.id.listview);
            TestSupport.await(() -> books.getAdapter().getCount() == 2); // the book and the footer
            assertTrue(TestSupport.texts(books.getAdapter().getView(0, null, books)).contains("Not rated yet"));
            // Re-registered before the filter click, so the reload gets an empty page.
            TestSupport.answer("comic/getcommunitylist.json", "{\"code\":\"200\",\"info\":[]}");
            forum.findViewById(R.id.btn_filtrate).performClick();
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((RadioButton) popup.getContentView().findViewById(R.id.group_area)).setChecked(true);
            ListView options = (ListView) popup.getContentView().findViewById(R.id.subject_listview);
            options.getAdapter().getView(0, null, options).performClick();
            // Two calls to /getcommunitylist: the first load and the reload set off by the filter.
            TestSupport.await(() -> TestSupport.calls(server, "/getcommunitylist").size() == 2);
            // The request body is URL-encoded JSON; once decoded, its pageno reads 1, so the
            // filter restarts from the first page.
            String asked = URLDecoder.decode(TestSupport.find(server, "/getcommunitylist").body, "UTF-8");
            assertEquals(1, new JSONObject(asked).getInt("pageno"));
            // the option has no books, so the earlier book goes
            TestSupport.await(() -> books.getAdapter().getCount() == 1);
        } finally {
            TestSupport.stop(server);
        }
    }

    @Test
    public void discussionListStartsInItsHost() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscussFragment fragment = new DiscussFragment();
        // commitNow attaches the fragment before the asserts run; with nothing loaded, its list
        // adapter starts empty.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isAdded());
        assertEquals(0, ((ListView) fragment.getView().findViewById(R.id.id_stickynavlayout_innerscrollview))
                .getAdapter().getCount());
    }
}
