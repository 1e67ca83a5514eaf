package com.belvitia.blog;

import android.content.DialogInterface;

/**
 * Button handler that only closes the dialog; the held fragment is never used.
 */
class DismissListener implements DialogInterface.OnClickListener {
    final NovelChapterFragment fragment;

    DismissListener(NovelChapterFragment novelchapterfragment) {
        fragment = novelchapterfragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
