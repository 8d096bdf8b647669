package org.torbevex.android.downloader.utils;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

/**
 * Class helps to create a tip on object list.<br>
 * Creates a list of commands, which it executes one by one.
 * 
 * @see TipAnimatorLayout
 * @see Command
 */
public class TipAnimator {

    private static final float SCALE_FINGER_DOWN = 1f;

    private static final float SCALE_FINGER_UP = 1.3f;

    private TipAnimatorLayout mTipAnimator;

    private View mVictim;

    private List<Command> mCommands = new ArrayList<Command>();

    private List<Long> mEndTimes = new ArrayList<Long>();

    private List<Long> mStartTimes = new ArrayList<Long>();

    private int mCancelX, mCancelY;

    private AnimatorHandler mHandler;

    /**
     * Creates new TipAnimator
     * @param victim - a view on which the tip will be
     * @param finger
     * 
     * @see TipAnimatorLayout
     * @see View
     */
    public TipAnimator(View victim, TipAnimatorLayout finger) {
        mVictim = victim;
        mTipAnimator = finger;
        // The Handler binds to the Looper of the thread running this constructor, so build this on
        // a thread with a Looper, normally the UI thread. All commands then run on that thread.
        mHandler = new AnimatorHandler();
    }

    /**
     * Adds events of finger pressing. Uses order: {@link #addShowFinger} -
     * {@link #addScaleFinger} - {@link #addDownEvent}
     * 
     * @param x - start coordinates of finger (px)
     * @param y - start coordinates of finger (px)
     */
    public void addTouchDown(int x, int y) {
        // The finger appears enlarged at 1.3 and shrinks to 1 over 250 ms before the down event is
        // dispatched, so the press is seen first.
        addShowFinger(x, y, SCALE_FINGER_UP);
        addScaleFinger(SCALE_FINGER_UP, SCALE_FINGER_DOWN, 250);
        addDownEvent(x, y);
    }

    /**
     * Adds events of finger unpressing. Uses order: {@link #addScaleFinger} -
     * {@link #addHideFinger} - {@link #addUpEvent} - {@link #addHideFinger}
     * 
     * @param x - start coordinates of finger (px)
     * @param y - start coordinates of finger (px)
     */
    public void addTouchUp(int x, int y) {
        addScaleFinger(SCALE_FINGER_DOWN, SCALE_FINGER_UP, 250);
        // The finger is hidden before the up event is dispatched.
        addHideFinger(100);
        addUpEvent(x, y);
        addHideFinger(1);
    }

    /**
     * Adds an pause to command list. Pause implements as adding command with
     * null link
     * 
     * @param duration - a duration of pause in msec
     */
    public void addPause(final long duration) {
        addCommand(duration, null);
    }

    public void addSlideEvent(float xFrom, float yFrom, float xTo, float yTo, long duration) {
        addCommand(duration, new SlideEventCommand(xFrom, yFrom, xTo, yTo, duration, true));
    }

    /**
     * Sets coordinates of touch, that need be sent when list will be canceled
     * 
     * @param x - coordinates of touch (px)
     * @param y - coordinates of touch (px)
     */
    public void setCancelEvent(int x, int y) {
        mCancelX = x;
        mCancelY = y;
    }

    // wrappers for command objects
    private void addDownEvent(float x, float y) {
        addCommand(1, new DownEventCommand(x, y));
    }

    private void addUpEvent(float x, float y) {
        addCommand(1, new UpEventCommand(x, y));
    }

    private void addHideFinger(long duration) {
        addCommand(duration, new HideFingerCommand());
    }

    private void addShowFinger(int x, int y, float scale) {
        addCommand(1, new ShowFingerCommand(x, y, scale));
    }

    private void addScaleFinger(float scaleFrom, float scaleTo, long duration) {
        addCommand(duration, new ScaleFingerCommand(scaleFrom, scaleTo, duration));
    }

    /**
     * Starts to playing list. Starts from zero, even if it already worked
     */
    public void start() {
        int[] xy = new int[2];
        // get window coordinates of victim and of animator,
        // after that calculate an offset and send it
        // to animator
        mVictim.getLocationInWindow(xy);
        // E.g. the victim at window (0, 200) and the layout at (0, 50) give an offset of (0, 150).
        // Both views must already be laid out for these locations to hold.
        int x = xy[0], y = xy[1];
        mTipAnimator.getLocationInWindow(xy);
        x -= xy[0];
        y -= xy[1];
        mTipAnimator.setFingerOffset(x, y);

        mHandler.start();
    }

    /**
     * Stops commands execution. List may be started again with {@link #start()}
     */
    public void stop() {
        mHandler.stop();
        if (mTipAnimator != null) {
            mTipAnimator.hideFinger();
        }
    }

    /**
     * Keeps mCommands, mStartTimes and mEndTimes the same length and back to back on one timeline,
     * with each command starting where the previous one ended. E.g. a 500 ms pause then a 250 ms
     * scale give spans 0-500 and 500-750.
     */
    private void addCommand(final long time, Command c) {
        int id = mCommands.size() - 1;
        if (id < 0) {
            mEndTimes.add(time);
            mStartTimes.add(0L);
        } else {
            long last = mEndTimes.get(id);
            mStartTimes.add(last);
            mEndTimes.add(last + time);
        }
        mCommands.add(c);
    }

    interface Command {
        public void execute(TipAnimatorLayout animator, View list, long time, AtomicLong downTime);
    }

    public static class ShowFingerCommand implements Command {

        private int mX;

        private int mY;

        private float mScale;

        public ShowFingerCommand(final int x, final int y, final float scale) {
            mX = x;
            mY = y;
            mScale = scale;
        }

        @Override
        public void execute(TipAnimatorLayout animator, View list, long time, AtomicLong downTime) {
            animator.setFingerPosition(mX, mY);
            animator.setFingerScale(mScale);
            animator.showFinger();
        }

    }

    public static class HideFingerCommand implements Command {

        public HideFingerCommand() {
            // do nothing
        }

        @Override
        public void execute(TipAnimatorLayout animator, View list, long time, AtomicLong downTime) {
            animator.hideFinger();
        }

    }

    private static class DownEventCommand implements Command {

        private float mX;

        private float mY;

        public DownEventCommand(final float x, final float y) {
            mX = x;
            mY = y;
        }

        @Override
        public void execute(TipAnimatorLayout animator, View list, long time, AtomicLong downTime) {
            animator.setFingerPosition(mX, mY);

            MotionEvent event;
            // Stored in the shared AtomicLong so the later MOVE, UP and CANCEL events carry this
            // gesture's down time.
            downTime.set(System.currentTimeMillis());
            long eventTime = downTime.get();

            event = MotionEvent.obtain(downTime.get(), eventTime, MotionEvent.ACTION_DOWN, mX, mY, 0);
            list.onTouchEvent(event);
            // Events come from MotionEvent's pool and are returned once the view has handled them.
            event.recycle();
        }

    }

    private static class UpEventCommand implements Command {

        private float mX;

        private float mY;

        public UpEventCommand(final float x, final float y) {
            mX = x;
            mY = y;
        }

        @Override
        public void execute(TipAnimatorLayout animator, View list, long time, AtomicLong downTime) {
            animator.setFingerPosition(mX, mY);

            MotionEvent event;
            event = MotionEvent.obtain(downTime.get(), System.currentTimeMillis(), MotionEvent.ACTION_UP, mX, mY, 0);
            list.onTouchEvent(event);
            event.recycle();
        }

    }

    private static class SlideEventCommand implements Command {

        private float mFromX, mFromY, mToX, mToY;

        private float mDuration;

        private boolean mDispatchTouch;

        public SlideEventCommand(float xFrom, float yFrom, float xTo, float yTo, long duration, boolean dispatchTouch) {
            mFromX = xFrom;
            mFromY = yFrom;
            mToX = xTo;
            mToY = yTo;
            mDuration = duration;
            mDispatchTouch = dispatchTouch;
        }

        @Override
        public void execute(TipAnimatorLayout animator, View list, long time, AtomicLong downTime) {
            // Linear interpolation: sliding x from 0 to 100 over 500 ms puts the finger at 50 when
            // time is 250. mDuration is a float so this is not integer division.
            float ty = (float)time / mDuration;
            float x = mFromX + (mToX - mFromX) * ty;
            float y = mFromY + (mToY - mFromY) * ty;
            animator.setFingerPosition(x, y);

            if (mDispatchTouch) {
                MotionEvent event;
                event = MotionEvent.obtain(downTime.get(), System.currentTimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0);
                list.onTouchEvent(event);
                event.recycle();
            }

        }
    }

    public static class ScaleFingerCommand implements Command {

        private float mDuration;

        private float mScaleFrom;

        private float mScaleTo;

        public ScaleFingerCommand(final float scaleFrom, final float scaleTo, final long duration) {
            mScaleFrom = scaleFrom;
            mScaleTo = scaleTo;
            mDuration = duration;
        }

        @Override
        public void execute(TipAnimatorLayout animator, View list, long time, AtomicLong downTime) {
            // E.g. scaling from 1.3 to 1 over 250 ms gives 1.15 at time 125.
            float ty = (float)time / mDuration;
            float scale = mScaleFrom + (mScaleTo - mScaleFrom) * ty;
            animator.setFingerScale(scale);
        }

    }

    private final class AnimatorHandler extends Handler {

        private static final int MESSAGE_ID = 314454235;

        boolean stopped = false;

        long startTime = -1;

        int mCurrentIndex = 0;

        AtomicLong mDownTime = new AtomicLong(0);

        /**
         * Runs on a 10 ms tick. At most one command is passed per tick, so a 1 ms command still
         * executes once, and the time given to execute may run past a command's duration. The list
         * needs at least one command, or get(0) throws on the first tick.
         */
        @Override
        public void handleMessage(Message msg) {
            // Checked so that a tick still queued after stop() neither runs a command nor re-posts
            // itself.
            if (!stopped) {
                long now = System.currentTimeMillis();
                if (startTime < 0) {
                    startTime = now;
                }
                long time = now - startTime;

                // go to next command
                if (mEndTimes.get(mCurrentIndex) < time) {
                    // if commands are ended, go to the first command
                    mCurrentIndex++;
                    // After the last command the timeline restarts from the first, so the list
                    // repeats until stop().
                    if (mCurrentIndex >= mEndTimes.size()) {
                        mCurrentIndex = 0;
                        startTime = now;
                        time = 0;
                    }
                }

                // Commands get time relative to their own start. E.g. 600 ms into the 500-750 span
                // gives 100.
                time -= mStartTimes.get(mCurrentIndex);
                Command c = mCommands.get(mCurrentIndex);
                // A null command is a pause: its slot only holds time.
                if (c != null) {
                    c.execute(mTipAnimator, mVictim, time, mDownTime);
                }

                sendEmptyMessageDelayed(MESSAGE_ID, 10);
            }
        }

        /**
         * Sends ACTION_CANCEL with the last down time and the point from setCancelEvent, which is
         * (0, 0) if never set. This makes the victim drop a gesture left open by a down event.
         */
        public void stop() {
            removeMessages(MESSAGE_ID);
            stopped = true;
            startTime = -1;
            mCurrentIndex = 0;

            // cancel list control
            MotionEvent ev = MotionEvent.obtain(mDownTime.get(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL,
                    mCancelX, mCancelY, 0);
            mVictim.onTouchEvent(ev);
            ev.recycle();

        }

        /**
         * Restarts from the first command with a fresh start time, and the first tick runs at
         * once.
         */
        public void start() {
            startTime = -1;
            mCurrentIndex = 0;
            stopped = false;
            removeMessages(MESSAGE_ID);
            sendEmptyMessage(MESSAGE_ID);
        }
    }

}
