/*
 * getPackages builds new package instances on every call and ignores the host passed to the
 * constructor. Wrapping Arrays.asList in an ArrayList makes the list growable, so a caller can
 * append its own packages to it.
 */
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The autolinked packages, which React Native's autolinking would write here: React Native's own
 * and the gesture handler's. Packages that MainApplication adds by hand stay out of this list.
 */
public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.asList(new MainReactPackage(), new RNGestureHandlerPackage()));
    }
}
