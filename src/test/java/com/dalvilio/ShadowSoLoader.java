/*
 * Serves as Robolectric's shadow of SoLoader, so the init and loadLibrary calls made during React
 * Native's startup reach these empty bodies instead of the real ones.
 */
package com.dalvilio;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's native libraries, which do not load on the JVM: init does nothing and
 * every library counts as loaded.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    public static boolean loadLibrary(String shortName) {
        return true;
    }
}
