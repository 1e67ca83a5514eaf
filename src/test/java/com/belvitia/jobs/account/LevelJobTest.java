/*
 * Checks the level feature reached from TalentDetailActivity when the switch list is written. The
 * test reads level, experience and daily totals from the server on RankDetailActivity, then signs
 * in for experience there and catches the UpGradeDialogActivity start that follows.
 * UpGradeDialogActivity is also built directly from roles placed in the static UserSession.roles.
 * The last test builds the same page without the switch list and expects no level page.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.account.UserSession;
import com.belvitia.activity.R;
import com.belvitia.activity.RankDetailActivity;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.activity.UpGradeDialogActivity;
import com.belvitia.bean.RoleBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.ComicApiServer;

/** Job 26: your level, experience and privileges; signing in for experience; the level-up popup. */
@RunWith(RobolectricTestRunner.class)
public class LevelJobTest {

    @Test
    public void theLevelPageShowsTheServersLevelAndSigningInAddsExperienceAndALevelUp() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            // The switch list must exist before the page is built.
            // withoutTheSwitchYourPageOpensNoLevelPage leaves it out, and the same click then
            // opens nothing.
            Jobs.switches("kqwbrw");
            TestSupport.signIn();
            TalentDetailActivity page = Robolectric.buildActivity(TalentDetailActivity.class,
                    new Intent().putExtra("userid", "1001")).setup().get();
            // The level row is brought into sight before it is clicked, as a reader would scroll
            // to it.
            Jobs.reachable(page.findViewById(R.id.level_layout));
            page.findViewById(R.id.level_layout).performClick();
            final RankDetailActivity rank = TestSupport.next(page, RankDetailActivity.class);
            assertEquals("1001", new JSONObject(TestSupport.call(server, "/expinfo").body).getString("userid"));
            // The labels fill asynchronously, so the test waits for the current level text before
            // comparing.
            TestSupport.await(() -> ((TextView) rank.findViewById(R.id.level_current)).getText().length() > 0);
            // Both level labels end with a space after the number, for example the lv string
            // followed by "3 ".
            assertEquals(rank.getString(R.string.lv) + "3 ", ((TextView) rank.findViewById(R.id.level_current)).getText().toString());
            assertEquals(rank.getString(R.string.lv) + "4 ", ((TextView) rank.findViewById(R.id.level_next)).getText().toString());
            // Progress is shown as current over needed experience, here 30 of 120.
            assertEquals(rank.getString(R.string.upgrade_progress) + "30/120",
                    ((TextView) rank.findViewById(R.id.upgrade_progress)).getText().toString());
            // Only the three named privileges are shown.
            assertEquals(3, ((GridView) rank.findViewById(R.id.gv_privilege)).getAdapter().getCount());
            // Done today: post 1 of 2 (2 points each) and read 1 (2 points); the day's top is
            // 5+4+2+5, and 5 for following someone (the finished profile task drops out).
            assertEquals("4", ((TextView) rank.findViewById(R.id.today_get_empirical_value)).getText().toString());
            assertEquals("21", ((TextView) rank.findViewById(R.id.today_total_empirical_value)).getText().toString());

            Jobs.reachable(rank.findViewById(R.id.include_sign_in)); // the tasks lie below the privileges
            // _tv_btn is looked up inside the included sign-in layout, since that id may repeat in
            // other included rows.
            rank.findViewById(R.id.include_sign_in).findViewById(R.id._tv_btn).performClick();
            assertEquals(1001, new JSONObject(TestSupport.call(server, "/GetUserSigninPresent").body).getInt("userid"));
            // The experience request after the sign-in carries signtimes 1.
            assertEquals(1, new JSONObject(TestSupport.call(server, "/expadd").body).getInt("signtimes"));
            // Ten seconds after the experience, the level is checked again: level 3 is new here.
            TestSupport.await(() -> {
                // peekNextStartedActivity leaves the intent in place, so polling does not consume
                // it before getNextStartedActivity takes it below.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(UpGradeDialogActivity.class.getName());
            });
            Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The popup is started for level "3", which the server reports as new.
            assertEquals("3", upgrade.getStringExtra("level"));
            // Building the popup from the caught intent checks that it starts with that extra.
            Robolectric.buildActivity(UpGradeDialogActivity.class, upgrade).setup();
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLevelUpPopupShowsFiveOfALevelsSixRoles() throws Exception {
        TestSupport.signIn();
        // UserSession.roles is static, so the list is replaced outright; all six roles are level
        // "4", matching the popup's level extra.
        UserSession.roles = new ArrayList<RoleBean>();
        for (int i = 1; i <= 6; i++) {
            RoleBean role = new RoleBean();
            role.level = "4";
            role.name = "Role " + i;
            UserSession.roles.add(role);
        }
        UpGradeDialogActivity popup = Robolectric.buildActivity(UpGradeDialogActivity.class,
                new Intent().putExtra("level", "4")).setup().get();
        // include_5 is the fifth role slot: it must be visible and hold the fifth role's name.
        View fifth = popup.findViewById(R.id.include_5);
        assertEquals(View.VISIBLE, fifth.getVisibility());
        assertEquals("Role 5", ((TextView) fifth.findViewById(R.id._tv)).getText().toString());
    }

    @Test
    public void withoutTheSwitchYourPageOpensNoLevelPage() throws Exception {
        // The server is started only to mount storage and is stopped at once, since this test
        // needs no answers.
        Jobs.server("main").stop();
        TestSupport.signIn();
        TalentDetailActivity page = Robolectric.buildActivity(TalentDetailActivity.class,
                new Intent().putExtra("userid", "1001")).setup().get();
        page.findViewById(R.id.level_layout).performClick();
        // Idling runs any work the click posted before the started-activity queue is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
