/*
 * Collects form values and files in insertion order for HttpClientHelper, which reads the two
 * package-private maps directly. toString gives the query string for GET and the form body for
 * POST, and any file makes post build a multipart body instead.
 */
package com.belvitia.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text values, and files, which make the request a multipart upload.
 */
public class RequestParams {

    final Map<String, String> values = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        // A null key or value is skipped silently; a repeated key replaces the value but keeps its
        // first position.
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        // Checked here so a missing file fails at put rather than while the body is built.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        files.put(key, file);
    }

    /** The text values as application/x-www-form-urlencoded. */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Values a=1 and "b c"="x&y" give a=1&b+c=x%26y, since URLEncoder turns spaces
                // into + and escapes reserved characters.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not occur
            // in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
