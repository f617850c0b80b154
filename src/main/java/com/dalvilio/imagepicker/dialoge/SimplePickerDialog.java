/*
 * Shows caller-supplied items in a PickerView inside a dialog fragment and reports Done or Cancel
 * to a Listener. The caller creates the dialog with newInstance, then calls setItems and
 * optionally setSelectedItem before showing it. onCreateView loads the list and the starting
 * position. The listener reads the choice back through getSelectedItem, which asks the live
 * PickerView.
 */
package com.dalvilio.imagepicker.dialoge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inshaee.R;

import java.util.List;

import top.defaults.view.PickerView;

public class SimplePickerDialog<T extends PickerView.PickerItem> extends PickerDialog<T> {
    /**
     * Assigned only by newInstance. When it is null, the buttons just dismiss the dialog.
     */
    private Listener<T> listener;
    private PickerView pickerView;
    /**
     * Used only to pick the starting position. The user's final choice is read from pickerView,
     * not from this field.
     */
    private T selectedItem;
    private List<T> items;

    private void bindButtons(View doneButton, View cancelButton) {
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        doneButton.setOnClickListener(view -> onDoneClicked(view));
    }

    public static <T extends PickerView.PickerItem> SimplePickerDialog<T> newInstance(Listener<T> listener) {
        SimplePickerDialog<T> simplePickerDialog = new SimplePickerDialog<>();
        simplePickerDialog.listener = listener;
        return simplePickerDialog;
    }

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
        // The listener runs before the dismiss, so it can still read getSelectedItem while the
        // view exists.
        dismiss();
    }

    private void onDoneClicked(View view) {
        if (listener != null) {
            listener.onDone(this);
        }
        dismiss();
    }

    @Override
    public T getSelectedItem(Class<T> cls) {
        // pickerView is assigned in onCreateView, so this works only after the dialog's view has
        // been created.
        return pickerView.getSelectedItem(cls);
    }

    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * setItems must be called before the view is created, since indexOf runs here. A selected item
     * that is null or absent from the list passes -1. A dialog restored after its activity was
     * recreated has lost the items and listener that only its caller sets, so it closes.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (items == null) {
            dismiss();
            return null;
        }
        View view = layoutInflater.inflate(R.layout.dialog_simple_picker, viewGroup, false);
        pickerView = view.findViewById(R.id.pickerView);
        pickerView.setItems(items, null);
        pickerView.setSelectedItemPosition(items.indexOf(selectedItem));
        bindButtons(view.findViewById(R.id.done), view.findViewById(R.id.cancel));
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }
}
