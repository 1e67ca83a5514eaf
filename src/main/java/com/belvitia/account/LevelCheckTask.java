/*
 * Runs on a worker thread started by UserSession.startLevelCheck. After a delay it fetches the
 * user's experience info and refreshes UserSession.roles and UserSession.level. It shows the
 * upgrade dialog once per level change, remembering the last announced level per user in
 * preferences.
 */
package com.belvitia.account;

import android.content.Context;
import android.content.Intent;

import com.belvitia.activity.UpGradeDialogActivity;
import com.belvitia.bean.RoleBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import java.util.List;

final class LevelCheckTask implements Runnable {
    private final Context context;

    LevelCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Waits ten seconds before the request; an interrupt lands in the catch and skips the
            // whole check.
            Thread.sleep(10000);
            String jsonStr = UserSession.fetchExpInfo(context);
            String code = CommonUtils.getJsonValue(jsonStr, "code");
            if ("200".equals(code)) {
                String info = CommonUtils.getJsonValue(jsonStr, "info");
                if (CommonUtils.isEmpty(info)) {
                    return;
                }
                String json_rolelist = CommonUtils.getJsonValue(info, "rolelist");
                if (!CommonUtils.isEmpty(json_rolelist)) {
                    List<RoleBean> roles = JsonUtils.fromJson(json_rolelist,
                            new RoleListTypeToken().getType());
                    UserSession.roles = roles;
                }
                // 判断记录
                UserSession.level = CommonUtils.getJsonValue(info, "level");
                // With the default "1", a user with no record who is at level "1" gets no dialog
                // while one at "3" does. After that the dialog appears only when the server level
                // differs from the stored one.
                String level_record = PrefsUtils.getString(context,
                        "level_status", AppConstants.currentUser.uid, "1");
                if (UserSession.upgradeEnabled && !level_record.equals(UserSession.level)) {
                    // 记录当前等级
                    PrefsUtils.putString(context,
                            "level_status", AppConstants.currentUser.uid,
                            UserSession.level);
                    // The level is saved before the activity starts, so a failing startActivity
                    // still does not repeat the dialog on the next check.
                    Intent up_intent = new Intent(context,
                            UpGradeDialogActivity.class);
                    up_intent.putExtra("level", UserSession.level);
                    context.startActivity(up_intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
