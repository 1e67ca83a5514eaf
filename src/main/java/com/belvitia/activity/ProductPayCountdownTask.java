/*
 * Once-per-second countdown step that decrements countdownSeconds, shows it on the code button and
 * reposts itself, until the count is zero or activityDestroyed is set, when it shows the get-again
 * text and stops.
 */
package com.belvitia.activity;

class ProductPayCountdownTask implements Runnable {

    final com.belvitia.activity.ProductPayActivity activity;

    ProductPayCountdownTask(ProductPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.codeDialog != null) {
            // Traced: a run starting at 1 shows 0 and reposts; the next run sees 0, sets the flag
            // and stops.
            if (activity.countdownSeconds == 0) {
                activity.activityDestroyed = true;
            }
            if (!activity.activityDestroyed) {
                activity.countdownSeconds -= 1;
                activity.codeDialog.setCodeButtonText(String.format(activity.getString(R.string.get_again_s),
                        activity.countdownSeconds));
                activity.handler.postDelayed(this, 1000);
            } else {
                activity.codeDialog.setCodeButtonText(activity.getString(R.string.get_again));
            }
        }
    }
}
