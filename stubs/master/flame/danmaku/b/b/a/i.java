/*
 * Stand-in for the base of a danmaku item drawer, by the obfuscated names the app uses:
 * a(item, paint) measures, a(item, text, canvas, left, top, paint) strokes the text,
 * a(item, canvas, left, top) draws the background. The renderer is not rebuilt here, so the
 * base draws nothing.
 */
package master.flame.danmaku.b.b.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.b.b.c_2;

public class i {

    public void a(c_2 item, TextPaint paint) {
    }

    public void a(c_2 item, String text, Canvas canvas, float left, float top, Paint paint) {
    }

    public void a(c_2 item, Canvas canvas, float left, float top) {
    }
}
