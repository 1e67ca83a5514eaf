/*
 * Dialog button handler that only closes the dialog, whichever button was pressed, and starts
 * nothing else.
 */
package com.belvitia.blog;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final NovelChapterFragment fragment;

    DismissListener(NovelChapterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
