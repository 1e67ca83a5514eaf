/*
 * Stand-in for a collection of danmaku items, by the obfuscated name the app uses.
 */
package master.flame.danmaku.b.b;

public interface k {
}
