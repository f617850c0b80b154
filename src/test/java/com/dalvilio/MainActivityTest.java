/*
 * Starts MainActivity once and checks the result of app startup: the root view in the content
 * frame, and the packages the React instance manager received. Packages are compared by class,
 * since each one is its own instance.
 */
package com.dalvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvilio.upload.UploadPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import io.invertase.firebase.messaging.RNFirebaseMessagingPackage;
import io.invertase.firebase.notifications.RNFirebaseNotificationsPackage;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's start: MainApplication builds the React host and MainActivity shows its root view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithGestureHandlerRootAndAllPackages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The React root view is the content frame's first child, and it is of the gesture
        // handler's root view type.
        assertTrue(content.getChildAt(0) instanceof RNGestureHandlerEnabledRootView);

        List<Class<?>> packageTypes = new ArrayList<>();
        UploadPackage upload = null;
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            packageTypes.add(reactPackage.getClass());
            if (reactPackage instanceof UploadPackage) {
                upload = (UploadPackage) reactPackage;
            }
        }
        // Both the autolinked gesture handler package and the Firebase packages, which are not in
        // PackageList's list, must be present.
        assertTrue(packageTypes.contains(RNGestureHandlerPackage.class));
        assertTrue(packageTypes.contains(RNFirebaseMessagingPackage.class));
        assertTrue(packageTypes.contains(RNFirebaseNotificationsPackage.class));

        List<String> names = new ArrayList<>();
        // A new context is enough to build the modules, and the order of their names is part of
        // the check.
        for (NativeModule module : upload.createNativeModules(new ReactApplicationContext(app))) {
            names.add(module.getName());
        }
        assertEquals(List.of("UploadModule", "ImagePicker2"), names);
    }
}
