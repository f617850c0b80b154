package com.dalvilio.picker;

import top.defaults.camera.z;

public class SizeItem implements PickerItemSource<z>
{
    private z size;

    public SizeItem(z size)
    {
        this.size = size;
    }

    @Override
    public String a()
    {
        // Joins i() and h() with " * ", so i()=4 and h()=3 gives "4 * 3".
        return size.i() + " * " + size.h();
    }

    @Override
    public z get()
    {
        return size;
    }
}
