/*
 * Calls UploadModule's bridge methods with Java-only arrays and maps, as JavaScript would, then
 * waits for the single callback through JsHost.answer and reads what the server kept. Each upload
 * test sends two cache files, then a request the server refuses, so every command is checked on
 * both its success and its refusal path. A server is started only where a test needs one, and
 * kept.get(0) is that test's first request.
 */
package com.dalvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dalvilio.api.ApiCallback;
import com.dalvilio.api.ApiClient;
import com.dalvilio.api.ApiError;
import com.dalvilio.api.ApiService;
import com.dalvilio.network.responses.BaseResponse;
import com.dalvilio.upload.UploadModule;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import apiserver.ApiServer;
import okhttp3.MultipartBody;

/** UploadModule's calls, as JavaScript makes them, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class UploadModuleTest {
    private final JsHost js = new JsHost();
    /**
     * Fetched from the registered UploadPackage on this test's context.
     */
    private final UploadModule upload = js.module("UploadModule");
    private ApiServer server;

    @After
    public void stopServer() {
        // uploadShowsTheFilePath starts no server, and errorPaths stops and clears its own, so
        // null means there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private JavaOnlyArray attachments(Uri... uris) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Uri uri : uris) {
            // Each attachment is a map with a single "uri" key holding the Uri as a string.
            array.pushMap(JavaOnlyMap.of("uri", uri.toString()));
        }
        return array;
    }

    private JavaOnlyArray twoImages() throws IOException {
        // A JPEG first, then a PNG, so the checks can tell the two apart.
        return attachments(js.attachment("first.jpg", "jpeg bytes".getBytes(StandardCharsets.UTF_8)),
                js.attachment("second.png", "png bytes".getBytes(StandardCharsets.UTF_8)));
    }

    private void assertKeptTwoImages(ApiServer.Kept kept, String field) throws IOException {
        // Once the call has answered, the process holds no descriptor of the attachments
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    Path file = Files.readSymbolicLink(descriptor);
                    assertFalse(file + " is still open", file.startsWith(js.app.getCacheDir().toPath()));
                } catch (NoSuchFileException closedMeanwhile) {
                    // the listing's own descriptor
                }
            }
        }
        assertEquals(2, kept.files.size());
        // Every file goes under the same array field name, which differs from one command to
        // another.
        assertEquals(field, kept.files.get(0).name);
        assertEquals("first.jpg", kept.files.get(0).filename);
        // The .jpg name gives image/jpeg.
        assertEquals("image/jpeg", kept.files.get(0).contentType);
        assertArrayEquals("jpeg bytes".getBytes(StandardCharsets.UTF_8), kept.files.get(0).data);
        assertEquals("second.png", kept.files.get(1).filename);
    }

    @Test
    public void uploadShowsTheFilePath() {
        // Only the toast is checked, and it shows the path passed in.
        upload.upload("/sdcard/video.mp4", 12);
        assertEquals("/sdcard/video.mp4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notesReachTheServerWithTheirImages() throws Exception {
        server = js.startServer();
        // Notes text and two attachments are sent. The reply's message counts the files.
        upload.checkOutNotesUpload("en", "Leaking tap", "session-1", "service", twoImages(), js.success, js.error);
        assertEquals(List.of("success", "Note saved with 2 file(s)"), js.answer());
        ApiServer.Kept kept = server.kept.get(0);
        // The command field tells the server what to do with the form.
        assertEquals("addNotesAndServices", kept.command);
        assertEquals("Leaking tap", kept.fields.get("serviceIssue_notes"));
        assertKeptTwoImages(kept, "notes_image[]");

        // With empty notes and no files, the request is still sent. The server's refusal reaches
        // the error callback under ERROR_SUCCESS with the server's message.
        upload.checkOutNotesUpload("en", "", "session-1", "service", new JavaOnlyArray(), js.success, js.error);
        assertEquals(List.of("error", UploadModule.ERROR_SUCCESS, "serviceIssue_notes is required"), js.answer());
    }

    @Test
    public void appointmentReachesTheProfessionalPath() throws Exception {
        server = js.startServer();
        // The positional arguments follow the module's bridge signature. Only bookingDate is read
        // back below.
        upload.requestBookAppointment("en", "session-1", "[]", "p-9", "Sara", "sara@mail.test", "555", "2026-12-20",
                "h-3", "10:00", "c-1", "0", "android", "visit", twoImages(), js.success, js.error);
        assertEquals(List.of("success", "Appointment saved with 2 file(s)"), js.answer());
        ApiServer.Kept kept = server.kept.get(0);
        assertEquals("saveAppointment", kept.command);
        assertEquals("2026-12-20", kept.fields.get("bookingDate"));
        assertKeptTwoImages(kept, "bookAppointment_file[]");

        // The same call with an empty hour id is refused by the server.
        upload.requestBookAppointment("en", "session-1", "[]", "p-9", "Sara", "sara@mail.test", "555", "2026-12-20",
                "", "10:00", "c-1", "0", "android", "visit", new JavaOnlyArray(), js.success, js.error);
        assertEquals(List.of("error", UploadModule.ERROR_SUCCESS, "bHourId is required"), js.answer());
    }

    @Test
    public void enquiryReachesTheServerAsDeviceTwo() throws Exception {
        server = js.startServer();
        // The module sends deviceType as "2", which is checked below. The second call leaves the
        // customer name empty.
        upload.requestItemEnquiry("en", "c-1", "c-0", "g-2", "p-9", "Lamp", "v-4", "Omar", "555", "omar@mail.test",
                "Price?", twoImages(), js.success, js.error);
        assertEquals(List.of("success", "Quotation request saved with 2 file(s)"), js.answer());
        ApiServer.Kept kept = server.kept.get(0);
        assertEquals("askForQuotation", kept.command);
        assertEquals("2", kept.fields.get("deviceType"));
        assertKeptTwoImages(kept, "Attachments[]");

        upload.requestItemEnquiry("en", "c-1", "c-0", "g-2", "p-9", "Lamp", "v-4", "", "555", "omar@mail.test",
                "Price?", new JavaOnlyArray(), js.success, js.error);
        assertEquals(List.of("error", UploadModule.ERROR_SUCCESS, "CustomerName is required"), js.answer());
    }

    @Test
    public void errorPaths() throws Exception {
        // An attachment that can't be opened: nothing is sent
        server = js.startServer();
        // The authority names the app's provider, but no file was ever written there, so opening
        // it fails.
        Uri missing = Uri.parse("content://com.inshaee.fileprovider/cache/missing.jpg");
        upload.checkOutNotesUpload("en", "notes", "session-1", "service", attachments(missing), js.success, js.error);
        // The failure is reported under ERROR_ATTACH with an empty message.
        assertEquals(List.of("error", UploadModule.ERROR_ATTACH, ""), js.answer());
        // The empty kept list shows the failure came before any request left the app.
        assertTrue(server.kept.isEmpty());

        // HTTP 400 with a Description: the failure is reported once, with that text
        ApiClient.getRetrofit(js.app).create(ApiService.class).fetchData(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("command", "saveAppointment").build())
                .enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data, String message) {
                        js.success.invoke(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        js.error.invoke(UploadModule.ERROR_SEND, message);
                    }

                    @Override
                    public void onError(ApiError error) {
                        js.error.invoke(UploadModule.ERROR_SEND, error.getMessage());
                    }
                });
        // answer accepts exactly one call, so only one of onFailure and onError ran, and its text
        // is the server's.
        assertEquals(List.of("error", UploadModule.ERROR_SEND, "Command saveAppointment is not served on /apiservice/getApiData"),
                js.answer());

        // No server listening
        server.stop();
        // Cleared so that the @After hook does not stop the server a second time.
        server = null;
        // With nothing listening, the request fails to connect and is reported under ERROR_SEND
        // with the text below.
        upload.checkOutNotesUpload("en", "notes", "session-1", "service", new JavaOnlyArray(), js.success, js.error);
        assertEquals(List.of("error", UploadModule.ERROR_SEND, "Unable to connect to server.\nTry after sometime."),
                js.answer());
    }
}
