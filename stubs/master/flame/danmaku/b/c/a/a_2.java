/*
 * Stand-in for the danmaku JSON parser, by the obfuscated name the app uses. The renderer is not
 * rebuilt here, so it gives no items.
 */
package master.flame.danmaku.b.c.a;

import master.flame.danmaku.b.b.a.d;
import master.flame.danmaku.b.b.k;

public class a_2 extends master.flame.danmaku.b.c.a_2 {

    @Override
    protected k b() {
        return new d();
    }
}
