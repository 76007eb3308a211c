/*
 * Stand-in for the host app's Application class, which hands out the application context.
 */
package ctrip.base.logical.component;

import android.app.Application;

public class CtripBaseApplication extends Application {

    private static CtripBaseApplication instance;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
