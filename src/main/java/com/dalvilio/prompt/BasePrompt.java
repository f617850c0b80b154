package com.dalvilio.prompt;

import androidx.fragment.app.DialogFragment;

import com.dalvilio.upload.utils.DialogSizer;

/**
 * Dialog whose window is resized from the stored ratios every time F0 runs.
 */
public class BasePrompt extends DialogFragment {
    /**
     * Both values go unchanged to DialogSizer.
     */
    private float widthRatio = 0.8f, heightRatio = -2;

    @Override
    public void F0() {
        super.F0();
        E1(false);
        // Size the dialog window with the configured ratios
        DialogSizer.INSTANCE.setDialogLayout(m(), A1(), widthRatio, heightRatio);
    }

    /**
     * Call before super.F0(), since sizing reads these fields only there.
     */
    public final void setRatios(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }
}
