/*
 * Stand-in for the danmaku collection that a parser gives, by the obfuscated name the app uses:
 * empty, as nothing is drawn.
 */
package master.flame.danmaku.b.b.a;

import master.flame.danmaku.b.b.k;

public class d implements k {
}
