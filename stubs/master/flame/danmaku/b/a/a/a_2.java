/*
 * Stand-in for the danmaku JSON loader, by the obfuscated names the app uses: b(text) loads
 * (throws b_2 for text that is not JSON), c() gives what was loaded.
 */
package master.flame.danmaku.b.a.a;

import org.json.JSONException;
import org.json.JSONTokener;

import master.flame.danmaku.b.a.b_2;

public class a_2 {

    private Object source;

    public void b(String json) throws b_2 {
        try {
            source = new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public Object c() {
        return source;
    }
}
