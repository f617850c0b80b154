/*
 * Each test builds one of these to play JavaScript's side: a React context over the Robolectric
 * application, module lookup, file attachments and the two callbacks. Callbacks append to calls,
 * and answer drains that list one call at a time while it pumps the main looper. So a test makes a
 * module call and then asks for its answer. answer watches the shared Retrofit from ApiClient, so
 * only requests made through it are waited for.
 */
package com.dalvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dalvilio.api.ApiClient;
import com.dalvilio.upload.UploadPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.inshaee.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import okhttp3.OkHttpClient;

/**
 * Plays JavaScript's part for the native modules that MainApplication registers: the modules from
 * the React host's packages, attachments as content Uris of the app's FileProvider, and one pair
 * of callbacks whose calls it records.
 */
public final class JsHost {
    public final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * A new context for each host, so every test's modules see only that test's activity and
     * listeners.
     */
    public final ReactApplicationContext context = new ReactApplicationContext(app);
    /**
     * Copy-on-write, so answer can read the list on the test thread while a callback records from
     * another thread.
     */
    private final List<List<Object>> calls = new CopyOnWriteArrayList<>();
    public final Callback success = args -> record("success", args);
    public final Callback error = args -> record("error", args);

    public JsHost() {
        // FileProvider keeps each authority's roots in a static cache, while Robolectric gives
        // every test a new cache dir: forget the previous test's roots.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field can't be read, every test that builds a host fails at construction.
            throw new AssertionError(e);
        }
    }

    private void record(String callback, Object... args) {
        // For example, error invoked with 2 and "x" is recorded as ["error", 2, "x"].
        List<Object> call = new ArrayList<>(Arrays.asList(args));
        call.add(0, callback);
        calls.add(call);
    }

    /** Starts the stand-in API server on the port of the setting that ApiClient reads. */
    public ApiServer startServer() throws IOException {
        // api_base_url needs an explicit port, since Uri.getPort returns -1 when the URL names
        // none.
        return ApiServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // Only UploadPackage is searched. createNativeModules builds new modules on this host's
        // context, not the ones the React instance manager holds.
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof UploadPackage) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    if (module.getName().equals(name)) {
                        // The cast is unchecked, so a wrong T fails with ClassCastException where
                        // the caller stores the result.
                        return (T) module;
                    }
                }
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** A file in the app's cache, as a content Uri of its FileProvider. */
    public Uri attachment(String name, byte[] bytes) throws IOException {
        File file = new File(app.getCacheDir(), name);
        // A file with the same name is truncated and overwritten, so repeated calls replace its
        // content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return FileProvider.getUriForFile(app, "com.inshaee." + app.getString(R.string.file_provider_name), file);
    }

    /**
     * Runs the main looper until a callback has been called and no API call is still running, and
     * returns that one call: the callback's name, then its arguments.
     */
    public List<Object> answer() throws InterruptedException {
        // Retrofit's default call factory is an OkHttpClient, so its dispatcher tells how many
        // requests are still in flight.
        OkHttpClient client = (OkHttpClient) ApiClient.getRetrofit(app).callFactory();
        long end = System.currentTimeMillis() + 10_000;
        // Waiting on both conditions keeps a callback recorded early from hiding a second one that
        // a still-running request would add.
        while (calls.isEmpty() || client.dispatcher().runningCallsCount() > 0) {
            if (System.currentTimeMillis() > end) {
                fail("no callback was called");
            }
            // Work posted to the main looper runs only when it is idled here. The sleep gives
            // network threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one callback is allowed per answer. It is removed, so the next answer starts
        // from an empty list.
        assertEquals("callbacks called " + calls, 1, calls.size());
        return calls.remove(0);
    }
}
