/*
 * Stand-in for the danmaku player's holder of its callback type a_2, by the obfuscated names the
 * app uses.
 */
package master.flame.danmaku.a;

public class d {

    /** Callback of the danmaku view: a() once prepared, a(timer) on each clock update. */
    public interface a_2 {

        void a();

        void a(master.flame.danmaku.b.b.e timer);
    }
}
