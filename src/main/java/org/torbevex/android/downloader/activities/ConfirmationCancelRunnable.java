/*
 * Cancel action for ConfirmationActivity's dialog: it cancels the pending positive intent so it
 * can no longer be sent, then closes the activity.
 */
package org.torbevex.android.downloader.activities;

class ConfirmationCancelRunnable implements Runnable {

    final ConfirmationActivity confirmationActivity;

    ConfirmationCancelRunnable(ConfirmationActivity confirmationActivity) {
        this.confirmationActivity = confirmationActivity;
    }

    @Override
    public void run() {
        confirmationActivity.positiveIntent.cancel();
        confirmationActivity.finish();
    }
}
