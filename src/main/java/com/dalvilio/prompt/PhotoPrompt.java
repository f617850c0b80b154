/*
 * Shows a non-cancelable dialog with a camera option and a gallery option. A tap on either option
 * forwards the dialog to the matching PhotoPickListener method. The window is sized at 0.8 width
 * with wrapped height through the base class.
 */
package com.dalvilio.prompt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inshaee.R;
import com.dalvilio.upload.utils.PhotoPickListener;

import java.util.Objects;

public final class PhotoPrompt extends BasePrompt {
    private View rootView;
    /**
     * Public and never assigned here, so the caller must set it before the user taps; a tap with a
     * null listener throws NullPointerException.
     */
    public PhotoPickListener listener;

    @Override
    public void onStart() {
        // Set before super.onStart() because the base class sizes the window from these fields during
        // that call.
        setRatios(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because onViewCreated looks up both option views through it rather than
        // through the view argument.
        rootView = inflater.inflate(R.layout.prompt_photos, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeats the base onStart setting so that touches outside and the back key cannot dismiss
        // the dialog.
        setCancelable(false);

        rootView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PhotoPickListener listener = getListener();
                Dialog dialog = getDialog();
                // Throws if the fragment is not showing as a dialog, for example when it is
                // embedded as a plain view, so the listener always receives a real Dialog.
                Objects.requireNonNull(dialog);
                listener.openCamera(dialog);
            }
        });
        rootView.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Same flow as the camera option, but calls openGallery.
                PhotoPickListener listener = getListener();
                Dialog dialog = getDialog();
                Objects.requireNonNull(dialog);
                listener.openGallery(dialog);
            }
        });
    }

    public final PhotoPickListener getListener() {
        return this.listener;
    }
}
