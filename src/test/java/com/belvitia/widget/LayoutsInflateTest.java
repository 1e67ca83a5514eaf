/*
 * Inflates every layout in R.layout inside a FragmentActivity that uses the app's theme. It
 * collects each failure with its root cause, so one run reports every broken layout.
 */
package com.belvitia.widget;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belvitia.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Every screen, row and dialog layout inflates in the app's theme, custom views included. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // An activity inflates <fragment> tags too.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity context = controller.get();
        // The theme is set before setup, so onCreate and every later inflation resolve the app's
        // theme attributes.
        context.setTheme(R.style.AppTheme);
        controller.setup();
        LayoutInflater inflater = context.getLayoutInflater();
        List<String> failures = new ArrayList<String>();
        // Reflection over R.layout picks up every layout, so a new one is tested without touching
        // this code.
        Field[] layouts = R.layout.class.getFields();
        for (Field field : layouts) {
            try {
                // Each layout gets a new FrameLayout parent and is attached to it, so root layout
                // parameters are built as they are in real use.
                inflater.inflate(field.getInt(null), new FrameLayout(context), true);
            } catch (Throwable e) {
                Throwable cause = e;
                // Inflation errors are often wrapped in several layers; the innermost cause names
                // the view or attribute at fault.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        // Stops the test from passing vacuously if reflection finds no layouts.
        assertTrue(layouts.length > 0);
        assertTrue(failures.size() + " of " + layouts.length + " layouts fail:\n" + String.join("\n", failures),
                failures.isEmpty());
    }
}
