/*
 * Hosts the React Native screen: the activity names the JavaScript component to render and
 * supplies a delegate whose root view comes from the gesture handler library, so that library's
 * gestures reach the JavaScript views. The state save and restore overrides only pass through to
 * the superclass.
 */
package com.dalvilio;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule rendering of the
   * component.
   */
  @Override
  protected String getMainComponentName() {
    return "dalviLio";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // An anonymous delegate subclass is used only to replace the root view, and all other delegate
    // behaviour is inherited.
    return new ReactActivityDelegate(this, getMainComponentName()){
      @Override
      protected ReactRootView createRootView() {
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }
    };
  }


  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
  }
}
