/*
 * Stand-in for the danmaku loader factory, by the obfuscated names the app uses: a(b) gives a
 * loader of JSON text.
 */
package master.flame.danmaku.b.a.a;

public class c_2 {

    /** The JSON source type. */
    public static final String b = "json";

    public static a_2 a(String type) {
        return new a_2();
    }
}
