/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * holds the app's React Native settings and makes its ReactInstanceManager from them.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected JSIModulePackage getJSIModulePackage() {
        return null;
    }

    protected final Application getApplication() {
        return application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages(),
                    getJSMainModuleName(), getJSIModulePackage());
        }
        return reactInstanceManager;
    }
}
