package com.belvitia.jobs.circles;

import android.widget.ListView;

import com.belvitia.activity.CommunityComicActivity;
import com.belvitia.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        ComicApiServer server = Circles.server();
        try {
            CommunityComicActivity circle = Circles.open(Circles.route("12", "|1|1"));
            ListView list = (ListView) circle.findViewById(R.id.listview);
            Circles.await(() -> list.getAdapter().getCount() > 2);
            System.out.println("PROBE " + server.calls);
            for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("ROW " + Circles.texts(Circles.row(list, i)));
            System.out.println("TITLE " + Circles.texts(circle.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
