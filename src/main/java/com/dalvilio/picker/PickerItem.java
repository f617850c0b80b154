package com.dalvilio.picker;

import top.defaults.camera.h_2;

/**
 * Adapts an h_2 value to a picker entry whose label is its toString().
 */
public class PickerItem implements PickerItemSource<h_2>
{
    private h_2 item;

    public PickerItem(h_2 item)
    {
        this.item = item;
    }

    @Override
    public String a()
    {
        return item.toString();
    }

    @Override
    public h_2 get()
    {
        return item;
    }
}
