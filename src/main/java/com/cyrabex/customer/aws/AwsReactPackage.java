/*
 * Gives React Native this package's native modules: a new list holding one MQTTModule, built with
 * the React context passed in, made afresh on each call.
 */
package com.cyrabex.customer.aws;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class AwsReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new MQTTModule(reactContext));
        return modules;
    }
}
