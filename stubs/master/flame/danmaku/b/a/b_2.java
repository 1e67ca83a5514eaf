/*
 * Stand-in for the danmaku loader's exception (a source that can't be loaded), by the
 * obfuscated name the app uses.
 */
package master.flame.danmaku.b.a;

public class b_2 extends Exception {

    private static final long serialVersionUID = 1L;

    public b_2(Throwable cause) {
        super(cause);
    }
}
