/*
 * Stand-in for react-native-reanimated's React Native package (an npm package, not a Maven one). Its native
 * module serves the module's JavaScript, which does not run on this JVM, so it gives none.
 */
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class ReanimatedPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
