package com.quadelia.hfrecyleviewlib.a;

import android.content.res.Resources;

/**
 * Unit conversion with the system display metrics.
 */
public class a_2 {

    /** dp to px. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
