/*
 * Chooses between the Apache-based and the HttpURLConnection-based HTTP part loaders by measuring
 * both on real downloads. The constructor restores per-loader attempt counts, failure counts and
 * minimum and maximum speeds from the "calibration" shared preferences, and fixes the decision
 * from them. While undecided, handleSuccess and handleError record each finished attempt of a
 * task, and getOptimalTaskFactory hands out the mixed factory. The decision is computed only in
 * the constructor, so new measurements count only after save persists them and a new instance
 * loads them.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

import org.torbevex.android.downloader.Log;

public class LoadingSpeedCalibration {

    private static final String TAG = "LoadingSpeedCalibration";

    private static final String KEY_APACHE_CALIBRATIONS_COUNT = "apache_calibrations_count";
    private static final String KEY_URL_CONNECTION_CALIBRATIONS_COUNT = "url_connection_calibrations_count";

    private static final String KEY_APACHE_FAILURES_COUNT = "apache_failures";
    private static final String KEY_URL_CONNECTION_FAILURES = "urlconnection_failures";

    private static final String KEY_APACHE_MAX_SPEED = "apache_max_speed";
    private static final String KEY_APACHE_MIN_SPEED = "apache_min_speed";

    private static final String KEY_URL_CONNECTION_MAX_SPEED = "url_connection_max_speed";
    private static final String KEY_URL_CONNECTION_MIN_SPEED = "url_connection_min_speed";

    /**
     * Both loaders need at least this many recorded attempts, successes and failures together,
     * before a winner is chosen.
     */
    private static final int REQUIRED_CALIBRATIONS = 10;

    private AtomicInteger mApacheCalibrationsCount = new AtomicInteger();
    private AtomicInteger mUrlConnectionCalibrationsCount = new AtomicInteger();

    private volatile int mApacheFailures;
    private volatile int mUrlConnectionFailures;

    private volatile float mApacheMaxSpeed;
    private volatile float mApacheMinSpeed;

    private volatile float mUrlConnectionMinSpeed;
    private volatile float mUrlConnectionMaxSpeed;

    /**
     * Set once in the constructor and never reassigned. Once calibration is done, handleSuccess
     * and handleError record nothing for the life of the instance.
     */
    private Decision mDecision;

    private SharedPreferences mPreferences;


    enum Decision {
        UNDECIDED_YET,
        CHOOSE_APACHE,
        CHOOSE_URL_CONNECTION,
    }

    public LoadingSpeedCalibration(Context ctx) {
        mPreferences = ctx.getSharedPreferences("calibration", Context.MODE_PRIVATE);

        mApacheCalibrationsCount.set(mPreferences.getInt(KEY_APACHE_CALIBRATIONS_COUNT, 0));
        mUrlConnectionCalibrationsCount.set(mPreferences.getInt(KEY_URL_CONNECTION_CALIBRATIONS_COUNT, 0));

        mApacheFailures = mPreferences.getInt(KEY_APACHE_FAILURES_COUNT, 0);
        mUrlConnectionFailures = mPreferences.getInt(KEY_URL_CONNECTION_FAILURES, 0);

        mApacheMaxSpeed = mPreferences.getFloat(KEY_APACHE_MAX_SPEED, 0);
        mApacheMinSpeed = mPreferences.getFloat(KEY_APACHE_MIN_SPEED, 0);

        mUrlConnectionMinSpeed = mPreferences.getFloat(KEY_URL_CONNECTION_MIN_SPEED, 0);
        mUrlConnectionMaxSpeed = mPreferences.getFloat(KEY_URL_CONNECTION_MAX_SPEED, 0);

        mDecision = getDecition();
    }

    /**
     * Scores each loader as (max speed + min speed) / (failures + 1). For example, Apache with 200
     * and 100 and 2 failures scores 100, while HttpURLConnection with 150 and 50 and no failures
     * scores 200 and wins. An equal score also picks HttpURLConnection.
     */
    private Decision getDecition() {
        Decision decision;
        if (mApacheCalibrationsCount.get() >= REQUIRED_CALIBRATIONS && mUrlConnectionCalibrationsCount.get() >= REQUIRED_CALIBRATIONS) {
            // we have enough calibrations here

            final float apacheFactor = (mApacheMaxSpeed + mApacheMinSpeed) / (mApacheFailures + 1);
            final float urlConnectionFactor = (mUrlConnectionMaxSpeed + mUrlConnectionMinSpeed) / (mUrlConnectionFailures + 1);
            if (apacheFactor > urlConnectionFactor) {
                // apache factor is higher
                decision = Decision.CHOOSE_APACHE;
            } else {
                // URLConnection factor is higher or equal to apache factor
                decision = Decision.CHOOSE_URL_CONNECTION;
            }
        } else {
            decision = Decision.UNDECIDED_YET;
        }
        return decision;
    }

    public BasePartLoadingTask.PartLoadingTaskFactory getOptimalTaskFactory() {
        BasePartLoadingTask.PartLoadingTaskFactory factory;

        switch (mDecision) {
            case UNDECIDED_YET:
                Log.d(TAG, "not yet calibrated, using calibration setup");
                factory = MixedHttpLogicTaskFactory.INSTANCE;
                break;

            case CHOOSE_APACHE:
                Log.d(TAG, "calibration done, winner is apache");
                factory = ApacheHttpPartLoadingTask.FACTORY;
                break;

            case CHOOSE_URL_CONNECTION:
                Log.d(TAG, "calibration done, winner is light http");
                factory = LightHttpPartLoadingTask.FACTORY;
                break;

            default:
                throw new IllegalStateException("Unknown decision: " + mDecision);
        }
        
        return factory;
    }

    /**
     * A failure raises both the failure count and the attempt count, so it counts toward
     * REQUIRED_CALIBRATIONS while lowering that loader's score. Tasks of any other class are
     * ignored. Updates run under the instance lock so concurrent tasks do not lose increments of
     * the volatile counters.
     */
    void handleError(BasePartLoadingTask task) {
        if (mDecision != Decision.UNDECIDED_YET) {
            return;
        }
        
        if (task instanceof ApacheHttpPartLoadingTask) {
            synchronized (this) {
                mApacheFailures++;
                mApacheCalibrationsCount.incrementAndGet();
                Log.d(TAG, "apache errors calibrated ", mApacheFailures);
            }
        } else if (task instanceof LightHttpPartLoadingTask) {
            synchronized (this) {
                mUrlConnectionFailures++;
                mUrlConnectionCalibrationsCount.incrementAndGet();
                Log.d(TAG, "light http errors calibrated ", mUrlConnectionFailures);
            }
        }
    }

    /**
     * Widens the matching loader's speed range with the task's loading speed and counts the
     * attempt. A minimum of 0 means no speed is recorded yet, so the first success sets it: speeds
     * 120 then 80 give a range from 80 to 120.
     */
    void handleSuccess(BasePartLoadingTask task) {
        if (mDecision != Decision.UNDECIDED_YET) {
            return;
        }

        if (task instanceof ApacheHttpPartLoadingTask) {
            final float speed = task.getLoadingSpeed();
            // calibrate apache speed
            synchronized (this) {
                if (mApacheMaxSpeed < speed) {
                    mApacheMaxSpeed = speed;
                }

                if (mApacheMinSpeed == 0f || mApacheMinSpeed > speed) {
                    mApacheMinSpeed = speed;
                }

                mApacheCalibrationsCount.incrementAndGet();
                Log.d(TAG, "apache calibrated from ", mApacheMinSpeed, " to ", mApacheMaxSpeed);
            }
        } else if (task instanceof LightHttpPartLoadingTask) {
            final float speed = task.getLoadingSpeed();
            // calibrate light http speed
            synchronized (this) {
                if (mUrlConnectionMaxSpeed < speed) {
                    mUrlConnectionMaxSpeed = speed;
                }

                if (mUrlConnectionMinSpeed == 0f || mUrlConnectionMinSpeed > speed) {
                    mUrlConnectionMinSpeed = speed;
                }

                mUrlConnectionCalibrationsCount.incrementAndGet();
                Log.d(TAG, "light http calibrated from ", mUrlConnectionMinSpeed, " to ", mUrlConnectionMaxSpeed);
            }
        }
    }

    /**
     * Writes all eight values back under the keys the constructor reads; nothing persists unless
     * this is called. commit writes synchronously, so the caller waits for storage.
     */
    public void save() {
        final SharedPreferences.Editor editor = mPreferences.edit();

        editor.putInt(KEY_APACHE_CALIBRATIONS_COUNT, mApacheCalibrationsCount.get());
        editor.putInt(KEY_URL_CONNECTION_CALIBRATIONS_COUNT, mUrlConnectionCalibrationsCount.get());

        editor.putInt(KEY_APACHE_FAILURES_COUNT, mApacheFailures);
        editor.putInt(KEY_URL_CONNECTION_FAILURES, mUrlConnectionFailures);

        editor.putFloat(KEY_APACHE_MAX_SPEED, mApacheMaxSpeed);
        editor.putFloat(KEY_APACHE_MIN_SPEED, mApacheMinSpeed);

        editor.putFloat(KEY_URL_CONNECTION_MAX_SPEED, mUrlConnectionMaxSpeed);
        editor.putFloat(KEY_URL_CONNECTION_MIN_SPEED, mUrlConnectionMinSpeed);

        editor.commit();
    }
}
