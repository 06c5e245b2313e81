/*
 * Stand-in for react-native-reanimated's JSI package (an npm package of native code): it installs
 * no bindings, as there is no JS engine on this JVM.
 */
package com.swmansion.reanimated;

import com.facebook.react.bridge.JSIModulePackage;

public class ReanimatedJSIModulePackage implements JSIModulePackage {
}
