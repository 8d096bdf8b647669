/*
 * Holds a fixed-size window of list items starting at an absolute position, filled by an
 * InfiniteListModel on a background HandlerThread. prefetch moves the window and queues a fetch.
 * FetchHandler fills a private copy and then applies it on the thread that called onResume, or
 * inline when the buffer is synchronous. Fetches only run between onResume and onPause, because
 * the handler exists only then.
 */
package org.torbevex.android.commons.views.list;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Arrays;

class Buffer {

    private InfiniteListModel mListModel;
    private AdapterController mAdapter;
    Object[] mBuff;
    /**
     * -1 means no window is set, so get returns null for every index.
     */
    private int mAbsoluteOffset = -1;
    private Handler mPrefetchHandler;
    private HandlerThread mPrefetchThread;
    private boolean mFailed;
    private boolean mAsync;

    private Buffer(int bufferSize, InfiniteListModel listModel, AdapterController adapter, boolean async) {
        mAsync = async;
        mBuff = new Object[bufferSize];
        mListModel = listModel;
        mAdapter = adapter;
    }

    public void prefetch(int position, boolean force) {
        // A forced refresh on a healthy buffer keeps the old items visible until the new ones
        // arrive, while a move or a failed buffer is cleared first.
        if (mAbsoluteOffset != position || force) {
            mAbsoluteOffset = position;
            if (!force || mFailed)
                Arrays.fill(mBuff, null);
            if (mPrefetchHandler != null) {
                // Drops queued fetches for older positions so only the newest one runs.
                mPrefetchHandler.removeMessages(0);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = position;
                if (mAsync)
                    mPrefetchHandler.sendMessage(msg);
                else
                    mPrefetchHandler.handleMessage(msg);
            }
        }
    }

    public Object get(int absoluteIndex) {
        Object o = null;
        // Example: offset 20 and length 10 give mBuff[5] for index 25 and null for 30 or 19.
        if (mAbsoluteOffset >= 0 && absoluteIndex >= mAbsoluteOffset) {
            int index = absoluteIndex - mAbsoluteOffset;
            if (index < mBuff.length)
                o = mBuff[index];
        }
        return o;
    }

    public int getStart() {
        return mAbsoluteOffset;
    }

    public int getEnd() {
        // Inclusive, so offset 20 and length 10 end at 29.
        return mAbsoluteOffset + mBuff.length - 1;
    }

    public boolean containsIndex(int index) {
        return containsIndex(index, mAbsoluteOffset, mBuff.length);
    }

    static boolean containsIndex(int index, int start, int length) {
        int offset = index - start;
        // Half-open range from start up to start plus length.
        return offset >= 0 && offset < length;
    }

    public void onPause() {
        if (mPrefetchHandler != null)
            mPrefetchHandler.getLooper().quit();
        mPrefetchHandler = null;
        mPrefetchThread = null;
    }

    public void onResume() {
        if (mPrefetchHandler == null) {
            mPrefetchThread = new HandlerThread("PrefetchThread");
            mPrefetchThread.start();
            // FetchHandler's completion handler binds to this caller's looper, so onResume must
            // run on a looper thread.
            mPrefetchHandler = new FetchHandler(mPrefetchThread.getLooper());
        }
    }

    public int getSize() {
        return mBuff.length;
    }

    @Override
    public String toString() {
        return getStart() + ".." + getEnd() + ": " + Arrays.toString(mBuff);
    }

    public void copyTo(Object[] dest, int destStartPos) {
        System.arraycopy(mBuff, 0, dest, destStartPos, mBuff.length);
    }

    public static Buffer newSyncInstance(int bufferSize, InfiniteListModel listModel, AdapterController adapter) {
        return new Buffer(bufferSize, listModel, adapter, false);
    }

    @SuppressWarnings("unused")
    public static Buffer newAsyncInstance(int bufferSize, InfiniteListModel listModel, AdapterController adapter) {
        return new Buffer(bufferSize, listModel, adapter, true);
    }

    public void copyFrom(Object[] src, int srcPos) {
        Arrays.fill(mBuff, null);
        // Copies what remains of src from srcPos, so length 25 from position 20 fills 5 slots and
        // leaves the rest null.
        int size = Math.min(mBuff.length, src.length - srcPos);
        System.arraycopy(src, srcPos, mBuff, 0, size);
    }

    public void reset() {
        // Back to the unset state, so the next prefetch at any non-negative position fetches.
        mAbsoluteOffset = -1;
        Arrays.fill(mBuff, null);
        mFailed = false;
    }

    public boolean isFailed() {
        return mFailed;
    }

    public void setFailed(boolean failed) {
        this.mFailed = failed;
    }

    public void setOffset(int offset) {
        mAbsoluteOffset = offset;
    }

    private class FetchHandler extends Handler {

        private final Handler mFetchCompleteHandler = new Handler();
        private final Object[] myBuff;

        public FetchHandler(Looper looper) {
            super(looper);
            myBuff = new Object[mBuff.length];
        }

        @Override
        public void handleMessage(Message msg) {
            // Slots the model does not overwrite keep their current items.
            System.arraycopy(mBuff, 0, myBuff, 0, mBuff.length);
            final int position = msg.arg1;
            int size;
            try {
                size = mListModel.fetch(position, myBuff);
                mFailed = false;
            } catch (Exception e) {
                // A failure becomes a single FailureItem at the window's first slot.
                myBuff[0] = new FailureItem(e);
                size = 1;
                mFailed = true;
            }
            final int closureSize = size;
            Runnable updateBufferRunnable = new Runnable() {

                @Override
                public void run() {
                    // A short fetch marks the list end: position 40 returning 3 of 10 limits the
                    // list to 43. This runs even when the result is stale.
                    if (closureSize < myBuff.length)
                        mAdapter.setSizeLimit(position + closureSize);
                    // Results for a window that has since moved, or arrive after onPause, are
                    // discarded.
                    if (position == mAbsoluteOffset) {
                        if (mPrefetchHandler == null)
                            return;

                        System.arraycopy(myBuff, 0, mBuff, 0, closureSize);
                        mAdapter.handleDataFetchCompleted();
                    }
                }
            };
            if (mAsync) {
                mFetchCompleteHandler.post(updateBufferRunnable);
            } else {
                updateBufferRunnable.run();
            }
        }
    }

}
