package com.belvitia.jobs.account;

import android.os.Environment;

import com.belvitia.TestSupport;
import com.belvitia.utils.ConfigHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.ComicApiServer;

/** What only the account group's tests share: a memory card, the server's switch list. */
final class Jobs {

    private Jobs() {
    }

    /** The shared stand-in on src/test/resources/account/&lt;folder&gt;, with a memory card in. */
    static ComicApiServer server(String folder) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return TestSupport.server("account/" + folder);
    }

    /** Writes the server's switch list (showgame.txt under the download path) as MainActivity would. */
    static void switches(String list) throws Exception {
        File file = new File(ConfigHelper.getDownloadPath(RuntimeEnvironment.getApplication()) + "/showgame/showgame.txt");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(list.getBytes("UTF-8"));
        out.close();
    }
}
