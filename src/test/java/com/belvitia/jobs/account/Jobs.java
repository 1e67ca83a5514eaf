/*
 * Gives the account tests shared setup: a server loaded from an account resource folder with
 * external storage mounted, a check that a view can be scrolled into sight, and a writer for the
 * switch file. The switch file is read by screens such as BookStoreActivity and
 * TalentDetailActivity, so tests call switches before building them.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.belvitia.TestSupport;
import com.belvitia.utils.ConfigHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ComicApiServer;

/** What only the account group's tests share: a memory card, the server's switch list, a view brought into sight. */
final class Jobs {

    /**
     * Only static helpers; never instantiated.
     */
    private Jobs() {
    }

    /** The shared stand-in on src/test/resources/account/&lt;folder&gt;, with a memory card in. */
    static ComicApiServer server(String folder) throws Exception {
        // Storage is marked mounted before the server starts, so code that checks for a memory
        // card finds one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return TestSupport.server("account/" + folder);
    }

    /** Asks the screen to bring the view into sight, as focus would, and checks that it shows there. */
    static void reachable(View view) {
        // Idling the main looper for 100 ms lets pending layout and posted work finish before the
        // view is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The rectangle covers the whole view, and immediate=true asks for a scroll without
        // animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Both conditions are needed: a zero-height view can still report a visible rect.
        assertTrue(view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
    }

    /** Writes the server's switch list (showgame.txt under the download path) as MainActivity would. */
    static void switches(String list) throws Exception {
        // The file goes where ConfigHelper.getDownloadPath points for the test application, in a
        // showgame subfolder.
        File file = new File(ConfigHelper.getDownloadPath(RuntimeEnvironment.getApplication()) + "/showgame/showgame.txt");
        // mkdirs creates the showgame folder if it is missing; the result is not checked, so a
        // failure only surfaces at the write.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The list is written as UTF-8 bytes with no line break added.
        out.write(list.getBytes("UTF-8"));
        out.close();
    }
}
