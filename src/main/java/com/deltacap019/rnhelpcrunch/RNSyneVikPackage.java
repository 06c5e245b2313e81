package com.deltacap019.rnhelpcrunch;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/** The chat SDK's React Native package: its one native module, RNSyneVikModule. */
public class RNSyneVikPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new RNSyneVikModule(reactContext));
    }
}
