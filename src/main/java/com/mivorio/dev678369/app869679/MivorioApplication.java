/*
 * Keeps the running Application in a static field, so code without a Context can reach it.
 */
package com.mivorio.dev678369.app869679;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Returns null until onCreate below has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
