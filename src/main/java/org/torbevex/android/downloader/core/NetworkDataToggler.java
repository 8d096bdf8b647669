/*
 * Turns mobile data on or off by calling a method named setMobileDataEnabled through reflection,
 * first on ConnectivityManager itself and, if that fails, on the object held in its mService
 * field. Each attempt catches any exception and reports false; setMobileDataEnabled ignores the
 * second attempt's result, so the caller gets no signal either way.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkDataToggler {

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        // The second route is tried only when the first throws, whether from a missing method,
        // refused access or an error inside the call.
        if (!setViaConnectivityManager(context, enabled)) {
            setViaServiceBinder(context, enabled);
        }
    }

    private static boolean setViaConnectivityManager(Context context, boolean enabled) {
        try {
            ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> conmanClass = ConnectivityManager.class;
            // getDeclaredMethod finds only methods declared on ConnectivityManager itself, not
            // inherited ones; setAccessible lets the call go through even when the method is not
            // public.
            Method setMobileDataEnabledMethod = conmanClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);
            // invoke wraps anything the target method throws in InvocationTargetException, which
            // the catch turns into false.
            setMobileDataEnabledMethod.invoke(conman, enabled);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean setViaServiceBinder(Context context, boolean enabled) {
        try {
            ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Uses the runtime class of the manager instance rather than the ConnectivityManager
            // type, and getDeclaredField looks only in that class.
            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field connectivityManagerField = conmanClass.getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            // A null mService makes the getClass call below throw, which the catch turns into
            // false.
            Object connectivityManager = connectivityManagerField.get(conman);
            Class<?> connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
