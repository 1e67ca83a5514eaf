/*
 * Stand-in for the danmaku (overlay comment) view, by the obfuscated names the app uses. The
 * danmaku renderer is not rebuilt here: the view draws nothing. It keeps its play state and
 * clock, and reports that it is prepared, so the app's calls run as with the real view:
 * a(parser) prepare, a() prepared?, f() start, h() pause, i() resume, b() paused?,
 * j() release, getCurrentTime() playing time in ms.
 */
package master.flame.danmaku.a;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.b.b.c_2;

public class k extends View {

    private d.a_2 callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startedAt;
    private long pausedAt;

    public k(Context context) {
        super(context);
    }

    public k(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(d.a_2 callback) {
        this.callback = callback;
    }

    /** Prepares with a parser; the callback hears a() once prepared, as with the real view, later. */
    public void a(master.flame.danmaku.b.c.a_2 parser) {
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    /** Drawing cache on or off. */
    public void a(boolean enable) {
    }

    /** Frame rate shown or not. */
    public void b(boolean show) {
    }

    public boolean a() {
        return prepared;
    }

    public boolean b() {
        return paused;
    }

    public void f() {
        started = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
    }

    public void h() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void i() {
        if (paused) {
            paused = false;
            startedAt += SystemClock.uptimeMillis() - pausedAt;
        }
    }

    public void j() {
        prepared = false;
        started = false;
        paused = false;
        callback = null;
    }

    public long getCurrentTime() {
        if (!started) {
            return 0L;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startedAt;
    }

    /** Adds one item; nothing is drawn. */
    public void a(c_2 item) {
    }

    /** Clears the items on screen; nothing is drawn. */
    public void d() {
    }

    /** Removes all items; nothing is kept. */
    public void o() {
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }
}
