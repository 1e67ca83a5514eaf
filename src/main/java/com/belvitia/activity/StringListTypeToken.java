/*
 * Gson type token whose getType() gives List<String>; it is created with a reference to the
 * landscape reader activity.
 */
package com.belvitia.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final ComicLandscapeViewActivity activity;

    StringListTypeToken(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
}
