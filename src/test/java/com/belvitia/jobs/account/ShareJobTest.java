/*
 * Opens the share sheet from the mine hub and checks that it lists at least one platform. It then
 * taps the first platform and expects the sheet to close with a share_fail toast.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import com.belvitia.TestSupport;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ShareDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 51: share the app from the mine hub (the share service answers that it is not signed in). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void theShareSheetListsThePlatformsAndReportsTheShare() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_share).performClick();
        final ShareDialogActivity share = TestSupport.next(more, ShareDialogActivity.class);
        // Idling the main looper lets the sheet fill its platform list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> platforms = (AdapterView<?>) share.findViewById(R.id.share);
        assertTrue(platforms.getAdapter().getCount() > 0);
        platforms.performItemClick(null, 0, 0);
        // The sheet closes after the share attempt ends, so the toast is read after that.
        TestSupport.await(share::isFinishing);
        String failed = share.getString(R.string.share_fail);
        String shown = ShadowToast.getTextOfLatestToast();
        // share_fail is a format string, so only its text before the first % is compared. It must
        // contain a %, or substring(0, -1) throws.
        assertTrue(shown, shown.startsWith(failed.substring(0, failed.indexOf('%'))));
    }
}
