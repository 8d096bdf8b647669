package org.torbevex.android.downloader.activities;

import android.os.AsyncTask;

import org.torbevex.android.downloader.core.LogSender;

/**
 * Collects logs off the UI thread behind the shared progress dialog, then emails them, or opens a
 * plain feedback email if collection failed.
 */
class ErrorReportTask extends AsyncTask<Void, Void, Boolean> {
  final BaseMenuActivity activity;
  LogSender reporter;

  ErrorReportTask(BaseMenuActivity activity) {
    this.activity = activity;
    reporter = new LogSender(activity);
  }

  @Override
  protected void onPreExecute() {
    // Runs on the UI thread before the background work, so the dialog is up while logs are
    // collected.
    activity.showDialog(BaseMenuActivity.logProgressDialogId);
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    return reporter.collectLogs();
  }


  @Override
  protected void onPostExecute(Boolean result) {
    onReportResult(result);
  }

  /**
   * The dialog is dismissed before either email path starts. A false result falls back to the
   * plain feedback email without logs.
   */
  protected void onReportResult(Boolean result) {
    activity.dismissDialog(BaseMenuActivity.logProgressDialogId);
    if (result) {
      reporter.sendLogEmail("feedback@mail.example",
          BaseMenuActivity.buildFeedbackSubject(activity, activity.billingHelper, "Error report"), "Hi LoaderDroid,\n\n");
    } else {
      activity.sendFeedbackEmail();
    }
  }

}
