/*
 * Checks the settings screen in one pass. The default download folder shown is belvitia under
 * external storage, and ticking Wi-Fi only is stored in preferences. Clearing the cache deletes a
 * file placed beforehand under VisitActivity/readcache, and picking the current folder again
 * reports it unchanged. No fake server is used.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvitia.activity.FreeSettingActivity;
import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 49: the mine tab's settings: Wi-Fi-only downloads, clearing the cache, the download folder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void theMineTabKeepsWifiOnlyClearsTheCacheAndShowsTheDownloadFolder() throws Exception {
        // The file is created before the screen opens, so that clearing the cache has something to
        // delete.
        File readCache = new File(Environment.getExternalStorageDirectory(), "VisitActivity/readcache/page.jpg");
        readCache.getParentFile().mkdirs();
        readCache.createNewFile();
        FreeSettingActivity mine = Robolectric.buildActivity(FreeSettingActivity.class).setup().get();
        String folder = Environment.getExternalStorageDirectory().getPath() + "/belvitia";
        assertEquals(folder, ((TextView) mine.findViewById(R.id.download_path)).getText().toString());

        ((CheckBox) mine.findViewById(R.id.iswifi)).setChecked(true);
        // The checkbox stores its state as soon as it changes, with no separate save step.
        assertTrue(PrefsUtils.getBoolean(mine, "isWifi", "wifi", false));

        Jobs.reachable(mine.findViewById(R.id.clear_cache));
        mine.findViewById(R.id.clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted, so the file and the toast
        // are checked after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(readCache.exists());
        // The cleaned_cache toast confirms that the clear went through.
        assertEquals(mine.getString(R.string.cleaned_cache), ShadowToast.getTextOfLatestToast());

        // The folder in use is offered, and choosing it again changes nothing.
        Jobs.reachable(mine.findViewById(R.id.change_path));
        mine.findViewById(R.id.change_path).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.sdcard1).performClick();
        // Choosing the folder already in use shows the changepath_down toast.
        assertEquals(mine.getString(R.string.changepath_down), ShadowToast.getTextOfLatestToast());
    }
}
