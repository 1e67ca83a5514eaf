/*
 * Covers the update tab and the channel screen. The update page requests the filter list of column
 * 594 for each day, lists that day's comics, opens a book, and loads an earlier day through its
 * weekday tab. With the nohit fixture, each day is asked for twice before the empty hint shows.
 * The channel screen moves a tapped channel from the user's grid to the other grid and back again,
 * but never moves the first two. dates gathers the requested dates from the server log and checks
 * the column of each request.
 */
package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.StartApp;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ChannelActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.UpdateActivity;
import com.belvitia.bean.ChannelItem;
import com.belvitia.utils.TimeFormatUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ComicApiServer;

/** Job 2: the update tab lists each day's updates, and the channel screen moves channels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class,
        StartApp.RealTabActivity.class, StartApp.TabScreens.class})
public class UpdateJobTest {

    // The server of the running test, shut down by stop after each test.
    private ComicApiServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void updateTabListsTodaysUpdatesAndOpensABook() throws Exception {
        server = TestSupport.server("discover");
        TabSelectActivity tabs = StartApp.launch(server);
        // Switches the tab host to the update tab.
        tabs.findViewById(R.id.bar_commic_update).performClick();
        final View page = tabs.getTabHost().getCurrentView();
        // The context of a view on the page shows which embedded activity hosts it.
        assertTrue(page.findViewById(R.id.fragment_layout).getContext() instanceof UpdateActivity);
        TestSupport.await(() -> TestSupport.texts(page).contains("Night Ferry"));
        // Both header buttons must be laid out with real height, not collapsed.
        assertTrue(page.findViewById(R.id.btnSearch).getHeight() > 0 && page.findViewById(R.id.button_more_columns).getHeight() > 0);

        // each day's page asks for its own date
        assertTrue(dates().contains(TimeFormatUtils.getDateAfterDays(0)));

        // Tapping the row of "Night Ferry" should open book 301.
        Discover.row(page, "Night Ferry").performClick();
        assertEquals("301", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));

        // the first weekday tab, six days back, loads that day
        ((ViewGroup) page.findViewById(R.id.mRadioGroup_content)).getChildAt(0).performClick();
        // getDateAfterDays(-6) is the date six days before today, which the first weekday tab asks
        // for.
        TestSupport.await(() -> dates().contains(TimeFormatUtils.getDateAfterDays(-6)));
    }

    @Test
    public void dayWithoutAListAsksOnceMoreThenShowsTheEmptyHint() throws Exception {
        server = TestSupport.server("discover/nohit");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        final View page = update.findViewById(R.id.fragment_layout);
        // The text view exists only once the empty hint is shown; askedTwice also requires that
        // every date was requested twice.
        TestSupport.await(() -> page.findViewById(R.id.text) != null && askedTwice());
        assertEquals(update.getString(R.string.w_no_update), ((TextView) page.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void channelScreenMovesTappedChannelsBetweenTheGridsButTheFirstTwo() throws Exception {
        server = TestSupport.server("discover");
        Robolectric.buildActivity(UpdateActivity.class).setup().get().findViewById(R.id.button_more_columns).performClick();
        ChannelActivity channels = Discover.open(ChannelActivity.class);
        GridView mine = (GridView) channels.findViewById(R.id.userGridView);
        GridView others = (GridView) channels.findViewById(R.id.otherGridView);
        // The other grid's count before any move; it is the index where a moved channel is
        // expected to land.
        int before = others.getAdapter().getCount();
        // the first two channels stay
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        // Lets any posted work or animation run before the count is read.
        Discover.idle();
        assertEquals(7, mine.getAdapter().getCount());
        // Index 2 is movable, so the user's grid drops from 7 to 6 and the other grid grows by
        // one, with the moved channel added at its end.
        mine.performItemClick(mine.getChildAt(2), 2, 2);
        TestSupport.await(() -> mine.getAdapter().getCount() == 6);
        assertEquals(before + 1, others.getAdapter().getCount());
        // The moved channel sits at the old end of the other grid, index before.
        assertEquals("杭州", ((ChannelItem) others.getAdapter().getItem(before)).getName());

        // and a tap there brings it back
        others.performItemClick(others.getChildAt(before), before, before);
        TestSupport.await(() -> others.getAdapter().getCount() == before);
        assertEquals("杭州", ((ChannelItem) mine.getAdapter().getItem(6)).getName());
    }

    /** Whether each day that was asked for was asked twice. */
    private boolean askedTwice() {
        // True only when every requested date occurs exactly twice and at least one was requested.
        // For example, [d, d] gives true, [d] gives false, and [d, d, e] gives false because e
        // occurs once.
        List<String> dates = dates();
        for (String date : dates) {
            if (Collections.frequency(dates, date) != 2) {
                return false;
            }
        }
        return !dates.isEmpty();
    }

    /** The dates that the update pages asked for (all of the one column, 594). */
    private List<String> dates() {
        // A request for any column other than 594 fails the test at once, even while dates runs
        // inside await.
        List<String> dates = new ArrayList<String>();
        for (ComicApiServer.Call call : TestSupport.calls(server, "/comic_v2/comicsfilterlist_v2")) {
            assertEquals("594", Discover.field(call, "special"));
            dates.add(Discover.field(call, "date"));
        }
        return dates;
    }
}
