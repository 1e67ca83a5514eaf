/*
 * Stand-in for one danmaku item, by the obfuscated field names the app sets and reads:
 * k text, j time (ms), n text color, t border color, s text size, u padding, v priority,
 * C live, w and x the width and height of the drawn item.
 */
package master.flame.danmaku.b.b;

public class c_2 {

    public CharSequence k;
    public long j;
    public int n;
    public int t;
    public float s;
    public int u;
    public int v;
    public boolean C;
    public float w;
    public float x;
}
