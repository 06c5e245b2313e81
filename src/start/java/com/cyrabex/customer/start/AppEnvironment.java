package com.cyrabex.customer.start;

import android.app.Application;
import android.app.Instrumentation;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Named;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric's environment for the tests and the start, which starts the app as Android does: the
 * manifest's content providers are installed before the application's onCreate (Robolectric leaves
 * them out unless asked). Robolectric finds it through META-INF/services in src/test/resources.
 */
public class AppEnvironment extends AndroidTestEnvironment {
    @Inject
    public AppEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                          ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        setInstallContentProviders(true);
    }

    /**
     * Android's package manager gives an app the folder of its native libraries, and the process its
     * name (WorkManager runs work only in the app's default process); Robolectric leaves both unset.
     */
    @Override
    protected Instrumentation pickInstrumentation() {
        return new RoboMonitoringInstrumentation() {
            @Override
            public void callApplicationOnCreate(Application app) {
                File lib = new File(app.getApplicationInfo().dataDir, "lib");
                lib.mkdirs();
                app.getApplicationInfo().nativeLibraryDir = lib.getPath();
                ShadowApplication.setProcessName(app.getApplicationInfo().processName);
                super.callApplicationOnCreate(app);
            }
        };
    }

    /** Names this environment to Robolectric's sandboxes. */
    public static class Spec extends AndroidSandbox.TestEnvironmentSpec {
        public Spec() {
            super(AppEnvironment.class);
        }
    }
}
