/*
 * Stand-in for MagicWindow's deep-link callback: called with the link's parameters.
 */
package com.zxinsight.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> params, Uri uri, Context context);
}
