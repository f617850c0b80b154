/*
 * Registers this app's native modules, UploadModule and ImagePicker2, with React Native and
 * supplies no view managers.
 */
package com.dalvilio.upload;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dalvilio.imagepicker.ImagePicker2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadPackage
        implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds fresh module instances bound to the given context; the new UploadModule
        // replaces its shared static context.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new UploadModule(reactContext));
        modules.add(new ImagePicker2(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list because this package adds no native UI components.
        return Collections.emptyList();
    }
}
