package com.dalvilio.imagepicker.dialoge;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import top.defaults.view.PickerView;

/**
 * Base for picker dialogs whose items are PickerView.PickerItem values.
 */
public abstract class PickerDialog<T extends PickerView.PickerItem> extends DialogFragment {
    public abstract T getSelectedItem(Class<T> cls);

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        final Window window = dialog.getWindow();
        if (window != null) {
            // Not focusable until shown, so the host's system UI visibility is kept
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Copies the visibility flags of the activity's window, so showing the dialog does not change
            // the host's system bars.
            window.getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            dialog.setOnShowListener(di -> window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        }
        return dialog;
    }

    public interface Listener<T extends PickerView.PickerItem> {
        void onDone(PickerDialog<T> pickerDialog);

        void onCancel(PickerDialog<T> pickerDialog);
    }
}
