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
     * Must be assigned before either option is tapped; the click handlers call it without a null
     * check.
     */
    public PhotoPickListener listener;

    @Override
    public void onStart() {
        // Set before super.onStart() because the base class sizes the window from these fields during
        // that call.
        setRatios(0.8f, -2);
        super.onStart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.prompt_photos, container, false);
        // Kept for onViewCreated, which looks up both option views through it.
        this.rootView = inflate;
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);

        View view2 = rootView;
        view2.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PhotoPickListener listener = getListener();
                Dialog dialog = getDialog();
                // Throws NullPointerException when there is no dialog, so the listener never
                // receives null.
                Objects.requireNonNull(dialog);
                listener.openCamera(dialog);
            }
        });
        View view3 = rootView;
        view3.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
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
