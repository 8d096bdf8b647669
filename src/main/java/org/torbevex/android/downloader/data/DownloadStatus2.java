package org.torbevex.android.downloader.data;

/**
 * Why a download waits for the user (status REQUIRE_USER_INTERACTION); the name is stored in
 * statusReason / error_message and read back with valueOf. Also known as the interaction reason.
 * Menu availability: open, move, remove, rename and refetch by default; AUTHORIZATION_TYPE and
 * LINK_HAS_NO_DATA add retry and change-link, REQUEST_WRITE_PERMISSION adds retry.
 */
public enum DownloadStatus2 {
    HTML_TYPE,
    AUTHORIZATION_TYPE {
        @Override
        public boolean canRetry() {
            return true;
        }

        @Override
        public boolean canChangeLink() {
            return true;
        }
    },
    DUPLICATE_NAME,
    LINK_HAS_NO_DATA {
        @Override
        public boolean canRetry() {
            return true;
        }

        @Override
        public boolean canChangeLink() {
            return true;
        }
    },
    REQUEST_WRITE_PERMISSION {
        @Override
        public boolean canRetry() {
            return true;
        }
    },
    UNKNOWN;

    public boolean canOpen() {
        return true;
    }

    public boolean canMove() {
        return true;
    }

    public boolean canPause() {
        return false;
    }

    public boolean canResume() {
        return false;
    }

    public boolean canRetry() {
        return false;
    }

    public boolean canRemove() {
        return true;
    }

    public boolean canRemoveSavingFile() {
        return false;
    }

    public boolean canRename() {
        return true;
    }

    public boolean canRefetch() {
        return true;
    }

    public boolean canChangeLink() {
        return false;
    }

    public boolean canCancel() {
        return false;
    }
}
