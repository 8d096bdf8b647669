/*
 * Collects notification settings through the NotificationBuilder setters and turns them into a
 * Notification in build(). Until setProgress supplies a progress of 0 or more, build() uses
 * NotificationCompat.Builder; after that it builds a platform Notification whose content view is
 * the RemoteViews layout chosen by AppSettings, with name, speed and loaded-bytes text and a
 * progress bar. Setters store into fields with other names, e.g. setContentText fills title and
 * setTicker fills loadedBytesText, and both build paths read those fields. Actions and extra lines
 * are dropped: hasActionSlots reports false, and addAction and addLine do nothing.
 */
package org.torbevex.android.downloader.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import org.torbevex.android.commons.util.ForegroundHelper;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AppSettings;

public class CompatNotificationBuilder implements NotificationBuilder {

    private Context context;
    private long when;
    private int icon;
    private String title;
    /**
     * Stays -1 until setProgress is called, and build() picks its path on its sign, so even
     * setProgress(100, 0, true) selects the RemoteViews path.
     */
    private int progress = -1;
    private int progressMax = -1;
    private boolean indeterminate;
    private Bitmap largeIcon;
    private PendingIntent contentIntent;
    private int defaults;
    private String speedText;
    private String loadedBytesText;
    private boolean ongoing;
    private boolean noClear;
    private PendingIntent deleteIntent;
    private String ticker;
    private boolean insistent;

    public CompatNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public void setWhen(long when) {
        this.when = when;
    }

    @Override
    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public void setContentTitle(String title) {
        // Stored as ticker, which only the RemoteViews path reads, passing it to the Notification
        // constructor as ticker text.
        this.ticker = title;
    }

    @Override
    public void setProgress(int max, int progress, boolean indeterminate) {
        this.progressMax = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    @Override
    public void setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
    }

    @Override
    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    @Override
    public void setAutoCancel(boolean autoCancel) {
        // Held as insistent, which becomes FLAG_ONLY_ALERT_ONCE on the RemoteViews path and
        // setOnlyAlertOnce on the compat path.
        this.insistent = autoCancel;
    }

    @Override
    public void setContentIntent(PendingIntent pendingIntent) {
        this.contentIntent = pendingIntent;
    }

    @Override
    public void setPriority(int priority) {
        // The priority value is applied as the notification's defaults bit mask on both paths.
        this.defaults = priority;
    }

    @Override
    public void setContentText(String text) {
        this.title = text;
    }

    @Override
    public void setContentInfo(String info) {
        this.speedText = info;
    }

    @Override
    public void setTicker(String ticker) {
        this.loadedBytesText = ticker;
    }

    @Override
    public boolean hasActionSlots() {
        return false;
    }

    @Override
    public void addAction(int icon, String title, PendingIntent pendingIntent) {

    }

    @Override
    public void setOnlyAlertOnce(boolean onlyAlertOnce) {
        // Held as noClear, which becomes FLAG_AUTO_CANCEL on the RemoteViews path and
        // setAutoCancel on the compat path.
        this.noClear = onlyAlertOnce;
    }

    @Override
    public void addLine(String text) {

    }

    @Override
    public void setDeleteIntent(PendingIntent pendingIntent) {
        this.deleteIntent = pendingIntent;
    }

    @Override
    public Notification build() {
        if (progress < 0) {
            return buildCompatNotification();
        }
        return buildRemoteNotification();
    }

    private Notification buildRemoteNotification() {
        Notification notification = new Notification(icon, ticker, when);
        RemoteViews views = new RemoteViews(context.getPackageName(), AppSettings.getNotificationLayout(context));
        views.setTextViewText(R.id.name_text, title);
        // Null or empty text is written as "", so the view shows nothing for it.
        if (TextUtils.isEmpty(speedText)) {
            views.setTextViewText(R.id.speed_text, "");
        } else {
            views.setTextViewText(R.id.speed_text, speedText);
        }
        if (TextUtils.isEmpty(loadedBytesText)) {
            views.setTextViewText(R.id.loaded_bytes_text, "");
        } else {
            views.setTextViewText(R.id.loaded_bytes_text, loadedBytesText);
        }
        views.setProgressBar(R.id.loading_progress, progressMax, progress, indeterminate);
        notification.contentView = views;
        notification.contentIntent = contentIntent;
        ForegroundHelper.setLargeIcon(notification, largeIcon);
        notification.defaults = defaults;
        // The foreground-service flag is always set; the conditional flags below are added on top
        // of it.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        if (ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        if (insistent) {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }
        if (noClear) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // Only this path applies a delete intent; buildCompatNotification does not read
        // deleteIntent or ticker.
        if (deleteIntent != null) {
            notification.deleteIntent = deleteIntent;
        }
        return notification;
    }

    private Notification buildCompatNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(when);
        // Speed and loaded bytes are joined with " | " only when both are present, e.g. "120 KB/s"
        // and "3 MB" give "120 KB/s | 3 MB", one alone gives just that one, and neither gives "".
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(speedText)) {
            info.append(speedText);
        }
        if (!TextUtils.isEmpty(loadedBytesText)) {
            if (info.length() > 0) {
                info.append(" | ");
            }
            info.append(loadedBytesText);
        }
        builder.setContentTitle((CharSequence) title);
        builder.setContentText((CharSequence) info.toString());
        builder.setContentIntent(contentIntent);
        builder.setOngoing(ongoing);
        builder.setOnlyAlertOnce(insistent);
        builder.setDefaults(defaults);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(icon);
        builder.setAutoCancel(noClear);
        return builder.build();
    }
}
