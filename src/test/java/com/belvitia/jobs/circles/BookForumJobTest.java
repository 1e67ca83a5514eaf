/*
 * Tests a book's forum screens against a ComicApiServer loaded with forum answers. DiscussActivity
 * lists the topics for the bigbookid it was given. A row click opens DiscussItemActivity, and the
 * submit button leads to PublishtopicActivity for a new rated topic. The test checks the
 * URL-encoded JSON that is sent, the stored DISCUSS_STAR rating, the signed-in user's
 * discusscount, and the new topic appearing at the top once the result is fed back. The other
 * tests cover a topic with no score or reply count, which counts a new reply, and
 * MyDiscussActivity listing a topic with an empty gradescore. Each test assigns the server and
 * signs in, and @After stops the server.
 */
package com.belvitia.jobs.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.DiscussActivity;
import com.belvitia.activity.DiscussItemActivity;
import com.belvitia.activity.MyDiscussActivity;
import com.belvitia.activity.PublishtopicActivity;
import com.belvitia.activity.R;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import server.ComicApiServer;

/** Job 39 (reached from nothing): a book's old forum lists its topics and takes a rated one. */
@RunWith(RobolectricTestRunner.class)
public class BookForumJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void bookForumListsTopicsAndTakesARatedTopic() throws Exception {
        server = TestSupport.server("circles/forum");
        TestSupport.signIn();
        // The count starts at "3" so that publishing a topic can be seen raising it to "4".
        AppConstants.currentUser.discusscount = "3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class)
                .putExtra("bigbookid", "501").putExtra("bookname", "Moon Relay");
        DiscussActivity forum = TestSupport.open(intent);
        ListView list = (ListView) forum.findViewById(R.id.listview);
        // Three rows in the adapter means the list answer has been shown. Row 1 is a topic without
        // a score, which is still listed.
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        // The list request carries the bigbookid taken from the intent extra.
        assertEquals("501", TestSupport.call(server, "/comic/getdiscusslist").params.get("bigbookid"));
        assertTrue(TestSupport.texts(Circles.row(list, 0)).contains("Best arc so far"));
        assertTrue(TestSupport.texts(Circles.row(list, 1)).contains("Not rated yet"));
        // Row 0 opens DiscussItemActivity with that topic's id, "61", as an extra.
        shadowOf(list).performItemClick(0);
        Intent topic = shadowOf(forum).getNextStartedActivity();
        assertEquals(DiscussItemActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("61", topic.getStringExtra("id"));

        forum.findViewById(R.id.btn_submit).performClick();
        Intent write = shadowOf(forum).getNextStartedActivity();
        // The publish intent is opened as a real activity so its fields can be filled in.
        PublishtopicActivity publish = TestSupport.open(write);
        ((RatingBar) publish.findViewById(R.id.ratingbar_publishtopic)).setRating(4);
        ((EditText) publish.findViewById(R.id.editText_publishtopic_title)).setText("Slow start");
        ((EditText) publish.findViewById(R.id.editText_publishtopic_content)).setText("It gets going in chapter two.");
        publish.findViewById(R.id.btn_publishtopic).performClick();
        // The adddiscuss body is URL-encoded JSON, so it is decoded before parsing. A rating of 4
        // on the bar arrives as gradescore 4.0.
        JSONObject sent = new JSONObject(URLDecoder.decode(TestSupport.call(server, "/comic/adddiscuss").body, "UTF-8"));
        assertEquals("501", sent.getString("bigbookid"));
        assertEquals(4.0, sent.getDouble("gradescore"), 0);
        TestSupport.await(publish::isFinishing);

        // the rating is kept for today, and the topic goes on top of the forum
        Cursor star = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .rawQuery("select GRADESCORE from DISCUSS_STAR where BIGBOOKID = ? and UID = ?", new String[] {"501", "1001"});
        // The rating row is looked up by book 501 and user 1001, and it must exist and hold 4.
        assertTrue(star.moveToFirst());
        assertEquals(4.0, star.getFloat(0), 0);
        star.close();
        assertEquals("4", AppConstants.currentUser.discusscount);
        // Robolectric does not pass results between activities, so the publish screen's result
        // code and intent are handed to the forum by hand. Only after that does the new topic show
        // as row 0.
        shadowOf(forum).receiveResult(write, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        assertTrue(TestSupport.texts(Circles.row(list, 0)).contains("Slow start"));
    }

    @Test
    public void aTopicWithoutScoreOrCountLoadsItsRepliesAndCountsANewOne() throws Exception {
        server = TestSupport.server("circles/forum");
        TestSupport.signIn();
        // The topic answer has no score or reply-count fields, the reply list is empty, and the
        // reply answer gives position 1.
        TestSupport.answer("comic/getdiscussinfo.json",
                "{\"code\":\"200\",\"info\":{\"id\":\"61\",\"userid\":\"2002\",\"title\":\"Best arc so far\"}}");
        TestSupport.answer("comic/getreplylist.json", "{\"code\":\"200\",\"info\":[]}");
        TestSupport.answer("comic_v2/addreply.json", "{\"code\":\"200\",\"info\":{\"id\":\"9\",\"position\":\"1\"}}");
        DiscussItemActivity topic = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                DiscussItemActivity.class).putExtra("id", "61"));
        // Opening the topic asks for its replies using the id extra as discussid.
        assertEquals("61", TestSupport.call(server, "/comic/getreplylist").params.get("discussid"));
        ((EditText) topic.findViewById(R.id.discuss_input)).setText("Agreed");
        topic.findViewById(R.id.btn_submit).performClick();
        TextView count = (TextView) topic.findViewById(R.id.item_back);
        // The reply count label is formatted with discuss_replycount and "1". It must reach that
        // value even though the topic arrived without a count.
        TestSupport.await(() -> topic.getString(R.string.discuss_replycount, "1").equals(count.getText().toString()));
    }

    @Test
    public void myTopicWithoutScoreIsListed() throws Exception {
        // A null setup name means only the answers registered in this test are served.
        server = TestSupport.server(null);
        TestSupport.signIn();
        TestSupport.answer("comic/getuserdiscusslist.json",
                "{\"code\":\"200\",\"info\":[{\"id\":\"62\",\"title\":\"Not rated yet\",\"gradescore\":\"\"}]}");
        MyDiscussActivity mine = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MyDiscussActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.listview);
        // The adapter counts two entries although the answer lists one topic. Row 0 is the topic,
        // so the extra entry comes after it.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertTrue(TestSupport.texts(Circles.row(list, 0)).contains("Not rated yet"));
    }
}
