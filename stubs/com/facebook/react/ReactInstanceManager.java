/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM).
 * There is no JS engine here: createReactContext builds the packages' native modules, and
 * callNativeModule invokes one of their @ReactMethod methods as JavaScript would.
 */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Context context;
    private final List<ReactPackage> packages;
    private final String jsMainModuleName;
    /**
     * This package is only stored and handed back here, whereas React Native installs its JSI
     * modules into the JS engine while it creates the context.
     */
    private final JSIModulePackage jsiModulePackage;
    private ReactApplicationContext currentReactContext;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();

    ReactInstanceManager(Context context, List<ReactPackage> packages, String jsMainModuleName,
                         JSIModulePackage jsiModulePackage) {
        this.context = context;
        this.packages = new ArrayList<>(packages);
        this.jsMainModuleName = jsMainModuleName;
        this.jsiModulePackage = jsiModulePackage;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public JSIModulePackage getJSIModulePackage() {
        return jsiModulePackage;
    }

    /** Builds every package's native modules; a name given twice fails, as it does in React Native. */
    public synchronized ReactApplicationContext createReactContext() {
        // This step runs synchronously on first use, including from callNativeModule, whereas
        // React Native keeps it private and runs it when the instance starts.
        if (currentReactContext == null) {
            ReactApplicationContext reactContext = new ReactApplicationContext(context);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    if (nativeModules.put(module.getName(), module) != null) {
                        throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
                    }
                }
            }
            currentReactContext = reactContext;
        }
        return currentReactContext;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    /** Calls module.method(args) the way the bridge does for a call from JavaScript. */
    public Object callNativeModule(String moduleName, String methodName, Object... args) {
        NativeModule module = createReactContext() != null ? nativeModules.get(moduleName) : null;
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
        throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName + " taking " + args.length + " arguments");
    }
}
