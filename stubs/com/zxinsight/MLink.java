/*
 * Stand-in for MagicWindow's deep-link router. The service that turns a link into a routing key
 * is not reached from here, so every link goes to the default router, with the link's query
 * parameters.
 */
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

public class MLink {

    private static MLink instance;

    private final Context context;
    private MLinkCallback defaultCallback;

    private MLink(Context context) {
        this.context = context;
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context.getApplicationContext());
        }
        return instance;
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    /** Keyed routes (@MLinkRouter) need the link service to name the key, so none is taken. */
    public void registerWithAnnotation(Context context) {
    }

    public void router(Uri uri) {
        if (defaultCallback == null || uri == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        defaultCallback.execute(params, uri, context);
    }
}
