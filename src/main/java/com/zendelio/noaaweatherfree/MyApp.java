/*
 * Keeps a static reference to the running Application, set in onCreate, for code that needs its
 * context.
 */
package com.zendelio.noaaweatherfree;

import androidx.multidex.MultiDexApplication;

public class MyApp extends MultiDexApplication {
    public static MyApp mMyApp;
    @Override
    public void onCreate() {
        super.onCreate();
        mMyApp = this;
    }
}
