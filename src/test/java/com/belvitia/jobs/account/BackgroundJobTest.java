/*
 * Runs the app start with its tab shadows against a local server from Jobs.server, then checks
 * three background effects. Two back presses schedule an alarm repeating every three days, whose
 * receiver posts notification 101 that opens MainActivity. At start, stored clicks are sent
 * counted per tag with their table emptied, and on wifi an error logged earlier goes up with the
 * log. The crash reporter hands a NoSuchMethodError to the handler installed before it. Each test
 * stops its server or restores the default handler in finally.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.belvitia.TestSupport;
import com.belvitia.StartApp;
import com.belvitia.activity.MainActivity;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.common.CrashLogger;
import com.belvitia.common.ErrorReporter;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.service.AlarmReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import server.ComicApiServer;

/** Jobs 52 and 53: the come-back reminder, and the click counts and error log that go up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealTabActivity.class,
        StartApp.TabScreens.class})
public class BackgroundJobTest {

    @Test
    public void leavingWithBackTwiceSetsTheThreeDayReminderWhichOpensTheApp() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TabSelectActivity tabs = StartApp.launch(server);
            // Two back presses in a row leave the app, and the reminder is scheduled then.
            tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Application app = RuntimeEnvironment.getApplication();
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm();
            // The interval is three days in milliseconds: 3 × 86,400,000 = 259,200,000.
            assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.interval);
            // The alarm's PendingIntent holds the intent for AlarmReceiver; Robolectric does not
            // fire alarms, so it is delivered by hand below.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

            new AlarmReceiver().onReceive(app, fired);
            // The receiver posts under id 101, and its content intent opens MainActivity.
            Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(101);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theStartSendsTheStoredClicksAndOnWifiTheErrorLog() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            Application app = RuntimeEnvironment.getApplication();
            DatabaseHelper db = DatabaseHelper.getInstance(app);
            // Cleared first, so only these two clicks on tag 31 are stored; they go up as a single
            // entry with clicknum 2.
            db.clearClicksInfo();
            db.saveClickRecord("31", "3");
            db.saveClickRecord("31", "3");
            CrashLogger.logError(app, "read timed out", "1", "http://api.example/comic_v2/comicsread_v2");
            // Set before launch, since the error log is sent on wifi.
            TestSupport.wifi();

            StartApp.launch(server);

            JSONObject clicks = new JSONObject(TestSupport.find(server, "/customer_clicklog").body).getJSONArray("logs").getJSONObject(0);
            assertEquals("31", clicks.getString("tagid"));
            assertEquals("2", clicks.getString("clicknum"));
            // The click table is empty after sending.
            assertEquals(0, db.count("CLICKS_INFO", null, null));

            assertTrue(TestSupport.find(server, "/log/getlogconfig").params.containsKey("machineid"));
            // The payload's data field is itself a JSON array encoded as a string, hence the
            // second parse.
            JSONArray log = new JSONArray(new JSONObject(TestSupport.find(server, "/logapi/newput").body).getString("data"));
            // The entry logged before goes up with those of the start's failed requests.
            assertTrue(log.toString(), log.toString().contains("\"Errorreason\":\"read timed out\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUncaughtNoSuchMethodErrorIsHandedToThePreviousHandler() {
        final Throwable[] handed = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed as the previous one, and the real default is saved so
        // finally can restore it for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handed[0] = error);
        try {
            // install runs after the recording handler is set, so that is the handler the reporter
            // sees as previous.
            ErrorReporter.getInstance().install(RuntimeEnvironment.getApplication());
            NoSuchMethodError error = new NoSuchMethodError("gone");
            // The error goes to whatever default handler install left in place, and it must reach
            // the recording handler as the same object.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
            // the previous handler ends the process as for any other crash
            assertSame(error, handed[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
