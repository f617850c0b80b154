package com.dalvilio.picker;

import top.defaults.camera.AspectRatio;

/**
 * Adapts an AspectRatio value to a picker entry whose label is its toString().
 */
public class PickerItem implements PickerItemSource<AspectRatio>
{
    private AspectRatio item;

    public PickerItem(AspectRatio item)
    {
        this.item = item;
    }

    @Override
    public String getText()
    {
        return item.toString();
    }

    @Override
    public AspectRatio get()
    {
        return item;
    }
}
