/*
 * Stand-in for the picker view library that the app's dialogs use, which no registry serves: a
 * NumberPicker that shows the items' texts and lets the user choose one.
 */
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends NumberPicker {

    /**
     * An entry of the picker and the text it shows.
     */
    public interface PickerItem {
        String getText();
    }

    private final List<PickerItem> items = new ArrayList<>();

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows items; listener, which may be null, hears each change of the chosen position.
     */
    public void setItems(List<? extends PickerItem> items, OnValueChangeListener listener) {
        this.items.clear();
        this.items.addAll(items);
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getText();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, texts.length - 1));
        setDisplayedValues(texts.length > 0 ? texts : null);
        setOnValueChangedListener(listener);
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    /**
     * The chosen item, or null when there is none.
     */
    public <T extends PickerItem> T getSelectedItem(Class<T> cls) {
        return items.isEmpty() ? null : cls.cast(items.get(getValue()));
    }
}
