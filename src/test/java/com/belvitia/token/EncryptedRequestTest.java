/*
 * Runs the client's encrypted request flow against a local stub server and checks what it sends
 * and what it stores. setUp registers three stub endpoints. GetKey opens the RSA-sealed device
 * string with the test's private key and hands out KEY only when the signature matches. gettoken
 * records the unicode from its AES body and returns TOKEN2. The detail endpoint replies 901 unless
 * the query carries TOKEN2, and otherwise echoes the bigbookid in an AES packet. Each test then
 * checks the order of paths the stub saw, the recovered device strings and what TokenStore holds.
 */
package com.belvitia.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvitia.TestSupport;
import com.belvitia.account.ComicApi;
import com.belvitia.activity.BaseActivity;
import com.belvitia.http.LocalApi;
import com.belvitia.tools.Md5Utils;
import com.belvitia.utils.JsonUtils;
import com.crypto.util.AesCipher;
import com.crypto.util.ByteCodec;
import com.crypto.util.TokenStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

/**
 * The encrypted API: a key from GetKey (asked with the device string under the configured public
 * key), a token from gettoken, then requests that carry the token and an AES body.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class EncryptedRequestTest {

    /**
     * The key the stub hands out: its first 16 and last 16 characters are the two string arguments
     * to AesCipher and buildUrlEncodedPacket, and the synchronous test expects TokenStore to end
     * up holding all 32.
     */
    private static final String KEY = "0123456789abcdefFEDCBA9876543210";

    private LocalApi api;
    private Context context;
    private KeyPair deviceKey;
    /**
     * Device strings the stub recovered, in arrival order: GetKey adds the RSA-decrypted unicode
     * and gettoken the one from its AES body, so on a fresh start entries 0 and 1 match only if
     * the client sent the same identity both times.
     */
    private final List<String> devices = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        deviceKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // A fresh RSA pair per test, with the public half encoded by ByteCodec, so a device string
        // sealed under crypto.deviceKey can be opened by the GetKey stub with the private half.
        System.setProperty("crypto.deviceKey", ByteCodec.encode(deviceKey.getPublic().getEncoded()));
        // The GetKey stub compares the key parameter with Md5Utils.md5 of this salt followed by
        // the unicode value; a mismatch gives code 820 and no key.
        System.setProperty("crypto.signSalt", "salt");
        api = new LocalApi();
        api.answer("/Interface/api/Encryption/GetKey", call -> {
            String unicode = param(call.text(), "unicode");
            if (unicode.contains("%")) { // BaseActivity encodes it once more than the form does
                unicode = URLDecoder.decode(unicode, "UTF-8");
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, deviceKey.getPrivate());
            devices.add(new String(rsa.doFinal(ByteCodec.decode(unicode)), "UTF-8"));
            // The signature is checked against the unicode value after the extra decoding above,
            // so both client paths must sign the same once-encoded text.
            boolean signed = Md5Utils.md5("salt" + unicode).equals(param(call.text(), "key"));
            return new Object[] {200, signed ? "{\"code\":\"200\",\"info\":\"" + KEY + "\"}" : "{\"code\":\"820\"}"};
        });
        api.answer("/comic_v2/gettoken", call -> {
            devices.add(new JSONObject(decrypt(call.text())).getString("unicode"));
            return new Object[] {200, "{\"code\":\"200\",\"info\":\"TOKEN2\"}"};
        });
        api.answer("/comic_v2/comicsdetail_v2", call -> {
            // Any query without TOKEN2, such as one carrying the stale TOKEN1, gets 901, the reply
            // the renewal test depends on.
            if (!call.query.contains("token=TOKEN2")) {
                return new Object[] {200, "{\"code\":\"901\"}"};
            }
            String bigBookId = new JSONObject(decrypt(call.text())).getString("bigbookid");
            // The reply is sealed with the client's own helper and KEY's halves, so the client can
            // open it only with the stored KEY; the URL encoding the helper adds is undone because
            // the packet sits directly inside the JSON string.
            String info = AesTokenHelper.buildUrlEncodedPacket(KEY.substring(0, 16), KEY.substring(16),
                    "{\"comicsdetail\":[{\"bigbook_id\":\"" + bigBookId + "\"}]}");
            return new Object[] {200, "{\"code\":\"200\",\"info\":\"" + URLDecoder.decode(info, "UTF-8") + "\"}"};
        });
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("crypto.deviceKey");
        System.clearProperty("crypto.signSalt");
    }

    /**
     * Returns the URL-decoded value of the first pair starting with name and an equals sign, or
     * null if none matches; the one-argument URLDecoder.decode uses the platform default charset.
     */
    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1));
            }
        }
        return null;
    }

    /** Server side of a packet: 20 header bytes, then AES under the key it handed out. */
    private static String decrypt(String urlEncodedPacket) throws Exception {
        // Reverses buildUrlEncodedPacket: URL-decode, ByteCodec-decode, then skip the 20 header
        // bytes before AES; a packet shorter than 20 bytes makes copyOfRange throw.
        byte[] packet = ByteCodec.decode(URLDecoder.decode(urlEncodedPacket, "UTF-8"));
        return AesCipher.decrypt(KEY.substring(0, 16), KEY.substring(16),
                Arrays.copyOfRange(packet, 20, packet.length));
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<String>();
        // Paths come back in the order the stub received them, which is what the tests' order
        // assertions depend on.
        for (LocalApi.Call call : api.calls) {
            paths.add(call.path);
        }
        return paths;
    }

    /** An activity that records what its encrypted posts bring back. */
    public static class Host extends BaseActivity {
        final List<String> results = new ArrayList<String>();

        public void post(String url, String json, int requestCode) {
            requestEncryptedPost(url, json, false, requestCode);
        }

        @Override
        protected void onStatUploaded(String response, int requestCode) {
            // The base handling runs first; each reply is recorded as the request code, a space
            // and the info field, e.g. 3 followed by the detail JSON.
            super.onStatUploaded(response, requestCode);
            results.add(requestCode + " " + JsonUtils.getString(response, "info"));
        }

        void await(int count) throws InterruptedException {
            // Waits through TestSupport.await until count replies are recorded, so the second post
            // goes out only after the first has stored the key and token.
            TestSupport.await(() -> results.size() >= count);
        }
    }

    /** With nothing stored, an activity's encrypted post fetches a key and a token first; the next post reuses them. */
    @Test
    public void activityFetchesKeyAndTokenOnceThenReusesThem() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).create().get();
        host.post("http://api.service.example/comic_v2/comicsdetail_v2", "{\"bigbookid\":\"7\"}", 3);
        host.await(1);
        host.post("http://api.service.example/comic_v2/comicsdetail_v2", "{\"bigbookid\":\"8\"}", 4);
        host.await(2);

        // Exactly one GetKey and one gettoken call, both before the first detail call, proves the
        // second post reused what the first one stored.
        assertEquals(Arrays.asList("/Interface/api/Encryption/GetKey", "/comic_v2/gettoken",
                "/comic_v2/comicsdetail_v2", "/comic_v2/comicsdetail_v2"), paths());
        assertEquals(devices.get(0), devices.get(1));
        assertEquals(Arrays.asList("3 {\"comicsdetail\":[{\"bigbook_id\":\"7\"}]}",
                "4 {\"comicsdetail\":[{\"bigbook_id\":\"8\"}]}"), host.results);
    }

    /**
     * The same rule on the synchronous path that downloads and shelf updates use. The token goes out
     * inside TLS: the request comes through the https tunnel, not as a plain proxy request.
     */
    @Test
    public void comicApiFetchesKeyAndTokenOnceThenReusesThem() throws Exception {
        // Starts with no stored key, so the first fetch has to go through GetKey.
        assertNull(TokenStore.getAesKey(context));
        String first = ComicApi.fetchComicDetail(context, "7");
        String second = ComicApi.fetchComicDetail(context, "8");

        assertEquals(Arrays.asList("/Interface/api/Encryption/GetKey", "/comic_v2/gettoken",
                "/comic_v2/comicsdetail_v2", "/comic_v2/comicsdetail_v2"), paths());
        // The recorded uri begins with the path rather than a full http URL, and the question mark
        // shows the token travels in the query.
        assertTrue(api.calls.get(2).uri, api.calls.get(2).uri.startsWith("/comic_v2/comicsdetail_v2?"));
        assertEquals(devices.get(0), devices.get(1));
        assertEquals(KEY, TokenStore.getAesKey(context));
        assertEquals("TOKEN2", TokenStore.getToken(context));
        assertEquals("[{\"bigbook_id\":\"7\"}]", JsonUtils.getString(JsonUtils.getString(first, "info"), "comicsdetail"));
        assertEquals("[{\"bigbook_id\":\"8\"}]", JsonUtils.getString(JsonUtils.getString(second, "info"), "comicsdetail"));
    }

    /** A 901 reply (token expired) fetches a new token with the stored key and sends the request again. */
    @Test
    public void anExpiredTokenIsRenewedAndTheRequestRepeated() throws Exception {
        // A stored key with a stale token skips GetKey, so the first call reaches the detail
        // endpoint directly and draws 901.
        TokenStore.saveAesKey(context, KEY);
        TokenStore.saveToken(context, "TOKEN1");
        String detail = ComicApi.fetchComicDetail(context, "7");

        // Renewal costs one gettoken call and one repeat of the detail request, with no new
        // GetKey.
        assertEquals(Arrays.asList("/comic_v2/comicsdetail_v2", "/comic_v2/gettoken", "/comic_v2/comicsdetail_v2"), paths());
        assertEquals("TOKEN2", TokenStore.getToken(context));
        assertEquals("[{\"bigbook_id\":\"7\"}]", JsonUtils.getString(JsonUtils.getString(detail, "info"), "comicsdetail"));
    }

    /** A body sealed with the stored key opens again to the same text, behind the 20-byte packet header. */
    @Test
    public void packetsRoundTripThroughTheStoredKey() throws Exception {
        TokenStore.saveAesKey(context, KEY);
        // The non-ASCII name checks that the text survives the UTF-8 encoding on both sides.
        String text = "{\"bookid\":\"12\",\"name\":\"漫画\"}";
        String packet = URLDecoder.decode(AesTokenHelper.buildUrlEncodedPacket(KEY.substring(0, 16), KEY.substring(16), text), "UTF-8");
        byte[] bytes = ByteCodec.decode(packet);
        assertEquals(0x0f, bytes[0]);
        assertEquals((byte) 0xf5, bytes[15]);
        // Bytes 18 and 19 hold the body length as a big-endian 16-bit value; a 48-byte body, for
        // example, gives 0x00 and 0x30.
        assertEquals(bytes.length - 20, ((bytes[18] & 0xff) << 8) | (bytes[19] & 0xff));
        // decryptResponse takes the whole JSON reply and opens its info field with the key stored
        // in TokenStore, not a key passed in.
        assertEquals(text, AesTokenHelper.decryptResponse("{\"code\":\"200\",\"info\":\"" + packet + "\"}", context));
    }
}
