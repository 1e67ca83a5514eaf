package com.belvitia.jobs.posts;

import com.belvitia.StartApp;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.WeiboHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import server.ComicApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealTabActivity.class,
        StartApp.TabScreens.class})
public class FeedJobTest {

    @Test
    public void probe() throws Exception {
        ComicApiServer server = new ComicApiServer(new File("src/test/resources/posts")).start();
        try {
            TabSelectActivity tabs = StartApp.launch(server);
            TabSelectActivity.selectTab(TabSelectActivity.circleTag);
            for (int i = 0; i < 300; i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            for (ComicApiServer.Call c : server.calls) System.out.println(c);
            System.out.println(StartApp.visibleTexts(tabs.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
