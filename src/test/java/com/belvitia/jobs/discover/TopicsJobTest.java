/*
 * Covers topics and booklists, reached through the router and a push message. The topic list
 * requests retype 2, and its first topic opens a detail screen that requests the special's
 * description and its comics. The booklist tab requests group 58 and retype 3. A booklist's
 * favorite button adds a comic to the shelf table after fetching its detail and source, and a
 * second tap removes it. A pushed topic opens directly and, once finished, asks for the main tabs.
 */
package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BooklistDetailActivity;
import com.belvitia.activity.ChannelActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabBooklistActivity;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.TabTopicActivity;
import com.belvitia.activity.TopicDetailActivity;
import com.belvitia.database.DatabaseHelper;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import server.ComicApiServer;

/** Job 4: topics (specials) and booklists, reached through the router (R#9, R#23) and push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicsJobTest {

    /**
     * The server of the running test, shut down by stop after each test.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void topicListOpensATopicWithItsDescriptionAndComics() throws Exception {
        server = TestSupport.server("discover");
        BaseActivity host = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // Target method 9 carries the argument "|2" as it stands; the topic list request is then
        // expected to carry retype 2.
        host.openBannerTarget(host, Discover.banner("9", "|2", "Topics"), "9");
        TabTopicActivity topics = Discover.open(TabTopicActivity.class);
        final ListView list = (ListView) topics.findViewById(R.id.mlistview);
        // The rows come from a server answer, so the test waits until the list has children.
        TestSupport.await(() -> list.getChildCount() > 0);
        assertEquals("2", Discover.sent(server, "/comic/recommendspecial_sb", "retype").get(0));
        assertTrue(TestSupport.texts(list).contains("Summer Heroes"));

        // The first topic should be the one with special id 51, which the two following requests
        // must carry.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final TopicDetailActivity topic = Discover.open(TopicDetailActivity.class);
        TestSupport.await(() -> Discover.texts(topic).contains("Salt Road"));
        assertTrue(Discover.texts(topic).contains("Heroes of the hot months."));
        assertEquals("51", Discover.sent(server, "/comic/specialdesc", "specialid").get(0));
        // The topic's first filter request carries the special of the chosen topic.
        assertEquals("51", Discover.field(TestSupport.calls(server, "/comic_v2/comicsfilterlist_v2").get(0), "special"));
    }

    @Test
    public void booklistTabOpensABooklistWhoseComicGoesOnTheShelf() throws Exception {
        server = TestSupport.server("discover");
        BaseActivity host = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // Target method 23 needs no argument, so an empty one is passed.
        host.openBannerTarget(host, Discover.banner("23", "", "Booklists"), "9");
        final TabBooklistActivity booklists = Discover.open(TabBooklistActivity.class);
        TestSupport.await(() -> Discover.texts(booklists).contains("Summer Heroes"));
        assertEquals("58", Discover.sent(server, "/comic/getproad", "adgroupid").get(0));
        assertEquals("3", Discover.sent(server, "/comic/recommendspecial_sb", "retype").get(0));

        // Tapping the booklist area opens the booklist detail screen.
        booklists.findViewById(R.id.book_detail_rl).performClick();
        final BooklistDetailActivity booklist = Discover.open(BooklistDetailActivity.class);
        TestSupport.await(() -> Discover.texts(booklist).contains("Salt Road"));
        assertTrue(Discover.texts(booklist).contains("Editor Wu"));

        // collect the second comic: its detail, then its source, then the shelf row
        final ListView books = (ListView) booklist.findViewById(R.id.topic_list);
        // The favorite button is found inside the row of "Salt Road", so it acts on that comic,
        // the second in the list.
        Discover.row(books, "Salt Road").findViewById(R.id.add_favorite).performClick();
        // Waits for the source request and for exactly one shelf row; the detail request is
        // checked after that, and must carry book 402.
        TestSupport.await(() -> !TestSupport.calls(server, "/comic_v2/bigbooksource_v3").isEmpty() && shelved("402") == 1);
        assertEquals("402", Discover.field(TestSupport.calls(server, "/comic_v2/comicsdetail_v2").get(0), "bigbookid"));

        // a second tap takes it off the shelf again
        Discover.row(books, "Salt Road").findViewById(R.id.add_favorite).performClick();
        TestSupport.await(() -> shelved("402") == 0);
    }

    @Test
    public void pushedTopicOpensAndGoesBackToTheMainTabs() throws Exception {
        server = TestSupport.server("discover");
        MiPushMessage message = new MiPushMessage();
        // The content is set through reflection to a JSON body with the keys "keyword" and
        // "tittle", spelled as the topic screen reads them.
        Field content = MiPushMessage.class.getDeclaredField("content");
        content.setAccessible(true);
        content.set(message, "{\"keyword\":\"51\",\"tittle\":\"Summer Heroes\"}");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("key_message", message);
        final TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, push).setup().get();
        TestSupport.await(() -> Discover.texts(topic).contains("Heroes of the hot months."));
        assertEquals("51", Discover.sent(server, "/comic/specialdesc", "specialid").get(0));
        // Finishing the pushed screen should ask for the main tab screen, which started then picks
        // up.
        topic.finish();
        Discover.started(TabSelectActivity.class);
    }

    /** The shelf rows of a comic. */
    static int shelved(String bigBookId) {
        // Counts the shelf rows for one book id; the cursor is closed in finally even if counting
        // throws.
        Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .rawQuery("select * from MY_COLLECTION where BIGMID = ?", new String[] {bigBookId});
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
