/*
 * A Robolectric test that seeds VIDEO_INFO, VIDEO_HISTORY and VIDEO_COLLECTION and follows the
 * mine hub's videos entry into MineVideosActivity. Video 41 is only watched and video 42 only
 * collected, so each list must hold exactly its one entry. The watched entry also carries its
 * PARTID as readpart and opens the anime detail screen by its id.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.MineVideosActivity;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.VideoInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

/** Job 22: the mine hub's videos entry lists the collected and the watched anime. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void collectedAndWatchedVideosAreListed() throws Exception {
        server = TestSupport.server("shelf/local");
        Shelf.insert("VIDEO_INFO", "VID", "41", "NAME", "Sky Pirates", "UPDATEINFO", "2");
        Shelf.insert("VIDEO_HISTORY", "VID", "41", "PARTID", "2");
        Shelf.insert("VIDEO_INFO", "VID", "42", "NAME", "Deep Blue", "UPDATEINFO", "12");
        Shelf.insert("VIDEO_COLLECTION", "VID", "42");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_videos).performClick();
        // The videos screen is built from the Intent the hub started, so the path from the hub
        // entry is the one tested.
        MineVideosActivity videos = Robolectric.buildActivity(MineVideosActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();

        // The collected list at fragments index 1 is read with no tab click. The watched list at
        // index 0 is read after btnHistory is clicked.
        ListView collected = (ListView) videos.fragments.get(1).getView().findViewById(R.id.listView);
        assertEquals(1, collected.getAdapter().getCount());
        assertEquals("Deep Blue", ((VideoInfoBean) collected.getAdapter().getItem(0)).name);

        videos.findViewById(R.id.btnHistory).performClick();
        ListView watched = (ListView) videos.fragments.get(0).getView().findViewById(R.id.listView);
        assertEquals(1, watched.getAdapter().getCount());
        VideoInfoBean seen = (VideoInfoBean) watched.getAdapter().getItem(0);
        assertEquals("Sky Pirates", seen.name);
        assertEquals("2", seen.readpart);
        // Tapping the watched entry passes VID 41 as the videoid extra.
        shadowOf(watched).performItemClick(0);
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("41", open.getStringExtra("videoid"));
    }
}
