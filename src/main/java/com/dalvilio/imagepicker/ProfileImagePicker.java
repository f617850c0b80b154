/*
 * The caller sets the two callbacks and the user id, calls createCameraImageUri before starting a
 * camera capture, and forwards activity results to onActivityResult. A result for the camera
 * request uploads the file named in its extra at once. A result for the gallery request first
 * resolves a local file on the IO scheduler through an Observable, then uploads on the main
 * thread. The upload builds a multipart form, sends it asynchronously and ends in exactly one call
 * to the success or the error callback. The fields selectedFile and cameraFilePath carry the
 * chosen file between these steps.
 */
package com.dalvilio.imagepicker;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.inshaee.R;
import com.dalvilio.api.ApiCallback;
import com.dalvilio.api.ApiClient;
import com.dalvilio.api.ApiError;
import com.dalvilio.api.ApiService;
import com.dalvilio.network.responses.ProfilePicObj;
import com.dalvilio.network.responses.ProfilePicResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a picked or camera-taken image as the user's profile picture and reports through React
 * Native callbacks. Error codes used, from ImagePicker2: ERROR_SEND (1) request failed,
 * ERROR_ATTACH (2) no usable image, ERROR_SUCCESS (3) server status other than "1", LOADER_FALSE
 * (5) activity result not OK.
 */
public final class ProfileImagePicker {

    /**
     * Used for the file helper, the content resolver, the Retrofit client and the FileProvider
     * authority string.
     */
    private final ReactApplicationContext reactContext;

    /**
     * Sent as the "userid" form part, so it stays empty unless setUserId is called first.
     */
    private String userId = "";

    /**
     * Invoked with an ImagePicker2 code and a message string. When it is null, failures are
     * dropped silently.
     */
    private Callback errorCallback;
    /**
     * Invoked with the server's response message and the new profile picture value, which falls
     * back to "".
     */
    private Callback successCallback;

    /**
     * Only decides whether the observable emits or fails. The upload itself reads selectedFile.
     */
    private String picturePath;

    /**
     * Set by createCameraImageUri and read in the no-data branch of getPicturePathObservable. The
     * camera flow needs that call before launch.
     */
    private String cameraFilePath;
    /**
     * Holds either the FileProvider content Uri from createCameraImageUri or a file Uri of the
     * gallery copy, whichever ran last.
     */
    private Uri imageUri;
    /**
     * The file uploadImage sends, set by the camera-request branch or by the observable.
     */
    private File selectedFile;

    private boolean fromCamera;

    public ProfileImagePicker(ReactApplicationContext context) {
        this.reactContext = context;
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public Callback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(Callback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public Callback getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(Callback successCallback) {
        this.successCallback = successCallback;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Emits the resolved path once and then completes, or fails with "queryImageUrl is empty",
     * which handleImageResult reports as ERROR_ATTACH. A picked Uri is copied to the cache file
     * "send_profile.jpg", so the upload always reads a local file and never the content Uri.
     */
    private Observable<String> getPicturePathObservable(Intent intent) {
        return Observable.create(emitter -> {

            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                picturePath = intent.getData().getPath();
                File copiedFile = MediaFileHelper.Companion.saveUriToFile(reactContext, uri, "send_profile.jpg");

                imageUri = Uri.fromFile(copiedFile);
                // Pointing cameraFilePath at the copy lets the shared line below build
                // selectedFile the same way in both branches.
                cameraFilePath = copiedFile.getAbsolutePath();
            } else {
                // No picked data: fall back to the file prepared for the camera
                fromCamera = true;
                picturePath = cameraFilePath == null ? "" : cameraFilePath;
            }

            // Both branches meet here, so the uploaded file is always the one at cameraFilePath.
            selectedFile = new File(cameraFilePath);

            if (picturePath != null && !picturePath.isEmpty()) {
                emitter.onNext(picturePath);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("queryImageUrl is empty"));
            }
        });
    }

    private DisposableObserver<String> subscribeObserver(
            Intent intent,
            DisposableObserver<String> disposableObserver) {
        // The work runs on the scheduler from Schedulers.io(), while onNext, and so uploadImage,
        // runs on the main thread. The returned disposable is not kept, so nothing cancels it.
        return getPicturePathObservable(intent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver);
    }

    /**
     * The emitted path is ignored, because uploadImage reads the selectedFile that the observable
     * already set. Any failure maps to ERROR_ATTACH, with the throwable's message or "" when that
     * message is null.
     */
    private void handleImageResult(Intent intent) {
        DisposableObserver<String> disposableObserver = new DisposableObserver<String>() {
            @Override
            public void onNext(String t) {
                uploadImage();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                if (e.getMessage() != null) {
                    if (errorCallback != null) {
                        errorCallback.invoke(ImagePicker2.ERROR_ATTACH, e.getMessage());
                    }
                } else {
                    if (errorCallback != null) {
                        errorCallback.invoke(ImagePicker2.ERROR_ATTACH, "");
                    }
                }
            }
        };
        subscribeObserver(intent, disposableObserver);
    }

    /**
     * Any result other than RESULT_OK, including a user cancel, produces LOADER_FALSE whatever the
     * request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("=========onActivityResult==========");
        System.out.println(requestCode);
        if (resultCode == AppCompatActivity.RESULT_OK) {
            // REQUEST_UPLOAD_CAMERA carries the image path in the "Path" extra.
            // REQUEST_UPLOAD_GALLERY carries a picked Uri, or no data after a camera capture. Any
            // other OK result is ignored without a callback.
            if (requestCode == ImagePicker2.REQUEST_UPLOAD_CAMERA) {
                // A null intent or a missing "Path" extra becomes "", which leads to ERROR_ATTACH
                // and no request.
                String imagePath = data != null ? data.getStringExtra("Path") : null;
                if (imagePath == null) {
                    imagePath = "";
                }

                System.out.println("onActivityResult: " + imagePath);
                if (!imagePath.isEmpty()) {
                    // This path skips the observable, so the file is uploaded in place and is not
                    // copied.
                    selectedFile = new File(imagePath);
                    uploadImage();
                } else {
                    if (errorCallback != null) {
                        errorCallback.invoke(ImagePicker2.ERROR_ATTACH, "");
                    }
                }
            } else if (requestCode == ImagePicker2.REQUEST_UPLOAD_GALLERY) {
                handleImageResult(data);
            }

        } else {
            if (errorCallback != null) {
                errorCallback.invoke(ImagePicker2.LOADER_FALSE, "");
            }
        }
    }

    /**
     * Creates the cache file "send_profile.jpg" and returns a content Uri for it, which the camera
     * app can write to. The authority is "com.inshaee." plus a string resource, and it must match
     * a FileProvider configured for the app, or getUriForFile throws.
     */
    public Uri createCameraImageUri() {

        File file = MediaFileHelper.Companion.createCacheFile(reactContext, "send_profile.jpg");

        imageUri =

            FileProvider.getUriForFile(
                reactContext,
                "com.inshaee." + reactContext.getString(R.string.file_provider_name),
                file
            );

        System.out.println("setImageUri");

        System.out.println(String.valueOf(imageUri));

        // Remembered so that a later gallery-request result carrying no data falls back to this
        // file.
        cameraFilePath = file.getAbsolutePath();

        return imageUri;
    }

    /**
     * Sends the form fields command=ChangeUser_Profile and userid, plus an "Image" part holding
     * the file under its own name. Nothing is sent if the file is missing or the image part cannot
     * be built.
     */
    private void uploadImage() {

        System.out.println("uploadImage " + userId);


        // A null or non-existent file gives ERROR_ATTACH before any network work.
        if (selectedFile == null) {

            System.out.println("NULL");
            if (errorCallback != null) {
                errorCallback.invoke(ImagePicker2.ERROR_ATTACH, "");
            }
            return;
        } else if (!selectedFile.exists()) {

            System.out.println("Exists");
            if (errorCallback != null) {
                errorCallback.invoke(ImagePicker2.ERROR_ATTACH, "");
            }
            return;
        }


        String path = selectedFile != null ? selectedFile.getAbsolutePath() : null;
        System.out.println(path != null ? path : "No Path");

        MultipartBody.Builder builder = new MultipartBody.Builder()
            .setType(MultipartBody.FORM);
        builder.addFormDataPart("command", "ChangeUser_Profile");
        builder.addFormDataPart("userid", userId);

        boolean imageFailed = false;
        try {


            // This MIME lookup is only printed. The part is always declared as image/jpeg,
            // whatever the file holds.
            MimeTypeMap mime = MimeTypeMap.getSingleton();

            System.out.println(
                "exeType: " + mime.getExtensionFromMimeType(
                    reactContext.getContentResolver().getType(Uri.fromFile(selectedFile))));

            String filename = "";
            if (selectedFile != null) filename = selectedFile.getName();

            builder.addFormDataPart(
                "Image", filename,
                RequestBody.create(MediaType.parse("image/jpeg"), selectedFile)
            );
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is recorded here, so the block below reports ERROR_ATTACH instead of
            // sending a form without an image.
            imageFailed = true;
        }


        try {
            if (imageFailed) {
                if (errorCallback != null) {
                    errorCallback.invoke(ImagePicker2.ERROR_ATTACH, "");
                }
                return;
            }

            ApiService service =
                ApiClient.getRetrofit(reactContext).create(ApiService.class);
            // enqueue returns immediately, and the callbacks below run later with the server's
            // reply.
            service.fetchProfilePic(builder.build()).enqueue(new ApiCallback<ProfilePicResponse>() {
                @Override
                public void onSuccess(ProfilePicResponse responseObj, String message) {
                    System.out.println("onSuccess");

                    // Only status "1" counts as success. For example, status "0" or a null
                    // response object gives ERROR_SUCCESS with the response message or "".
                    if (responseObj != null && "1".equals(responseObj.getStatus())) {

                        if (successCallback != null) {
                            String userProfile = "";
                            ProfilePicObj profile = responseObj.getResponse();
                            if (profile != null && profile.getUserProfile() != null) {
                                userProfile = profile.getUserProfile();
                            }
                            successCallback.invoke(
                                responseObj.getResponseMessage(),
                                userProfile
                            );
                        }
                    } else {
                        if (errorCallback != null) {
                            String responseMessage = "";
                            if (responseObj != null && responseObj.getResponseMessage() != null) {
                                responseMessage = responseObj.getResponseMessage();
                            }
                            errorCallback.invoke(ImagePicker2.ERROR_SUCCESS, responseMessage);
                        }
                    }


                }

                @Override
                public void onFailure(String error) {
                    if (errorCallback != null) {
                        errorCallback.invoke(ImagePicker2.ERROR_SEND, error);
                    }
                }

                @Override
                public void onError(ApiError retroError) {
                    if (errorCallback != null) {
                        errorCallback.invoke(ImagePicker2.ERROR_SEND, retroError.getMessage());
                    }
                }

            });


        } catch (Exception e) {
            // Exceptions thrown while creating the client or enqueueing the call are reported as
            // ERROR_SEND with the exception's message.
            e.printStackTrace();

            if (errorCallback != null) {
                errorCallback.invoke(ImagePicker2.ERROR_SEND, e.getMessage());
            }
        }


    }
}
