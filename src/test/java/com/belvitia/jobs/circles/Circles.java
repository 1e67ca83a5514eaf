/*
 * Gathers the helpers shared by the circles tests: a push message built by hand, the popup window
 * shown last, and list rows built on demand. Each is a static call on a class that cannot be
 * created.
 */
package com.belvitia.jobs.circles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** What only the circles group's tests share: a push's way in, popups, list rows. */
final class Circles {

    private Circles() {
    }

    /** A push notification's way in: the screen with the message content as "key_message". */
    static Intent push(Class<? extends Activity> screen, String content) throws Exception {
        // The content is written into the message's declared field through reflection, and the
        // message travels in the intent under "key_message".
        MiPushMessage message = new MiPushMessage();
        Field field = MiPushMessage.class.getDeclaredField("content");
        field.setAccessible(true);
        field.set(message, content);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_message", message);
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        // Each call reads Robolectric's record afresh, so a popup opened after an earlier call is
        // seen by the next call.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row view of a list's adapter item (headers counted in position). */
    static View row(ListView list, int position) {
        // With no view to recycle, the adapter builds a new row from its current data. A view
        // taken earlier does not change, so callers fetch the row again after the data changes.
        return list.getAdapter().getView(position, null, list);
    }
}
