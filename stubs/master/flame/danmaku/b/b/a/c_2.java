/*
 * Stand-in for the danmaku display settings, by the obfuscated names the app uses: the shared
 * settings a, set through a(style, values), h(bold), a(alpha) and a(drawer). The renderer is not
 * rebuilt here, so nothing reads them.
 */
package master.flame.danmaku.b.b.a;

public class c_2 {

    public static final c_2 a = new c_2();

    public c_2 a(int style, float[] values) {
        return this;
    }

    public c_2 h(boolean bold) {
        return this;
    }

    public c_2 a(int alpha) {
        return this;
    }

    public c_2 a(i drawer) {
        return this;
    }
}
