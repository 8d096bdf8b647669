/*
 * Collects notification settings through the builder interface and turns them into a notification
 * in one of two ways. When progress has been set to a non-negative value, build() fills a custom
 * remote-view layout with the title, two texts and a progress bar, and sets flags on a raw
 * notification by hand. Otherwise it goes through the support library builder and joins the two
 * texts into one line. Action buttons are reported as unsupported and ignored.
 */
package org.torbevex.android.downloader.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.LDSettings;

public class CompatNotificationBuilder implements NotificationBuilder {
    private Context mContext;

    private String mContentTitle;
    private String mLeftText;
    private String mRightText;
    private String mTicker;
    private Bitmap mLargeIcon;
    private int mSmallIcon;
    private long mWhen;
    private int mDefaults;
    private PendingIntent mContentIntent;
    private boolean mOnlyAlertOnce;
    private boolean mOngoing;
    private boolean mAutoCancel;
    private boolean mIndeterminate;
    /**
     * Both start at -1; a negative progress makes build() use the regular notification.
     */
    private int mMax = -1;
    private int mProgress = -1;

    public CompatNotificationBuilder(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void setWhen(long when) {
        mWhen = when;
    }

    @Override
    public void setSmallIcon(int smallIcon) {
        mSmallIcon = smallIcon;
    }

    @Override
    public void setTicker(String ticker) {
        mTicker = ticker;
    }

    @Override
    public void setProgress(int size, int alreadyLoaded, boolean indeterminate) {
        // A negative alreadyLoaded switches build() back to the regular form; for example,
        // setProgress(100, -1, true) yields no progress bar.
        mMax = size;
        mProgress = alreadyLoaded;
        mIndeterminate = indeterminate;
    }

    @Override
    public void setLargeIcon(Bitmap largeIcon) {
        mLargeIcon = largeIcon;
    }

    @Override
    public void setOngoing(boolean onGoing) {
        mOngoing = onGoing;
    }

    @Override
    public void setOnlyAlertOnce(boolean alertOnce) {
        mOnlyAlertOnce = alertOnce;
    }

    @Override
    public boolean isActionButtonsSupported() {
        // Callers can check this before adding actions, because addAction discards them.
        return false;
    }

    @Override
    public void addAction(int iconRes, String buttonText, PendingIntent intent) {
        // Not supported
    }

    @Override
    public void setContentIntent(PendingIntent intent) {
        mContentIntent = intent;
    }

    @Override
    public void setDefaults(int defaults) {
        mDefaults = defaults;
    }

    @Override
    public void setContentTitle(String title) {
        mContentTitle = title;
    }

    @Override
    public void setLeftText(String leftText) {
        mLeftText = leftText;
    }

    @Override
    public void setRightText(String rightText) {
        mRightText = rightText;
    }

    @Override
    public void setAutoCancel(boolean autoCancel) {
        mAutoCancel = autoCancel;
    }

    @Override
    public Notification build() {
        // For example, setProgress(1000, 250, false) gives a bar filled to a quarter; with no
        // setProgress call, the regular builder is used.
        return (mProgress < 0) ? buildRegularNotification() : buildNotificationWithProgress();
    }

    private Notification buildNotificationWithProgress() {
        Notification notif = new Notification(mSmallIcon, mTicker, mWhen);
        RemoteViews views = new RemoteViews(mContext.getPackageName(), 
                    LDSettings.Common.getNotificationCompatLayout(mContext));

        views.setTextViewText(R.id.name_text, mContentTitle);
        if (TextUtils.isEmpty(mLeftText)) {
            views.setTextViewText(R.id.speed_text, "");
        } else {
            views.setTextViewText(R.id.speed_text, mLeftText);
        }
        if (TextUtils.isEmpty(mRightText)) {
            views.setTextViewText(R.id.loaded_bytes_text, "");
        } else {
            views.setTextViewText(R.id.loaded_bytes_text, mRightText);
        }
        views.setProgressBar(R.id.loading_progress, mMax, mProgress, mIndeterminate);

        notif.contentView = views;
        notif.contentIntent = mContentIntent;
        // The large icon goes through a helper because this notification is built without the
        // support builder.
        ForegroundHelper.setLargeIcon(notif, mLargeIcon);
        notif.defaults = mDefaults;
        // The foreground-service flag is always set on this form, which marks the notification as
        // belonging to a running foreground service.
        notif.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        if (mOngoing) {
            notif.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        if (mOnlyAlertOnce) {
            notif.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        if (mAutoCancel) {
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        return notif;
    }

    private Notification buildRegularNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setWhen(mWhen);
        StringBuilder text = new StringBuilder();
        // Adds the separator only when both texts are present: "1 MB/s" and "5 MB" give "1 MB/s |
        // 5 MB", while only the right text gives "5 MB" alone.
        if (!TextUtils.isEmpty(mLeftText)) {
            text.append(mLeftText);
        }
        if (!TextUtils.isEmpty(mRightText)) {
            if (text.length() > 0) {
                text.append(" | ");
            }
            text.append(mRightText);
        }
        builder.setContentTitle(mContentTitle);
        builder.setContentText(text.toString());
        builder.setContentIntent(mContentIntent);
        builder.setOngoing(mOngoing);
        builder.setOnlyAlertOnce(mOnlyAlertOnce);
        builder.setDefaults(mDefaults);
        builder.setLargeIcon(mLargeIcon);
        builder.setSmallIcon(mSmallIcon);
        builder.setAutoCancel(mAutoCancel);

        return builder.getNotification();
    }
}
