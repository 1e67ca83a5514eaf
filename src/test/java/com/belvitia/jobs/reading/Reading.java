/*
 * Gathers the steps that the reading tests share. They open comic 501's detail once it lists two
 * chapters, read a chapter by tapping its row, click a recycler row, tap a view with real touch
 * events, and look at the next started screen without taking it. Each helper waits through
 * TestSupport.await, so callers get screens whose data has arrived. read and clickRow depend on
 * detail having listed the chapters first.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.PartInfoBean;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.ComicApiServer;

/** What only the reading group's tests share: the first request of a kind, the detail and its chapters. */
final class Reading {

    private Reading() {
    }

    /** The first request whose "//host/path" ends so, waiting for it. */
    static ComicApiServer.Call first(ComicApiServer server, String path) throws InterruptedException {
        // TestSupport.call waits until a matching request arrives. The list is then read again and
        // its first entry returned, which is the earliest request even if several have come.
        TestSupport.call(server, path);
        return TestSupport.calls(server, path).get(0);
    }

    /** The detail of comic 501 as R#4 opens it, once its chapters are listed. */
    static BookDetailActivity detail() throws Exception {
        // The detail is opened through route "4" with comic id 501.
        BookDetailActivity detail = TestSupport.open(TestSupport.route("4", "501"));
        // Waits for both chapters, so that read can find its row by id.
        TestSupport.await(() -> detail.getPartFragment() != null && detail.getPartFragment().partAdapter != null
                && detail.getPartFragment().partAdapter.getDataCount() == 2);
        return detail;
    }

    /** The chapter of the detail, read as the detail opens it: through ComicViewActivity. */
    static <T extends Activity> T read(BookDetailActivity detail, String partId) throws Exception {
        // Every row whose part id matches is clicked. With no match nothing is clicked, and the
        // next started screen is then not a chapter's.
        List<?> parts = detail.getPartFragment().partAdapter.items;
        for (int i = 0; i < parts.size(); i++) {
            if (((PartInfoBean) parts.get(i)).getPart_id().equals(partId)) {
                clickRow(detail.getPartFragment().partRecyclerView, i);
            }
        }
        Activity chooser = TestSupport.open(TestSupport.next());
        // The first started screen finishes at once, having only passed the chapter on; the reader
        // is the screen started after it.
        assertTrue(chooser.isFinishing());
        return TestSupport.open(TestSupport.next());
    }

    /** Clicks the row of a recycler view at an adapter position. */
    static void clickRow(RecyclerView list, int position) {
        // Without a measure and layout the recycler has no view holders, so
        // findViewHolderForAdapterPosition returns null. Only rows that fit into 1280 pixels get
        // one.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A tap in the middle of the reader's page once its image has come (till then its reload button lies there). */
    static void tapPage(View pager) throws InterruptedException {
        // The page shows a reload button until its image has come, so the tap waits for that
        // button to be gone.
        TestSupport.await(() -> pager.findViewById(R.id.refresh) != null && pager.findViewById(R.id.refresh).getVisibility() == View.GONE);
        tap(pager);
    }

    /** A finger's tap on the screen where the view lies (on whatever lies on top there), once the double-tap time is over. */
    static void tap(View view) {
        // A view that is hidden or has no size cannot be hit by a touch, so the tap fails here
        // with the view named.
        assertTrue(view + " does not show", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is taken in window coordinates. For example, a 720×1000 view at (0, 100) is
        // tapped at (360, 600).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent to the root view, so the event reaches whatever view lies on top at that point, as
        // a real finger would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down 50 ms later at the same point, which makes a tap rather
        // than a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time lets the double-tap timeout pass, so the single-tap handling
        // runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next screen that the app starts, left in the queue. */
    static Intent peek() {
        // Peeking leaves the intent queued, so a later TestSupport.next still gets it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
