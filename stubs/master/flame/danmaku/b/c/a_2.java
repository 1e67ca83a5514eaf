/*
 * Stand-in for the base of a danmaku parser, by the obfuscated names the app uses: a(source)
 * takes what a loader loaded, b() gives the items, d() the display they are sized for.
 */
package master.flame.danmaku.b.c;

import android.content.res.Resources;

import master.flame.danmaku.b.b.k;

public abstract class a_2 {

    public a_2 a(Object source) {
        return this;
    }

    protected abstract k b();

    public Display d() {
        return new Display();
    }

    /** The display the items are sized for. */
    public static class Display {

        /** Screen density. */
        public float e() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    }
}
