/*
 * Stand-in for the danmaku clock handed to the view's callback, by the obfuscated name the app
 * uses.
 */
package master.flame.danmaku.b.b;

public class e {
}
