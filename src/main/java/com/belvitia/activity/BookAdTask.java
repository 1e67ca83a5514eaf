/*
 * Runnable that sends the current book id through the activity's requestPost to the book-ad
 * endpoint. Clearing extraParams first drops parameters left over from earlier requests.
 */
package com.belvitia.activity;

class BookAdTask implements Runnable {
    final ComicLandscapeViewActivity activity;
    final String bookId;

    BookAdTask(ComicLandscapeViewActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        activity.extraParams.clear();
        activity.putExtraParam("bookid", bookId);
        activity.requestPost("http://comic.example/comic/bookad", false, 13);
    }
}
