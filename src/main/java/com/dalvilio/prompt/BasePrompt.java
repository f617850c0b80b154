package com.dalvilio.prompt;

import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dalvilio.upload.utils.DialogSizer;

/**
 * Dialog whose window is resized from the stored ratios every time onStart runs.
 */
public class BasePrompt extends DialogFragment {
    /**
     * Both values go unchanged to DialogSizer.
     */
    private float widthRatio = 0.8f, heightRatio = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(false);
        // Size the dialog window with the configured ratios
        DialogSizer.INSTANCE.setDialogLayout(getActivity(), getDialog(), widthRatio, heightRatio);
    }

    /**
     * Call before super.onStart(), since sizing reads these fields only there.
     */
    public final void setRatios(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }
}
