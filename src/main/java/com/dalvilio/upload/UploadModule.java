/*
 * Exposes form uploads to React Native JavaScript under the name "UploadModule". Each of the three
 * request methods builds a multipart form from its string arguments and reads every attachment URI
 * fully into memory through the content resolver. It then sends the form with Retrofit only when
 * all attachments were read, and reports back through exactly one of the two JS callbacks. The
 * error callback gets a numeric code from the constants below and a message. The context stored at
 * construction is shared by all methods for content access and for building the Retrofit client.
 */
package com.dalvilio.upload;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.dalvilio.api.ApiCallback;
import com.dalvilio.api.ApiClient;
import com.dalvilio.api.ApiError;
import com.dalvilio.api.ApiService;
import com.dalvilio.network.responses.BaseResponse;
import com.dalvilio.network.responses.NoteResponse;
import com.dalvilio.upload.utils.ReadableArrayConverter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadModule extends ReactContextBaseJavaModule {
    /**
     * Error code for transport failures, API errors and any exception thrown while building the
     * request.
     */
    public static final int ERROR_SEND = 1;

    /**
     * Error code when at least one attachment could not be read; the request is then never sent.
     */
    public static final int ERROR_ATTACH = 2;

    /**
     * Error code when the server replied but its status was not "1".
     */
    public static final int ERROR_SUCCESS = 3;
    /**
     * Static, so each new module instance overwrites it; the upload methods read it instead of the
     * instance context.
     */
    private static ReactApplicationContext reactContext;

    UploadModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript reaches these methods through NativeModules under this exact name, so
        // renaming it breaks the JS side.
        return "UploadModule";
    }

    @ReactMethod
    public void upload(String filePath, int duration) {
        // Only shows the path in a long toast; duration is ignored and nothing is uploaded.
        Toast.makeText(getReactApplicationContext(), filePath, Toast.LENGTH_LONG).show();
    }

    @ReactMethod
    public void checkOutNotesUpload(final String session_language, final String serviceIssueNotes, final String sessionId, final String formType, final ReadableArray attachments, final Callback success, final Callback error) {
        String dataReceived = session_language + " " + serviceIssueNotes + " " + sessionId + " " + formType + " " + attachments.toString();
        System.out.println(dataReceived);
        // FORM type produces multipart/form-data, so text fields and file parts share one body.
        MultipartBody.Builder multiReqBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each text argument becomes one form field; a null argument makes OkHttp throw here,
        // before the try, so neither callback runs.
        multiReqBuilder.addFormDataPart("command", "addNotesAndServices").addFormDataPart("sessLang", session_language).addFormDataPart("form_type", formType).addFormDataPart("sessionId", sessionId).addFormDataPart("serviceIssue_notes", serviceIssueNotes);

        try {
            boolean attError = false;
            // With no attachments the conversion and loop are skipped and the form is sent with
            // text fields only.
            if (attachments.size() > 0) {
                JSONArray jsonArray = ReadableArrayConverter.toJSONArray(attachments);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Cursor returnCursor = null;
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    // Throws JSONException if an element is not an object; that exception escapes
                    // to the outer catch and reports ERROR_SEND, not ERROR_ATTACH.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        try {
                            // A missing "uri" key throws here and is caught below, which marks the
                            // attachment as failed.
                            Uri uri = Uri.parse(jsonObject.getString("uri"));
                            // Opens read-only with no cancellation signal; the descriptor is
                            // closed in the finally block.
                            parcelFileDescriptor = reactContext.getContentResolver().openFileDescriptor(uri, "r", null);
                            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                            // Copies in 1024-byte chunks until read returns -1, so the whole file
                            // sits in memory before it is added to the form.
                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];

                            int len;
                            while ((len = fileInputStream.read(buffer, 0, bufferSize)) > 0) {
                                byteBuffer.write(buffer, 0, len);
                            }

                            System.out.println("onSuccess: " + byteBuffer.size());

                            // A full-row query, used only to read the display name column.
                            returnCursor = reactContext.getContentResolver().query(uri, null, null, null, null);
                            // Returns -1 when the provider has no display name column; that case
                            // falls back to the temp name below.
                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                            System.out.println("onSuccess: " + byteBuffer.size());

                            MimeTypeMap myMime = MimeTypeMap.getSingleton();
                            // Maps the provider's MIME type to an extension, for example
                            // image/jpeg to jpg, which gives the fallback name "temp.jpg".
                            String exeType = myMime.getExtensionFromMimeType(reactContext.getContentResolver().getType(uri));
                            System.out.println("exeType: " + exeType);

                            String filename = "temp." + exeType;
                            // The provider's display name wins only when the column exists and the
                            // cursor has a first row.
                            if (nameIndex > -1 && returnCursor.moveToFirst()) {
                                filename = returnCursor.getString(nameIndex);
                            }

                            String mimeType = reactContext.getContentResolver().getType(uri);
                            // The [] suffix repeats one field name for every file; a null media
                            // type is passed when the provider reports no MIME type.
                            multiReqBuilder.addFormDataPart("notes_image[]", filename, RequestBody.create(byteBuffer.toByteArray(), mimeType == null ? null : MediaType.parse(mimeType)));
                        } catch (Exception ex) {
                            // Marks the failure but lets the loop go on to the remaining
                            // attachments, so every opened resource is still closed.
                            attError = true;
                            ex.printStackTrace();
                        } finally {
                            // query may throw before assignment, hence the null checks. The cursor
                            // and the descriptor, which the stream reads from, are closed on
                            // success and failure alike.
                            if (returnCursor != null) {
                                returnCursor.close();
                            }
                            if (parcelFileDescriptor != null) {
                                // An IOException from close leaves the finally block and lands in
                                // the outer catch as ERROR_SEND.
                                parcelFileDescriptor.close();
                            }

                        }
                    }
                }
            }

            if (attError) {
                // An empty message is sent; JS tells this case apart only by the code.
                error.invoke(ERROR_ATTACH, "");
            } else {
                // Runs asynchronously, so this method returns before any callback fires, and
                // exceptions thrown inside these handlers are not caught by the surrounding try.
                ApiClient.getRetrofit(reactContext).create(ApiService.class).fetchNotes(multiReqBuilder.build()).enqueue(new ApiCallback<NoteResponse>() {
                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        error.invoke(ERROR_SEND, apiError.getMessage());
                    }

                    @Override
                    public void onFailure(@NotNull String message) {
                        error.invoke(ERROR_SEND, message);
                    }

                    @Override
                    public void onSuccess(@NotNull NoteResponse noteResponse, @NotNull String message) {
                        System.out.println("onSuccess");
                        // Success needs both the top-level status and the nested note status to be
                        // "1"; any other pair goes to the error callback.
                        if (noteResponse.getStatus().equals("1") && noteResponse.getNoteStatus().getStatus().equals("1")) {
                            success.invoke(noteResponse.getResponseMessage());
                        } else {
                            // The server replied, so its own message is passed on with
                            // ERROR_SUCCESS.
                            error.invoke(ERROR_SUCCESS, noteResponse.getResponseMessage());
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message may be null, which reaches JS as the second argument.
            error.invoke(ERROR_SEND, e.getMessage());
        }
    }

    @ReactMethod
    public void requestBookAppointment(final String session_language, final String sessionId, final String question_answer, final String productId, final String userName, final String userEmail, final String phonenumber, final String bookingDate, final String bHourId, final String bHourTitle, final String CategoryId, final String totalQuestion, final String deviceType, final String type, final ReadableArray attachments, final Callback success, final Callback error) {

        MultipartBody.Builder multiReqBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // All fifteen fields are added before the try, so a null argument throws here and neither
        // callback runs.
        multiReqBuilder.addFormDataPart("command", "saveAppointment").addFormDataPart("sessLang", session_language).addFormDataPart("sessionId", sessionId).addFormDataPart("question_answer", question_answer).addFormDataPart("productId", productId).addFormDataPart("userName", userName).addFormDataPart("userEmail", userEmail).addFormDataPart("phonenumber", phonenumber).addFormDataPart("bookingDate", bookingDate).addFormDataPart("bHourId", bHourId).addFormDataPart("bHourTitle", bHourTitle).addFormDataPart("CategoryId", CategoryId).addFormDataPart("totalQuestion", totalQuestion).addFormDataPart("deviceType", deviceType).addFormDataPart("type", type);

        try {
            boolean attError = false;
            if (attachments.size() > 0) {
                JSONArray jsonArray = ReadableArrayConverter.toJSONArray(attachments);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Cursor returnCursor = null;
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        try {
                            Uri uri = Uri.parse(jsonObject.getString("uri"));
                            parcelFileDescriptor = reactContext.getContentResolver().openFileDescriptor(uri, "r", null);
                            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];

                            int len;
                            while ((len = fileInputStream.read(buffer, 0, bufferSize)) > 0) {
                                byteBuffer.write(buffer, 0, len);
                            }

                            System.out.println("onSuccess: " + byteBuffer.size());
                            // Logs the source URI as well as the size; the flow otherwise matches
                            // the notes upload.
                            System.out.println("onSuccess: " + jsonObject.getString("uri"));

                            returnCursor = reactContext.getContentResolver().query(uri, null, null, null, null);
                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                            System.out.println("onSuccess: " + byteBuffer.size());

                            MimeTypeMap myMime = MimeTypeMap.getSingleton();
                            String exeType = myMime.getExtensionFromMimeType(reactContext.getContentResolver().getType(uri));
                            System.out.println("exeType: " + exeType);

                            String filename = "temp." + exeType;
                            if (nameIndex > -1 && returnCursor.moveToFirst()) {
                                filename = returnCursor.getString(nameIndex);
                            }

                            String mimeType = reactContext.getContentResolver().getType(uri);
                            // Files go under bookAppointment_file[], the name this endpoint
                            // collects attachments from.
                            multiReqBuilder.addFormDataPart("bookAppointment_file[]", filename, RequestBody.create(byteBuffer.toByteArray(), mimeType == null ? null : MediaType.parse(mimeType)));
                        } catch (Exception ex) {
                            attError = true;
                            ex.printStackTrace();
                        } finally {
                            // Closes on both success and failure, with the same null checks as in
                            // the notes upload.
                            if (returnCursor != null) {
                                returnCursor.close();
                            }
                            if (parcelFileDescriptor != null) {
                                parcelFileDescriptor.close();
                            }

                        }
                    }
                }
            }

            // Any failed attachment cancels the whole booking request.
            if (attError) {
                error.invoke(ERROR_ATTACH, "");
            } else {
                // Uses the fetchProfessionalData endpoint and parses the reply as a plain
                // BaseResponse.
                ApiClient.getRetrofit(reactContext).create(ApiService.class).fetchProfessionalData(multiReqBuilder.build()).enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        error.invoke(ERROR_SEND, apiError.getMessage());
                    }

                    @Override
                    public void onFailure(@NotNull String message) {
                        error.invoke(ERROR_SEND, message);
                    }

                    @Override
                    public void onSuccess(@NotNull BaseResponse baseResponse, @NotNull String message) {
                        System.out.println("onSuccess");
                        // Logs the whole parsed reply as JSON before the status check.
                        System.out.println((new Gson()).toJson(baseResponse));
                        // Only the top-level status decides success here; there is no nested
                        // status as in the notes reply.
                        if (baseResponse.getStatus().equals("1")) {
                            success.invoke(baseResponse.getResponseMessage());
                        } else {
                            error.invoke(ERROR_SUCCESS, baseResponse.getResponseMessage());
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            error.invoke(ERROR_SEND, e.getMessage());
        }

    }

    @ReactMethod
    public void requestItemEnquiry(final String session_language, final String CategoryId, final String ParentCategoryId, final String GroupId, final String ProductId, final String ProductName, final String VendorId, final String CustomerName, final String CustomerPhone, final String CustomerEmail, final String Msg, final ReadableArray attachments, final Callback success, final Callback error) {

        MultipartBody.Builder multiReqBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Unlike requestBookAppointment, deviceType is fixed at "2" here rather than taken from
        // the caller.
        multiReqBuilder.addFormDataPart("command", "askForQuotation").addFormDataPart("sessLang", session_language).addFormDataPart("CategoryId", CategoryId).addFormDataPart("ParentCategoryId", ParentCategoryId).addFormDataPart("GroupId", GroupId).addFormDataPart("ProductId", ProductId).addFormDataPart("ProductName", ProductName).addFormDataPart("VendorId", VendorId).addFormDataPart("CustomerName", CustomerName).addFormDataPart("CustomerPhone", CustomerPhone).addFormDataPart("CustomerEmail", CustomerEmail).addFormDataPart("Msg", Msg).addFormDataPart("deviceType", "2");
        try {
            boolean attError = false;
            if (attachments.size() > 0) {
                JSONArray jsonArray = ReadableArrayConverter.toJSONArray(attachments);

                for (int i = 0; i < jsonArray.length(); i++) {
                    Cursor returnCursor = null;
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    // A non-object element throws and escapes to the outer catch as ERROR_SEND.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        try {
                            Uri uri = Uri.parse(jsonObject.getString("uri"));
                            parcelFileDescriptor = reactContext.getContentResolver().openFileDescriptor(uri, "r", null);
                            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];

                            int len;
                            while ((len = fileInputStream.read(buffer, 0, bufferSize)) > 0) {
                                byteBuffer.write(buffer, 0, len);
                            }

                            System.out.println("onSuccess: " + byteBuffer.size());

                            returnCursor = reactContext.getContentResolver().query(uri, null, null, null, null);
                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                            System.out.println("onSuccess: " + byteBuffer.size());
                            MimeTypeMap myMime = MimeTypeMap.getSingleton();
                            String exeType = myMime.getExtensionFromMimeType(reactContext.getContentResolver().getType(uri));
                            System.out.println("exeType: " + exeType);

                            String filename = "temp." + exeType;
                            if (nameIndex > -1 && returnCursor.moveToFirst()) {
                                filename = returnCursor.getString(nameIndex);
                            }

                            String mimeType = reactContext.getContentResolver().getType(uri);

                            // Each file is added under Attachments[], using the display name or
                            // the temp-name fallback.
                            multiReqBuilder.addFormDataPart("Attachments[]", filename, RequestBody.create(byteBuffer.toByteArray(), mimeType == null ? null : MediaType.parse(mimeType)));
                        } catch (Exception ex) {
                            // One bad attachment marks the request as failed but does not stop the
                            // loop.
                            attError = true;
                            ex.printStackTrace();
                        } finally {
                            if (returnCursor != null) {
                                returnCursor.close();
                            }
                            if (parcelFileDescriptor != null) {
                                parcelFileDescriptor.close();
                            }

                        }
                    }
                }
            }

            // Any failed attachment means nothing is sent; JS gets ERROR_ATTACH with an empty
            // message.
            if (attError) {
                error.invoke(ERROR_ATTACH, "");
            } else {
                // Uses the fetchData endpoint and reads the reply as a BaseResponse.
                ApiClient.getRetrofit(reactContext).create(ApiService.class).fetchData(multiReqBuilder.build()).enqueue(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        error.invoke(ERROR_SEND, apiError.getMessage());
                    }

                    @Override
                    public void onFailure(@NotNull String message) {
                        error.invoke(ERROR_SEND, message);
                    }

                    @Override
                    public void onSuccess(@NotNull BaseResponse baseResponse, @NotNull String message) {
                        System.out.println("onSuccess");
                        System.out.println((new Gson()).toJson(baseResponse));
                        // A status other than "1" sends the server's message to the error callback
                        // with ERROR_SUCCESS.
                        if (baseResponse.getStatus().equals("1")) {
                            success.invoke(baseResponse.getResponseMessage());
                        } else {
                            error.invoke(ERROR_SUCCESS, baseResponse.getResponseMessage());
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            error.invoke(ERROR_SEND, e.getMessage());
        }

    }
}
