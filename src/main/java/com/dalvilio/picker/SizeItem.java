package com.dalvilio.picker;

import top.defaults.camera.Size;

public class SizeItem implements PickerItemSource<Size>
{
    private Size size;

    public SizeItem(Size size)
    {
        this.size = size;
    }

    @Override
    public String getText()
    {
        // Joins the width and height with " * ", so 4 and 3 give "4 * 3".
        return size.getWidth() + " * " + size.getHeight();
    }

    @Override
    public Size get()
    {
        return size;
    }
}
