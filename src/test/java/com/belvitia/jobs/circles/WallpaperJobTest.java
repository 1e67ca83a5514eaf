/*
 * Drives the wallpaper section and the fan-DIY section against a ComicApiServer built from the
 * "circles/wall" fixtures. For each section it checks the list request that section sends, the
 * text of the first picture on its wall and the intent a tap on that picture starts. The wallpaper
 * case goes on into the detail screen, where it saves the picture under external storage as
 * belvitia/saveimage/ plus the MD5 of its address plus ".jpg", checks the praise call and then
 * opens the large view. A third case saves from the large view when it is given only a url extra.
 * Each test assigns the shared server field first, and stop() shuts it down after the test.
 */
package com.belvitia.jobs.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.belvitia.TestSupport;
import com.belvitia.activity.ComicDIYHomeActivity;
import com.belvitia.activity.LargeWallpaperActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WallPaperActivity;
import com.belvitia.activity.WallpaperDetailActivity;
import com.belvitia.tools.Md5Utils;
import com.belvitia.waterfall.MultiColumnListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.ComicApiServer;

/** Job 40: the wallpaper and fan-DIY sections list their pictures, and a wallpaper is saved. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobTest {

    /**
     * Assigned on the first line of every test and stopped in stop(), so a test that fails before
     * assigning it also makes stop() fail.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The picture wall of a section page, once its first picture is in. */
    private static MultiColumnListView wall(Fragment page) throws Exception {
        // The fragment must already have its view; while getView() is still null this line throws
        // before any wait can begin.
        MultiColumnListView wall = (MultiColumnListView) page.getView().findViewById(R.id.staggeredGridView1);
        // The wait ends only when the adapter holds exactly one entry, so a fixture that gives the
        // wall two pictures would keep the test waiting.
        TestSupport.await(() -> wall.getAdapter() != null && wall.getAdapter().getCount() == 1);
        return wall;
    }

    @Test
    public void wallpaperIsListedOpenedAndSaved() throws Exception {
        server = TestSupport.server("circles/wall");
        // Two banners, each with targetmethod 4, are answered in place of the fixture so that the
        // banner pager has a page on each side of the one shown, which the same-view check below
        // needs.
        TestSupport.answer("comic-api.example/comic/getproad.json", "{\"code\":\"200\",\"info\":{\"adlistjson\":["
                + "{\"title\":\"Wallpaper week\",\"imageurl\":\"http://files.example/img/wall.png\",\"targetmethod\":\"4\",\"targetargument\":\"501\"},"
                + "{\"title\":\"Fan week\",\"imageurl\":\"http://files.example/img/wall.png\",\"targetmethod\":\"4\",\"targetargument\":\"502\"}]}}");
        // The route ends in "|3|3", and 3 is the section id that the list request must carry
        // below.
        WallPaperActivity section = TestSupport.open(TestSupport.route("12", "|3|3"));
        MultiColumnListView wall = wall(section.fragments.get(0));
        // with two banners, the pages either side of the second tab's shown one are not one view
        TestSupport.await(() -> section.fragments.get(1).getView() != null);
        ViewPager banner = (ViewPager) section.fragments.get(1).getView().findViewById(R.id.viewpager);
        TestSupport.await(() -> banner.getAdapter() != null);
        PagerAdapter pages = banner.getAdapter();
        // Adding 1 keeps both neighbours at zero or above: with current item 0, shownAt is 1 and
        // positions 0 and 2 are built.
        int shownAt = banner.getCurrentItem() + 1;
        // instantiateItem is called directly, and the assertion fails if the adapter returns the
        // same object for both neighbouring positions.
        assertNotSame(pages.instantiateItem(banner, shownAt - 1), pages.instantiateItem(banner, shownAt + 1));
        // The request body is parsed as JSON, so a form-encoded body would fail here before the
        // section id is compared.
        JSONObject asked = new JSONObject(TestSupport.call(server, "comic-api.example/comic/getdiscusslist_v2").body);
        assertEquals("3", asked.getString("communitysectionid"));
        // getView(0, null, wall) builds the first item afresh, so the text check does not depend
        // on the wall having been laid out.
        assertTrue(TestSupport.texts(wall.getAdapter().getView(0, null, wall)).contains("Night harbour"));

        wall.performItemClick(null, 1, 1); // the header comes first
        Intent open = shadowOf(section).getNextStartedActivity();
        // 91 is the id of the fixture picture at adapter item 0; an off-by-one in the header
        // handling would start a different id or none at all.
        assertEquals("91", open.getStringExtra("id"));
        WallpaperDetailActivity detail = TestSupport.open(open);
        ImageView picture = (ImageView) detail.findViewById(R.id.lagreImage);
        // the picture is in once the placeholder colour gives way to it
        TestSupport.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("Harbour at night"));

        // performClick works even on a view that is not shown, so a laid-out height above zero is
        // the only proof here that the save button can be reached.
        assertTrue(detail.findViewById(R.id.btnSave).getHeight() > 0);
        detail.findViewById(R.id.btnSave).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(),
                "belvitia/saveimage/" + Md5Utils.getMd5("http://files.example/img/wall.png") + ".jpg");
        assertTrue(saved.isFile());
        // The save is followed by a praiseadd call whose discusstype must be 3, the section id.
        assertEquals("3", new JSONObject(TestSupport.call(server, "api.comic.example/comic/praiseadd").body).getString("discusstype"));

        picture.performClick();
        Intent large = shadowOf(detail).getNextStartedActivity();
        assertEquals(LargeWallpaperActivity.class.getName(), large.getComponent().getClassName());
        // The large view receives the whole discussion bean as a serializable extra, unlike the
        // address-only path tested below.
        assertNotNull(large.getSerializableExtra("DiscussBookListBean"));
    }

    @Test
    public void pictureOpenedByItsAddressAloneIsSaved() throws Exception {
        server = TestSupport.server("circles/wall");
        String address = "http://files.example/img/wall.png";
        // Only the "url" extra is given, so the large view must load and save without a
        // DiscussBookListBean.
        LargeWallpaperActivity large = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                LargeWallpaperActivity.class).putExtra("url", address));
        ImageView picture = (ImageView) large.findViewById(R.id.imageView);
        // The save is clicked only after a BitmapDrawable shows, so the test does not depend on
        // how a save behaves while the picture is still loading.
        TestSupport.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        large.findViewById(R.id.btnSave).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "belvitia/saveimage/" + Md5Utils.getMd5(address) + ".jpg").isFile());
    }

    @Test
    public void fanDiySectionListsItsPictures() throws Exception {
        server = TestSupport.server("circles/wall");
        // "|4|4" routes to the fan-DIY home; its request carries the id as communityid rather than
        // communitysectionid.
        ComicDIYHomeActivity section = TestSupport.open(TestSupport.route("12", "|4|4"));
        MultiColumnListView wall = wall(section.fragments.get(0));
        JSONObject asked = new JSONObject(TestSupport.call(server, "api.comics.example/comic/getdiscusslist_v2").body);
        assertEquals("4", asked.getString("communityid"));
        assertTrue(TestSupport.texts(wall.getAdapter().getView(0, null, wall)).contains("Relay fan cover"));

        wall.performItemClick(null, 1, 1); // the header comes first
        Intent open = shadowOf(section).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("95", open.getStringExtra("id"));
        // The default of 0 means that a missing "from" extra fails this check instead of passing
        // unnoticed.
        assertEquals(1, open.getIntExtra("from", 0));
    }
}
