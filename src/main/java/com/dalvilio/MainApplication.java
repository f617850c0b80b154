/*
 * Configures the application-wide React Native host: developer support is off, the JavaScript
 * entry module is index, and the package list is the autolinked list plus Firebase messaging,
 * Firebase notifications and the upload package. At start-up the application allows right-to-left
 * layout, initializes native library loading, then calls a Flipper hook with an empty body. The
 * host is created once per application object and handed out through getReactNativeHost.
 */
package com.dalvilio;

import android.app.Application;
import android.content.Context;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.facebook.soloader.SoLoader;
import com.dalvilio.upload.UploadPackage;

import io.invertase.firebase.messaging.RNFirebaseMessagingPackage;
import io.invertase.firebase.notifications.RNFirebaseNotificationsPackage;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages =
              new PackageList(this).getPackages();
          packages.add(new RNFirebaseMessagingPackage());
          packages.add(new RNFirebaseNotificationsPackage());
           packages.add(new UploadPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    I18nUtil.getInstance().allowRTL(getApplicationContext(), true);
    // SoLoader has to be initialized before React Native loads its native libraries, and the false
    // argument turns off native exopackage loading.
    SoLoader.init(this, /* native exopackage */ false);
    // Asking the host for its instance manager here creates the manager on first use, before any
    // activity needs it.
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }

  /**
   * Flipper initialization hook; does nothing in this build.
   */
  private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
