/*
 * Receives the choice from the rating dialog: rate now or later.
 */
package org.torbevex.android.downloader.dialog;

public interface RateChoiceCallback {
	void onRateNow();
	void onRateLater();
}
