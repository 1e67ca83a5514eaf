/*
 * Runs the app's small helpers under a plain Application: JSON field reading and list parsing, the
 * cached app config file, count and size formatting, preferences, date checks, and app launching.
 * Some tests chain helpers together. findsAppConfigInTheCachedFile first stores the download path
 * in preferences, then writes the config file under that path, because ConfigHelper reads it from
 * there. Each test writes its own preferences and files inside the test application, so no test
 * needs setup from another one.
 */
package com.belvitia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.belvitia.bean.AppConfigBean;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

// A plain Application hosts the test: these utilities need nothing that BaseApplication starts.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	/** Server answers are read field by field: missing, null or unreadable gives "", an object gives its JSON. */
	@Test
	public void readsFieldsAndListsOfServerAnswers() {
		// The sample covers a number, a nested object holding a list, and an explicit JSON null.
		String answer = "{\"code\":200,\"info\":{\"list\":[{\"value\":\"a\"}]},\"msg\":null}";
		// The number 200 reads back as the text "200".
		assertEquals("200", CommonUtils.getJsonValue(answer, "code"));
		assertEquals("", JsonUtils.getString(answer, "missing"));
		assertEquals("", JsonUtils.getString(answer, "msg"));
		// Text that is not JSON gives "", not an exception.
		assertEquals("", JsonUtils.getString("<html>", "code"));
		// A nested object comes back as its JSON text, which can be read again field by field.
		String list = JsonUtils.getString(JsonUtils.getString(answer, "info"), "list");
		List<AppConfigBean> beans = JsonUtils.parseList(list, new TypeToken<List<AppConfigBean>>() {
		}.getType());
		assertEquals("a", beans.get(0).value);
		// A list cut off mid-element parses to null, not to an empty list.
		assertNull(JsonUtils.parseList("[{", new TypeToken<List<AppConfigBean>>() {
		}.getType()));
	}

	/** The app config cached under the download path is found by value; a damaged file finds nothing. */
	@Test
	public void findsAppConfigInTheCachedFile() {
		Context context = RuntimeEnvironment.getApplication();
		File root = context.getFilesDir();
		// The config file is looked up under the stored download path, so the path must be stored
		// before the file is written.
		PrefsUtils.putString(context, "DownloadPath", "path", root.getPath());
		// The file is "config" under the appconfig directory of that path; its info array lists
		// entries by value.
		CommonUtils.writeFile(root + "/appconfig", "config", "{\"info\":[{\"value\":\"rdpz\",\"jsonvalue\":\"x\"}]}");
		assertEquals("x", ConfigHelper.findAppConfig(context, "rdpz").jsonvalue);
		assertNull(ConfigHelper.findAppConfig(context, "other"));
		// Overwriting the file with truncated JSON makes every lookup return null, not throw.
		CommonUtils.writeFile(root + "/appconfig", "config", "{\"info\":[{\"value\"");
		assertNull(ConfigHelper.findAppConfig(context, "rdpz"));
	}

	/** Counts switch to 万 and 亿 at their thresholds; sizes to KB, MB and GB; both cut, never round up. */
	@Test
	public void formatsCountsAndSizesAtTheirBoundaries() {
		assertEquals("9999", CountFormatUtils.formatCount("9999"));
		assertEquals("1万", CountFormatUtils.formatCount("10000"));
		// Cut, not rounded: 15599 / 10000 = 1.5599, which shows as 1.5 and not 1.6.
		assertEquals("1.5万", CountFormatUtils.format("15599"));
		// The highest count before 亿: 99999999 / 10000 = 9999.9999, cut to one decimal, gives
		// 9999.9万.
		assertEquals("9999.9万", CountFormatUtils.formatCount("99999999"));
		assertEquals("1亿", CountFormatUtils.formatCount("100000000"));
		assertEquals("0", CountFormatUtils.formatCount(null));
		assertEquals("1023B", FileTextUtils.formatSize(1023));
		assertEquals("1.00KB", FileTextUtils.formatSize(1024));
		// 1048575 / 1024 = 1023.999..., cut to two decimals, gives 1023.99KB rather than
		// 1024.00KB.
		assertEquals("1023.99KB", FileTextUtils.formatSize(1024 * 1024 - 1));
		assertEquals("1.00MB", FileTextUtils.formatSize(1024 * 1024));
		// A long is needed, since 1024 to the third power is only just below the int limit and the
		// next step would overflow.
		assertEquals("1.00GB", FileTextUtils.formatSize(1024L * 1024 * 1024));
	}

	/** Preferences read back as written under any of their names; a counter saved as int reads back as long. */
	@Test
	public void readsPreferencesBackAsWritten() {
		Context context = RuntimeEnvironment.getApplication();
		// Nothing is written yet, so the default comes back.
		assertEquals("", PrefsUtils.getString(context, "DownloadPath", "path", ""));
		PrefsUtils.savePathPref(context, "DownloadPath", "path", "/sdcard/belvitia");
		// Written by savePathPref and read by getPrefValue, so the two names reach the same store.
		assertEquals("/sdcard/belvitia", PrefsUtils.getPrefValue(context, "DownloadPath", "path", ""));
		PrefsUtils.putIntPref(context, "post_count", "42", 2);
		// The counter is written as an int and read as a long with the same value.
		assertEquals(2L, PrefsUtils.getLongPref(context, "post_count", "42", 0L));
		assertFalse(PrefsUtils.getFlag(context, "isTip", "tip", false));
		PrefsUtils.putFlag(context, "isTip", "tip", true);
		// A flag written with putFlag reads back through getBoolean.
		assertTrue(PrefsUtils.getBoolean(context, "isTip", "tip", false));
	}

	/** Days stored as a date or a full time count as today; an ad shows only inside its period. */
	@Test
	public void tellsTodayAndAdPeriods() {
		assertTrue(CommonUtils.isToday(CommonUtils.getCurrentDate()));
		// Both the date-only form and the full time form count as today.
		assertTrue(CommonUtils.isToday(CommonUtils.getCurrentTime()));
		assertFalse(CommonUtils.isToday("2000-01-01 10:00:00"));
		assertFalse(CommonUtils.isToday(""));
		assertTrue(CommonUtils.isInTimeRange("2000-01-01 00:00:00", "2999-01-01 00:00:00"));
		assertFalse(CommonUtils.isInTimeRange("2999-01-01 00:00:00", "2999-02-01 00:00:00"));
		// Text that cannot be parsed counts as outside the period.
		assertFalse(CommonUtils.isInTimeRange("soon", "later"));
	}

	/** A game that is installed but has no launcher screen opens nothing, and the app goes on. */
	@Test
	public void launchingAnInstalledAppWithoutALauncherScreenStartsNothing() {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		// The package has no activities, so it has no launcher intent.
		shadowOf(context.getPackageManager()).installPackage(game);
		AppUtils.launchApp(context, game.packageName);
		// Nothing started and nothing thrown: launching quietly does nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
