/*
 * Decides which item menu actions each interaction kind offers through overridable flag methods.
 * The base methods set the defaults, and only AUTHORIZATION_TYPE overrides any of them.
 */
package org.torbevex.android.downloader.data;

public enum UserInteractionType {
    HTML_TYPE,
    /**
     * Adds retry and change-link to the defaults; HTML_TYPE and UNKNOWN offer neither.
     */
    AUTHORIZATION_TYPE {
        @Override
        public boolean hasRetryMenu() {
            return true;
        }

        @Override
        public boolean hasChangeLinkMenu() {
            return true;
        }
    },
    UNKNOWN;

    public boolean hasOpenMenu() {
        return true;
    }

    public boolean hasMoveMenu() {
        return true;
    }

    /**
     * No constant here enables pause or resume.
     */
    public boolean hasPauseMenu() {
        return false;
    }

    public boolean hasResumeMenu() {
        return false;
    }

    public boolean hasRetryMenu() {
        return false;
    }

    public boolean hasRemoveMenu() {
        return true;
    }

    public boolean hasRemoveSavingFileMenu() {
        return false;
    }

    public boolean hasRenameMenu() {
        return true;
    }

    public boolean hasRefetchMenu() {
        return true;
    }

    public boolean hasChangeLinkMenu() {
        return false;
    }

    public boolean hasCancelMenu() {
        return false;
    }
}
