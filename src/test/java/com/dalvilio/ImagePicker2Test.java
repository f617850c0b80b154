/*
 * Runs ImagePicker2 end to end. The module starts an activity from MainActivity, and the test
 * plays the gallery or camera app. The result is handed to the React context as the system would
 * hand it, and then the test checks what the server kept and serves back. Each test gets a new
 * JsHost, and with it a new React context and module. The server starts before each test and stops
 * after it. Results reach the test through js.answer, which waits for the single callback.
 */
package com.dalvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvilio.imagepicker.CameraActivity;
import com.dalvilio.imagepicker.ImagePicker2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import apiserver.ApiServer;

/** The profile picture, from the gallery or the camera, uploaded through ImagePicker2. */
@RunWith(RobolectricTestRunner.class)
public class ImagePicker2Test {
    /**
     * Written as the photo and then compared with what the server serves back.
     */
    private static final byte[] PHOTO = "photo bytes".getBytes(StandardCharsets.UTF_8);

    private final JsHost js = new JsHost();
    private final ImagePicker2 picker = js.module("ImagePicker2");
    private Activity activity;
    private ApiServer server;

    @Before
    public void resume() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Makes activity the React context's current activity: the one the module starts its
        // intents from, and whose shadow the tests inspect.
        js.context.onHostResume(activity);
        server = js.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Checks the server's answer and that it now serves the uploaded bytes at the answered URL. */
    private void assertUploaded(List<Object> answer) throws Exception {
        assertEquals("success", answer.get(0));
        assertEquals("Profile picture saved with 1 file(s)", answer.get(1));
        // The user id passed to openGallery or openCamera arrives as the userid form field of the
        // first request the server kept.
        assertEquals("42", server.kept.get(0).fields.get("userid"));
        // The third callback argument is a URL on the server. Reading it back checks the uploaded
        // bytes, not just the reported success.
        try (InputStream in = new URL((String) answer.get(2)).openStream()) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }
    }

    @Test
    public void galleryImageIsUploaded() throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "test.gallery";
        gallery.activityInfo.name = "test.gallery.PickActivity";
        // Robolectric's package manager resolves no intents until told to, so a gallery app is
        // registered for the pick intent on the external images Uri.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);

        picker.openGallery("42", "Choose a picture", js.success, js.error);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePicker2.REQUEST_UPLOAD_GALLERY, started.requestCode);
        // The pick intent reaches the system wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());

        Uri picked = js.attachment("picked.jpg", PHOTO);
        // ReactContext hands this result to the module's activity-event listeners, as it would for
        // a real result.
        js.context.onActivityResult(activity, ImagePicker2.REQUEST_UPLOAD_GALLERY, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertUploaded(js.answer());
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        picker.openCamera("42", "profile", js.success, js.error);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePicker2.REQUEST_UPLOAD_CAMERA, started.requestCode);
        // The camera path goes through CameraActivity, named by explicit component, under
        // REQUEST_UPLOAD_CAMERA.
        assertEquals(new ComponentName(activity, CameraActivity.class), started.intent.getComponent());

        // CameraActivity asks the camera app for a photo, which the test writes as that app would
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        // CameraActivity started its capture in onCreate, so its first started intent is the
        // camera request.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the content resolver reaches CameraActivity's cache file by way of the
        // FileProvider Uri.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(PHOTO);
        }
        // Delivers the camera's RESULT_OK to CameraActivity, which sets its own result and
        // finishes.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // The result intent carries the file's path in the "Path" extra, just as CameraActivity
        // returns it.
        js.context.onActivityResult(activity, ImagePicker2.REQUEST_UPLOAD_CAMERA, Activity.RESULT_OK,
                shadowOf(camera).getResultIntent());
        assertUploaded(js.answer());
    }

    @Test
    public void errorPaths() throws Exception {
        picker.openCamera("42", "profile", js.success, js.error);
        // A cancelled camera result is expected to answer error 5 with an empty message.
        js.context.onActivityResult(activity, ImagePicker2.REQUEST_UPLOAD_CAMERA, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("error", 5, ""), js.answer());

        picker.openCamera("42", "profile", js.success, js.error);
        // RESULT_OK with no "Path" extra answers error 2.
        js.context.onActivityResult(activity, ImagePicker2.REQUEST_UPLOAD_CAMERA, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("error", 2, ""), js.answer());

        // The server refuses a picture without a user id: its status is "0"
        picker.openCamera("", "profile", js.success, js.error);
        // The file is written where CameraActivity would leave it, so only the empty user id
        // differs from a good upload.
        js.attachment("camera_profile.jpg", PHOTO);
        js.context.onActivityResult(activity, ImagePicker2.REQUEST_UPLOAD_CAMERA, Activity.RESULT_OK,
                new Intent().putExtra("Path", js.app.getCacheDir() + "/camera_profile.jpg"));
        // The server's refusal is passed on as error 3 with the server's own text. Each answer
        // removed its call, so every check sees only its own.
        assertEquals(List.of("error", 3, "userid is required"), js.answer());
    }
}
