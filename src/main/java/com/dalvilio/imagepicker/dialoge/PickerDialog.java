package com.dalvilio.imagepicker.dialoge;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import top.defaults.view.PickerView;

/**
 * Base for picker dialogs whose items are PickerView.PickerItem values.
 */
public abstract class PickerDialog<T extends PickerView.PickerItem> extends DialogFragment {
    public abstract T getPickerView(Class<T> cls);

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        final Window window = onCreateDialog.getWindow();
        if (window != null) {
            // Not focusable until shown, so the host's system UI visibility is kept
            window.setFlags(8, 8);
            // Copies the visibility flags of the activity's window, so showing the dialog does not change
            // the host's system bars.
            window.getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            onCreateDialog.setOnShowListener(di -> window.clearFlags(8));
        }
        return onCreateDialog;
    }

    public interface Listener<T extends PickerView.PickerItem> {
        void onDone(PickerDialog<T> pickerDialog);

        void onCancel(PickerDialog<T> pickerDialog);
    }
}
