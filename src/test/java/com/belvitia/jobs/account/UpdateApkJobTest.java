/*
 * Tests how the app fetches and installs APKs. When started on wifi, the app quietly downloads the
 * server's promoted APK. A banner sends its APK through NotificationService, which posts a notice
 * that opens the installer. The about screen offers a newer version, downloads it and starts the
 * install. Other tests cover failures: a download that is still arriving must not be marked as
 * done, a failed update closes its progress dialog and shows the down_fail toast, and the service
 * stops when it is restarted without an intent. Each test starts a ComicApiServer and stops it in
 * a finally block. Downloads are tracked in the "com.belvitia" shared preferences, where a boolean
 * keyed by the file name marks a finished download.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvitia.TestSupport;
import com.belvitia.StartApp;
import com.belvitia.activity.AboutGroupActivity;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.apkdownload.ApkDownloader;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.VersionInfoBean;
import com.belvitia.service.NotificationService;
import com.belvitia.tools.Constants;
import com.belvitia.utils.AppUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import server.ComicApiServer;

/** Job 47: promotion and update APKs: the server's promoted APK, a banner's APK, a newer version of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealTabActivity.class,
        StartApp.TabScreens.class})
public class UpdateApkJobTest {

    @Test
    public void theServersPromotedApkIsFetchedQuietlyOnWifi() throws Exception {
        // The "promo" server setup is expected to offer promo.apk with the body PK-promo, as the
        // assertions below check.
        ComicApiServer server = Jobs.server("promo");
        try {
            // Wifi is switched on before launch because the quiet fetch is expected to happen only
            // on wifi.
            TestSupport.wifi();
            final TabSelectActivity tabs = StartApp.launch(server);
            // The test waits on the done mark, not on the file existing. The held-download test
            // below shows the file can exist before the mark is set, so waiting on the file could
            // read a partly written APK.
            TestSupport.await(() -> tabs.getSharedPreferences("com.belvitia", 0).getBoolean("promo.apk", false));
            assertEquals("promo.apk", tabs.getSharedPreferences("com.belvitia", 0).getString("apkdownloadname", null));
            // The file is read from ApkDownloader.downloadDir under the same name that was stored
            // under apkdownloadname.
            assertEquals("PK-promo", new String(Files.readAllBytes(new File(ApkDownloader.downloadDir, "promo.apk").toPath()), "UTF-8"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anApkBannerIsDownloadedInTheBackground() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            MoreActivity host = Robolectric.buildActivity(MoreActivity.class).setup().get();
            BookShopBannerBean banner = new BookShopBannerBean();
            banner.targetmethod = "6";
            banner.targetargument = "http://games.example/apk/promo.apk";
            banner.name = "Promo";
            banner.cornermark = "";
            // The banner's target method and argument decide what openBannerTarget does. Here it
            // is expected to show a confirm dialog before any download starts.
            host.openBannerTarget(host, banner, null);
            // Nothing is downloaded until the dialog's sure button is pressed; only then is the
            // download service started.
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            // getNextStartedService removes the intent it returns, so each started service is seen
            // once.
            Intent download = shadowOf(host).getNextStartedService();
            assertEquals(NotificationService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://games.example/apk/promo.apk", download.getStringExtra("downUrl"));

            // Robolectric records started services but does not run them, so the test builds
            // NotificationService with the captured intent and calls onStartCommand itself, with
            // start id 1.
            Robolectric.buildService(NotificationService.class, download).create().startCommand(0, 1);
            final NotificationManager notices = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
            // The saved name comes from the banner's name, not from the URL. A URL ending in
            // promo.apk with the banner name "Promo" is saved as belvitia/Promo.apk on external
            // storage.
            final File apk = new File(android.os.Environment.getExternalStorageDirectory(), "belvitia/Promo.apk");
            // Done: the notice opens the installer on the file.
            TestSupport.await(() -> shadowOf(notices).getAllNotifications().size() == 1
                    && shadowOf(notices).getAllNotifications().get(0).contentIntent != null);
            assertEquals("PK-promo", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
            // getSavedIntent unwraps the PendingIntent on the notice to get the intent it would
            // fire.
            Intent install = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            AboutGroupActivity about = Robolectric.buildActivity(AboutGroupActivity.class).setup().get();
            about.findViewById(R.id.updata).performClick();
            // Looks up the request the click sent to /appversion, so the dialog awaited next is
            // known to answer the version check.
            TestSupport.call(server, "/appversion");
            // ProgressDialog is a subclass of AlertDialog. Excluding it stops the checking spinner
            // from being taken for the version offer.
            TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final android.app.Application app = RuntimeEnvironment.getApplication();
            // The install is started on the application, not on the activity, so the application's
            // shadow is checked. peek leaves the intent in place for the getNextStartedActivity
            // call that follows.
            TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The update is always written to the fixed Constants.DOWNLOAD_PATH file. The install
            // intent must point there, and the file must hold PK-new.
            File apk = new File(android.os.Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_PATH);
            assertEquals(apk.getPath(), install.getData().getPath());
            assertEquals("PK-new", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aStartWhileThePromotedApkIsStillComingDoesNotRecordItAsDownloaded() throws Exception {
        ComicApiServer server = Jobs.server("promo");
        // Port 0 picks any free port, and the backlog is 1. This socket accepts a connection but
        // never sends a reply, so the download stays unfinished.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            TestSupport.wifi();
            // The 30-second accept timeout keeps the test from hanging if the first download never
            // connects.
            slow.setSoTimeout(30000);
            Context app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + slow.getLocalPort() + "/slow.apk";
            // The first download opens the connection that the accept below takes and then holds
            // open.
            new ApkDownloader(app, "slow.apk", url, null).startDownload();
            // the answer is held, so the file is there but not finished
            try (Socket held = slow.accept()) {
                // A second start with the same name and URL while the first is still open must not
                // set the done mark for slow.apk.
                new ApkDownloader(app, "slow.apk", url, null).startDownload();
                assertFalse(app.getSharedPreferences("com.belvitia", 0).getBoolean("slow.apk", false));
            }
        } finally {
            // Closing the listening socket here releases any connection that is still waiting.
            slow.close();
            server.stop();
        }
    }

    @Test
    public void aFailedUpdateDownloadClosesItsDialogAndSaysSo() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            AboutGroupActivity about = Robolectric.buildActivity(AboutGroupActivity.class).setup().get();
            VersionInfoBean info = new VersionInfoBean();
            // A package URL that the test expects to fail.
            info.packageurl = "http://apk.example/upload/apk/missing.apk";
            // AppUpdater.startDownload is called directly, skipping the version check and the
            // offer dialog.
            AppUpdater.startDownload(about, info);
            // The progress dialog is read right after the call, so this path must show it before
            // returning.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(about.getString(R.string.down_fail), ShadowToast.getTextOfLatestToast());
            // The failure must close the progress dialog as well as showing the toast.
            assertFalse(progress.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedNewerVersionDownloadOfferedByAScreenClosesItsDialogAndSaysSo() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            // Replaces the version answer with version 9.9 and a failing package URL, so accepting
            // the offer leads to a failed download.
            TestSupport.answer("comic_v2/appversion.json", "{\"code\":\"200\",\"info\":{\"version\":\"9.9\","
                    + "\"packageurl\":\"http://app.example/apk/missing.apk\",\"releasenotes\":\"Faster\"}}");
            AboutGroupActivity about = Robolectric.buildActivity(AboutGroupActivity.class).setup().get();
            about.findViewById(R.id.updata).performClick();
            TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // On this path the progress dialog appears only after the offer is accepted, so the
            // test waits for it instead of reading it at once as the direct test does.
            TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(about.getString(R.string.down_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theDownloadServiceRestartedWithoutItsIntentStops() {
        // as the system restarts a sticky service after its process was killed
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // A null intent with start id 1 must make the service call stopSelf, not try to download.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
