/*
 * Follows the scan entry of the mine hub: without a signed-in user it leads to login, and once
 * signed in it starts the scanner for a result. The test builds the scanner from that intent,
 * feeds it a decoded QR result and hands the scanner's result back to the hub. The hub then sends
 * the code with the user's id to /Qrcode/CodeLogin and shows the login-success toast.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.belvitia.TestSupport;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ScanCodeLoginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ComicApiServer;

/** Job 25: scan a web page's login code from the mine hub, so that the page logs in as you. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginJobTest {

    @Test
    public void aScannedCodeIsSentWithTheUser() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
            more.findViewById(R.id.tv_scan).performClick();
            // Not yet signed in, the scan entry opens LoginActivity instead of the scanner.
            TestSupport.next(more, LoginActivity.class);

            TestSupport.signIn();
            // A phone on vibrate: the scanner does not beep (no sound player under the host).
            ((AudioManager) more.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            more.findViewById(R.id.tv_scan).performClick();
            // Signed in, the same tap starts the scanner for a result.
            Intent asked = shadowOf(more).getNextStartedActivityForResult().intent;
            ScanCodeLoginActivity scan = Robolectric.buildActivity(ScanCodeLoginActivity.class, asked).setup().get();
            // the camera preview fills the screen under the viewfinder
            assertEquals(scan.getWindow().getDecorView().getHeight(), scan.findViewById(R.id.preview_view).getHeight());
            // handleDecode is called directly with a QR result, since no camera runs under the
            // test.
            scan.handleDecode(new Result("web-login-42", null, null, BarcodeFormat.QR_CODE), null);
            // The scanner's result is passed back to the hub, and the hub makes the request
            // checked below from it.
            shadowOf(more).receiveResult(asked, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

            JSONObject sent = new JSONObject(TestSupport.call(server, "/Qrcode/CodeLogin").body);
            assertEquals("web-login-42", sent.getString("code"));
            assertEquals("1001", sent.getString("userid"));
            // The success toast comes after the server answers, so the test waits for it.
            TestSupport.await(() -> more.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop();
        }
    }
}
