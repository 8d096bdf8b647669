/*
 * Each call to create builds a new instance on LoadDataAccess2 and also keeps the context.
 * Construction and setContext both store the context and then call initialize.
 */
package org.torbevex.android.downloader.data;

import android.content.Context;

public final class SingletonDataAccess extends LoadDataAccess2 {

    public static SingletonDataAccess create(Context context) {
        return new SingletonDataAccess(context);
    }

    private Context context;

    private SingletonDataAccess(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    private void initialize() {
    }

    public void setContext(Context context) {
        this.context = context;
        initialize();
    }
}
