/*
 * Fetches experience info on a worker thread right after login, replaces UserSession.roles from it
 * and posts "login_success" on the default EventBus. Any response code other than 200 shows an
 * error toast instead.
 */
package com.belvitia.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvitia.bean.RoleBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

final class LoginRefreshTask implements Runnable {
    private final Context context;

    LoginRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String jsonStr = UserSession.fetchExpInfo(context);
            String code = CommonUtils.getJsonValue(jsonStr, "code");
            if ("200".equals(code)) {
                String info = CommonUtils.getJsonValue(jsonStr, "info");
                // An empty info returns silently, with no role update, no event and no toast.
                if (CommonUtils.isEmpty(info)) {
                    return;
                }
                String json_rolelist = CommonUtils.getJsonValue(info, "rolelist");
                if (!CommonUtils.isEmpty(json_rolelist)) {
                    List<RoleBean> roles = JsonUtils.fromJson(json_rolelist,
                            new LoginRoleListTypeToken().getType());
                    UserSession.roles = roles;
                    // The event is posted only when a non-empty role list arrived, so subscribers
                    // waiting for it get nothing if the list is empty.
                    EventBus.getDefault().post("login_success");
                }
            } else {
                // Toast 需在主线程显示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
