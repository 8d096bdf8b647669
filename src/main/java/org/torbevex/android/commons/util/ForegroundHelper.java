/*
 * Puts a Service into or out of the foreground across platform versions by looking up methods
 * through reflection. The constructor prefers startForeground and stopForeground and falls back to
 * setForeground, failing if neither exists. The start and stop calls then branch on which lookup
 * succeeded. On the fallback path the notification is posted and cancelled through
 * NotificationManager directly. The argument arrays are reused fields, so calls from several
 * threads would share them.
 */
package org.torbevex.android.commons.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ForegroundHelper {

    static final String FOREGROUND_ACTION = "com.example.android.apis.FOREGROUND";
    static final String BACKGROUND_ACTION = "com.example.android.apis.BACKGROUND";

    /**
     * Parameter type lists for the reflective lookups; they must match the platform signatures
     * exactly, or getMethod throws NoSuchMethodException.
     */
    private static final Class[] SET_FOREGROUND_PARAMS = new Class[] { boolean.class };
    private static final Class[] START_FOREGROUND_PARAMS = new Class[] { int.class, Notification.class };
    private static final Class[] STOP_FOREGROUND_PARAMS = new Class[]{boolean.class};

    private Service service;
    private NotificationManager notificationManager;

    private Method startForegroundMethod;
    private Method stopForegroundMethod;

    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    private Method setForegroundMethod;
    private Object[] setForegroundArgs = new Object[1];

    public ForegroundHelper(Service service) {
        this.service = service;
        notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            startForegroundMethod = Service.class.getMethod("startForeground", START_FOREGROUND_PARAMS);
            stopForegroundMethod = Service.class.getMethod("stopForeground", STOP_FOREGROUND_PARAMS);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = null;
            // Only setForegroundMethod is set on this path, and the start and stop methods test
            // these null fields to choose it.
            stopForegroundMethod = null;
            try {
                setForegroundMethod = Service.class.getMethod("setForeground", SET_FOREGROUND_PARAMS);
            } catch (NoSuchMethodException ex) {
                throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }

    /**
     * Writes the public largeIcon field reflectively, so on platforms without that field the call
     * does nothing.
     */
    public static void setLargeIcon(Notification notification, Bitmap logo) {
        try {
            notification.getClass().getField("largeIcon").set(notification, logo);
        } catch (NoSuchFieldException e) {
            // silently ignore
        } catch (IllegalArgumentException e) {
            // silently ignore
        } catch (IllegalAccessException e) {
            // silently ignore
        }
    }

    /**
     * Errors thrown inside the invoked method, and access errors, are logged as warnings and not
     * rethrown, so callers never see them.
     */
    void invokeSafely(Method method, Object[] args) {
        try {
            method.invoke(service, args);
        } catch (InvocationTargetException e) {
            Log.w("NotificationHelper", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("NotificationHelper", "Unable to invoke method", e);
        }
    }

    public void startForeground(int id, Notification notification) {
        if (startForegroundMethod != null) {
            // The id is boxed because Method.invoke takes Object arguments.
            startForegroundArgs[0] = Integer.valueOf(id);
            startForegroundArgs[1] = notification;
            invokeSafely(startForegroundMethod, startForegroundArgs);
        } else {
            // Fall back on the old API.
            setForegroundArgs[0] = Boolean.TRUE;
            invokeSafely(setForegroundMethod, setForegroundArgs);
            // setForeground takes no notification, so the notification is posted separately under
            // the same id.
            notificationManager.notify(id, notification);
        }
    }

    public void stopForeground(int id) {
        if (stopForegroundMethod != null) {
            // TRUE asks stopForeground to remove the notification as well.
            stopForegroundArgs[0] = Boolean.TRUE;
            invokeSafely(stopForegroundMethod, stopForegroundArgs);
        } else {
            // Fall back on the old API, cancelling before changing the
            // foreground state.
            notificationManager.cancel(id);
            setForegroundArgs[0] = Boolean.FALSE;
            invokeSafely(setForegroundMethod, setForegroundArgs);
        }
    }
}
