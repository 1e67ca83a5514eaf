/*
 * Stand-in for the danmaku item factory, by the obfuscated names the app uses: a(type) gives a
 * new item.
 */
package master.flame.danmaku.b.c;

import master.flame.danmaku.b.b.c_2;

public class b_2 {

    public static c_2 a(int type) {
        return new c_2();
    }
}
