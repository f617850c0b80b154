/*
 * Exposes image picking to JavaScript as a React Native module. Each entry method stores the user
 * id and both JavaScript callbacks on the shared ProfileImagePicker helper, then starts either a
 * chooser intent or the camera activity for a result. The module registers itself as an activity
 * event listener, and every activity result, whatever its request code, goes to the helper
 * unchanged.
 */
package com.dalvilio.imagepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.inshaee.R;

public class ImagePicker2 extends ReactContextBaseJavaModule implements ActivityEventListener {
	/**
	 * These request codes go to startActivityForResult and come back as the requestCode in
	 * onActivityResult.
	 */
	public static final int REQUEST_UPLOAD_CAMERA = 4444;
	public static final int REQUEST_UPLOAD_GALLERY = 4445;

	public static final int ERROR_SEND = 1;
	public static final int ERROR_ATTACH = 2;
	public static final int ERROR_SUCCESS = 3;
	public static final int LOADER_TRUE = 4;
	public static final int LOADER_FALSE = 5;
	/**
	 * The field is static, so each new module instance replaces the context that all instances
	 * share.
	 */
	private static ReactApplicationContext reactContext;
	public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 333;
	public ProfileImagePicker helper;


	public ImagePicker2(ReactApplicationContext context) {
		super(context);
		reactContext = context;
		// Without this registration onActivityResult would never be called, and the helper would
		// never receive the picker results.
		reactContext.addActivityEventListener(this);
		helper = new ProfileImagePicker(reactContext);
	}

	@ReactMethod
	public void openGallery(final String userId, final String tag, Callback succCallback, Callback errCallback) {
		System.out.println("openGallery " + userId + " " + tag);

		// The helper must hold the user id and callbacks before the activity starts, because the
		// result arrives later and goes only to the helper.
		helper.setUserId(userId);
		helper.setSuccessCallback(succCallback);
		helper.setErrorCallback(errCallback);


		// A new camera image URI is requested from the helper on each call and passed to the
		// chooser builder together with the tag.
		Intent intent = MediaFileHelper.createChooserIntent(reactContext, helper.createCameraImageUri(),tag);
		reactContext.startActivityForResult(intent, REQUEST_UPLOAD_GALLERY, new Bundle());
	}
	private void launchGallery(String userId, View view) {
		Intent intent = MediaFileHelper.createChooserIntent(reactContext, helper.createCameraImageUri(),userId);
		reactContext.startActivityForResult(intent, REQUEST_UPLOAD_GALLERY, new Bundle());
	}
	@ReactMethod
	public void openCamera(String userId, String tag, Callback succCallback, Callback errCallback) {
		System.out.println("openCamera " + userId + " " + tag);

		helper.setUserId(userId);
		helper.setSuccessCallback(succCallback);
		helper.setErrorCallback(errCallback);

			// Starts the in-app CameraActivity rather than a system camera intent, under the
			// camera request code.
			reactContext.startActivityForResult(new Intent(reactContext, CameraActivity.class), REQUEST_UPLOAD_CAMERA, new Bundle());
	}
	private void photoPrompt(final String userId) {
		Dialog dialog = new Dialog(reactContext);
		// Clears the default dialog window background, so only the prompt_photos layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.prompt_photos);
		dialog.setCancelable(true);

		dialog.findViewById(R.id.tv_camera)
				.setOnClickListener(view -> {
					reactContext.startActivityForResult(new Intent(reactContext, CameraActivity.class), REQUEST_UPLOAD_CAMERA, new Bundle());
				});
		dialog.findViewById(R.id.tv_gallery).setOnClickListener(view -> {
			launchGallery(userId, view);
		});

		dialog.show();
	}


	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Request codes are not filtered here, so the helper also receives results from other
		// modules' activities.
		helper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public String getName() {
		return "ImagePicker2";
	}

}
