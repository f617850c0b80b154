/*
 * Sits between a caller and the camera app for one capture. onCreate creates the target file and
 * starts the capture at once. onActivityResult reports on that same file and finishes, so
 * photoFile has to be set before any result arrives.
 */
package com.dalvilio.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.inshaee.R;

import java.io.File;

/**
 * Takes a photo through the phone's camera app into a cache file, and answers RESULT_OK with the
 * file's path in the extra "Path", or passes on the camera's other result.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = MediaFileHelper.Companion.createCacheFile(this, "camera_profile.jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content Uri, not the file path. getUriForFile throws
        // IllegalArgumentException unless a provider with this authority covers the file's
        // directory.
        capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                this, "com.inshaee." + getString(R.string.file_provider_name), photoFile));
        // Lets the camera app write through that Uri.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The camera's own data intent is ignored. The path comes from photoFile, which the
            // camera filled through the Uri.
            setResult(RESULT_OK, new Intent().putExtra("Path", photoFile.getAbsolutePath()));
        } else {
            setResult(resultCode);
        }
        finish();
    }
}
