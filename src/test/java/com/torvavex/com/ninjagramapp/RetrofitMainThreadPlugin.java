package com.torvavex.com.ninjagramapp;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Makes Retrofit deliver callbacks on the main looper, as on a device: Retrofit picks its Android platform
 * (main-thread callback executor) only when java.vm.name is "Dalvik" at the moment retrofit2.Platform is
 * initialised. Robolectric finds this plugin through META-INF/services and loads it with the sandbox class
 * loader, the loader that also loads the app's Retrofit.
 */
public class RetrofitMainThreadPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, RetrofitMainThreadPlugin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            if (vmName == null) {
                System.clearProperty("java.vm.name");
            } else {
                System.setProperty("java.vm.name", vmName);
            }
        }
    }
}
