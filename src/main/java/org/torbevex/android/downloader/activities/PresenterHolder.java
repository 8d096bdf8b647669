/*
 * Lets collaborators obtain the LicenseManager owned by an activity, as ConfirmationActivity does.
 */
package org.torbevex.android.downloader.activities;

import com.pro.license.LicenseManager;

public interface PresenterHolder {

    LicenseManager getPresenter();

}
