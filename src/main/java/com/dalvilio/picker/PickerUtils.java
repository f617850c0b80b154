/*
 * Links picker entries to their backing values: one helper wraps each value through a mapper, and
 * the other finds the entry whose value equals a given one.
 */
package com.dalvilio.picker;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PickerUtils
{
    static
    {
        String applicationDir = Environment.getExternalStorageDirectory().getPath() + "/0/dev/CameraApp";
    }

    public static <U, T extends PickerItemSource<U>> T findItem(Collection<T> collection, U item)
    {
        if (collection == null || item == null)
            return null;

        for (T t : collection)
        {
            // The first entry whose value is equal wins, so with duplicate values the earlier
            // entry is returned.
            if (t.get().equals(item))
                return t;
        }

        return null;
    }

    public static <T, W extends PickerItemSource<T>> List<W> mapItems(Collection<T> items, PickerItemSource.ItemMapper<T, W> mapper)
    {
        List<W> result = new ArrayList<>();

        // A null items collection throws here, whereas findItem returns null for null input.
        for (T item : items)
        {
            result.add(mapper.map(item));
        }

        return result;
    }
}
