/*
 * The dialog handed over is still showing, so closing it is left to the implementation.
 */
package com.dalvilio.upload.utils;

import android.app.Dialog;

/**
 * Answers PhotoPrompt's two options; each gets the prompt's dialog.
 */
public interface PhotoPickListener {
    void openCamera(Dialog dialog);

    void openGallery(Dialog dialog);
}
