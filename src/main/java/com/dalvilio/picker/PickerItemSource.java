/*
 * Picker entries that expose their backing value, and ItemMapper wraps raw values as entries.
 */
package com.dalvilio.picker;

import top.defaults.view.PickerView;

public interface PickerItemSource<T> extends PickerView.PickerItem
{
    T get();

    interface ItemMapper<T, W extends PickerItemSource<T>>
    {
        W map(T item);
    }
}
