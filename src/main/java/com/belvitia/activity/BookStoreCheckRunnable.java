/*
 * Calls checkSignIn on the activity only when isFeatureEnabled returns true for the key bxszfqd;
 * otherwise the run does nothing.
 */
package com.belvitia.activity;

/** User signed in checking runnable. */
class BookStoreCheckRunnable implements Runnable {
  final BookStoreActivity activity;

  BookStoreCheckRunnable(BookStoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isFeatureEnabled("bxszfqd")) {
      activity.checkSignIn();
    }
  }
}
