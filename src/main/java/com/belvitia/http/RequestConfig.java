/*
 * Keeps live cookies in a BasicCookieStore and mirrors each added cookie into the "cookies"
 * SharedPreferences as a Base64 string of its Java serialisation. Entries are keyed by
 * name@domain+path. The constructor deserialises every stored entry back into the live store;
 * reads answer from memory, and clear empties both.
 */
package com.belvitia.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * The client's cookie store, kept in SharedPreferences so that cookies outlive the process.
 */
public class RequestConfig implements CookieStore {

    private final SharedPreferences prefs;
    private final BasicCookieStore cookies = new BasicCookieStore();

    public RequestConfig(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        // Each entry is decoded and deserialised on its own; one that fails is logged and skipped,
        // and the rest still load.
        for (Object value : prefs.getAll().values()) {
            try {
                cookies.addCookie((Cookie) new ObjectInputStream(new ByteArrayInputStream(
                        Base64.decode((String) value, Base64.DEFAULT))).readObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addCookie(Cookie cookie) {
        // BasicCookieStore replaces an equivalent cookie and does not keep an expired one, so an
        // expired cookie removes both the live and the stored copy.
        cookies.addCookie(cookie);
        // A cookie "sid" with domain "host" and path "/" gets the key "sid@host/"; the same key
        // replaces an earlier entry.
        String name = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
        if (cookie.isExpired(new Date())) {
            prefs.edit().remove(name).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(cookie);
            out.close();
            // NO_WRAP keeps the value on one line, and the constructor's DEFAULT decode reads it
            // back; apply writes the preferences in the background.
            prefs.edit().putString(name, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> getCookies() {
        // Answers from memory only; the preferences are read just once, in the constructor.
        return cookies.getCookies();
    }

    @Override
    public boolean clearExpired(Date date) {
        return cookies.clearExpired(date);
    }

    @Override
    public void clear() {
        cookies.clear();
        // Removes every entry of the "cookies" preferences along with the live store.
        prefs.edit().clear().apply();
    }
}
