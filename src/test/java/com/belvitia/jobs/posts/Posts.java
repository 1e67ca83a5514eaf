/*
 * Gives the posts tests a single wait that polls every text under a view and, if the wait fails,
 * reports the texts that were shown.
 */
package com.belvitia.jobs.posts;

import android.view.View;

import com.belvitia.TestSupport;

/** What only the posts group's tests share: waiting for a text to show. */
final class Posts {

    private Posts() {
    }

    /** Waits until the view shows the text (in any text view under it). */
    static void shows(final View view, final String text) throws Exception {
        try {
            TestSupport.await(() -> TestSupport.texts(view).contains(text));
        } catch (AssertionError e) {
            // The AssertionError is replaced so that the failure message names the missing text
            // and lists the texts found at that moment.
            throw new AssertionError(text + " not in " + TestSupport.texts(view));
        }
    }
}
