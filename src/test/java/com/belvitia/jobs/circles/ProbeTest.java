package com.belvitia.jobs.circles;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvitia.activity.ComicDIYHomeActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WallPaperActivity;
import com.belvitia.activity.WallpaperDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        ComicApiServer server = Circles.server("wall");
        try {
            Circles.signIn();
            WallPaperActivity wall = Circles.open(Circles.route("12", "|3|3"));
            Circles.call(server, "comic-api.example/comic/getdiscusslist_v2");
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("WALL " + Circles.texts(wall.getWindow().getDecorView()));
            View v = wall.findViewById(R.id.staggeredGridView1);
            System.out.println("GRID " + v);
            ComicDIYHomeActivity diy = Circles.open(Circles.route("12", "|4|4"));
            Circles.call(server, "api.comics.example/comic/getdiscusslist_v2");
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("DIY " + Circles.texts(diy.getWindow().getDecorView()));
            WallpaperDetailActivity detail = Circles.open(Circles.route("12", "91|3|3"));
            Circles.call(server, "api.comic.example/comic/getdiscussinfo_v2");
            Thread.sleep(1500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("DETAIL " + Circles.texts(detail.getWindow().getDecorView()));
            android.widget.ImageView large = (android.widget.ImageView) detail.findViewById(R.id.lagreImage);
            System.out.println("LARGE " + large.getDrawable());
            for (ComicApiServer.Call c : server.calls) System.out.println("CALL " + c);
        } finally {
            server.stop();
        }
    }
}
