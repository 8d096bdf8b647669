/*
 * Each call to create builds a new LoadDataAccess, whose constructor takes the resolver from the
 * context. The context is also kept here; setContext replaces it and calls initialize.
 */
package org.torbevex.android.downloader.data;

import android.content.Context;

public final class SingletonLoadDataAccess extends LoadDataAccess {

    public static SingletonLoadDataAccess create(Context context) {
        return new SingletonLoadDataAccess(context);
    }

    private Context context;

    private SingletonLoadDataAccess(Context context) {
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
