/*
 * Stand-in for React Native's PackageList, which autolinking generates at build time from the app's
 * npm dependencies: the packages of the React Native modules the app uses.
 */
package com.facebook.react;

import com.deltacap019.rnhelpcrunch.RNSyneVikPackage;
import com.swmansion.reanimated.ReanimatedPackage;

import io.branch.rnbranch.RNBranchPackage;
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingPackage;

import java.util.ArrayList;
import java.util.Arrays;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new RNBranchPackage(),
                new ReactNativeFirebaseMessagingPackage(),
                new ReanimatedPackage(),
                new RNSyneVikPackage()));
    }
}
