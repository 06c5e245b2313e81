/*
 * Sets up the React Native host and the app's third-party SDKs once per process. The host combines
 * autolinked packages with the hand-added AWS package and plugs in Reanimated's JSI module.
 * onCreate then runs in a fixed order: CleverTap lifecycle hook, SoLoader, Firebase, the
 * RNSyneVikModule SDK, CleverTap, then Branch, which is tagged with CleverTap's attribution
 * identifier.
 */
package com.cyrabex.customer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.amp.CTPushAmpListener;
import com.deltacap019.rnhelpcrunch.RNSyneVikModule;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.cyrabex.customer.aws.AwsReactPackage;
import com.swmansion.reanimated.ReanimatedJSIModulePackage;

import io.branch.referral.Branch;
import io.branch.rnbranch.RNBranchModule;

import java.util.List;

public class MainApplication extends Application implements ReactApplication, CTPushAmpListener {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // With developer support off, the dev menu is not available and JavaScript is not served
          // from a development server.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // PackageList returns the autolinked packages; AwsReactPackage is added here because it
          // is not among them.
          List<ReactPackage> packages = new PackageList(this).getPackages();

          packages.add(new AwsReactPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          // "index" is the entry module name of the JavaScript bundle.
          return "index";
        }

        @Override
        protected JSIModulePackage getJSIModulePackage() {
          return new ReanimatedJSIModulePackage();
        }

      };

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    // Registered before super.onCreate so CleverTap receives activity lifecycle callbacks from the
    // first activity on.
    ActivityLifecycleCallback.register(this);
    super.onCreate();

    // SoLoader must be initialised before React Native's native libraries are loaded.
    SoLoader.init(this, false);
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());

    FirebaseApp.initializeApp(this);

    RNSyneVikModule.initSDK(
            "YOUR_SYNEVIK_ORGANIZATION",
            2,
            "YOUR_SYNEVIK_SECRET");

    CleverTapAPI clevertapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
    // Push Amp payloads are delivered to this class through onPushAmpPayloadReceived.
    clevertapAPI.setCTPushAmpListener(this);
    // The Branch auto instance is created here so that the Branch.getInstance call on the next
    // line has an instance to return.
    RNBranchModule.getAutoInstance(this);
    // The CleverTap instance is obtained first because its attribution identifier is attached to
    // Branch requests under the "$clevertap_attribution_id" key.
    Branch.getInstance().setRequestMetadata("$clevertap_attribution_id", clevertapAPI.getCleverTapAttributionIdentifier());
  }

  @Override
  public void onPushAmpPayloadReceived(Bundle bundle) {
    return;
  }

  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
    return;
  }

}
