/*
 * Stand-in for the view injection of the maker's obfuscated utility library com.a.a: each field
 * annotated @com.a.a.h.a.d(a = id) gets the view with that id.
 */
package com.a.a;

import android.app.Activity;
import android.view.View;

import com.a.a.h.a.d;

import java.lang.reflect.Field;

public class f_2 {

    /** Injects the activity's annotated fields from its content view. */
    public static void a(Activity activity) {
        a(activity, activity.getWindow().getDecorView());
    }

    /** Injects the holder's annotated fields from the given view. */
    public static void a(Object holder, View root) {
        for (Class<?> c = holder.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                d id = field.getAnnotation(d.class);
                if (id == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(holder, root.findViewById(id.a()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
