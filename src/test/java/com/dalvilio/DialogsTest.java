/*
 * Drives real DialogFragments inside a MainActivity that Robolectric has created, started and
 * resumed. Showing or dismissing a fragment only queues work on the paused main looper, so each
 * step calls idle before it looks at views or dialogs. Listener calls are appended to heard as
 * short strings, so one equality check proves both which callbacks ran and their order.
 */
package com.dalvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.dalvilio.imagepicker.dialoge.PickerDialog;
import com.dalvilio.imagepicker.dialoge.SimplePickerDialog;
import com.dalvilio.picker.PickerItem;
import com.dalvilio.picker.PickerUtils;
import com.dalvilio.picker.SizeItem;
import com.dalvilio.prompt.PhotoPrompt;
import com.dalvilio.upload.utils.PhotoPickListener;
import com.inshaee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import top.defaults.camera.AspectRatio;
import top.defaults.camera.Size;
import top.defaults.view.PickerView;

/** The photo prompt and the simple picker dialog, shown from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragmentManager fragments;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragments = activity.getSupportFragmentManager();
    }

    private void idle() {
        // Runs every task queued on the main looper, including fragment transactions and
        // dismissals.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoPromptSizesItselfAndAnswersBothOptions() {
        PhotoPrompt prompt = new PhotoPrompt();
        List<Dialog> dialogs = new ArrayList<>();
        // The listener is set before show, so it is in place by the time the views are clicked.
        prompt.listener = new PhotoPickListener() {
            @Override
            public void openCamera(Dialog dialog) {
                heard.add("camera");
                dialogs.add(dialog);
            }

            @Override
            public void openGallery(Dialog dialog) {
                heard.add("gallery");
                dialogs.add(dialog);
            }
        };
        prompt.show(fragments, "photo");
        idle();

        // The prompt can't be closed by back or by a touch outside it.
        assertFalse(prompt.isCancelable());
        WindowManager.LayoutParams size = prompt.getDialog().getWindow().getAttributes();
        // The expected width is 0.8 of the screen cut to an int, so 1080 pixels give 864. The
        // height is the WRAP_CONTENT constant itself, not a share of the screen.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f), size.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, size.height);

        prompt.getView().findViewById(R.id.tv_camera).performClick();
        prompt.getView().findViewById(R.id.tv_gallery).performClick();
        assertEquals(List.of("camera", "gallery"), heard);
        // Both clicks hand over the prompt's own dialog, and it is still there after the first
        // click, so the prompt does not close itself on a click.
        assertSame(prompt.getDialog(), dialogs.get(0));
        assertSame(prompt.getDialog(), dialogs.get(1));
    }

    @Test
    public void pickerShowsSizesAndAnswersDoneAndCancel() {
        // Each Size is wrapped in a SizeItem, keeping the list's order.
        List<SizeItem> sizes = PickerUtils.mapItems(List.of(new Size(4, 3), new Size(16, 9), new Size(1, 1)), SizeItem::new);
        SimplePickerDialog<SizeItem> dialog = SimplePickerDialog.newInstance(new PickerDialog.Listener<SizeItem>() {
            @Override
            public void onDone(PickerDialog<SizeItem> picker) {
                Size chosen = picker.getSelectedItem(SizeItem.class).get();
                heard.add("done " + chosen.getWidth() + "x" + chosen.getHeight());
            }

            @Override
            public void onCancel(PickerDialog<SizeItem> picker) {
                heard.add("cancel");
            }
        });
        dialog.setItems(sizes);
        // findItem returns the SizeItem holding an equal Size, here the second one, so the picker
        // opens at index 1.
        dialog.setSelectedItem(PickerUtils.findItem(sizes, new Size(16, 9)));
        dialog.show(fragments, "sizes");
        idle();

        PickerView view = dialog.getView().findViewById(R.id.pickerView);
        // SizeItem shows each size as width, " * ", height.
        assertArrayEquals(new String[] {"4 * 3", "16 * 9", "1 * 1"}, view.getDisplayedValues());
        assertEquals(1, view.getValue());
        // Moves the selection to 1x1 as a scroll would. onDone reads the selection from the picker
        // at that moment.
        view.setValue(2);
        dialog.getView().findViewById(R.id.done).performClick();
        idle();
        assertEquals(List.of("done 1x1"), heard);
        // After done and an idle, the fragment is dismissed and holds no dialog.
        assertNull(dialog.getDialog());

        List<PickerItem> ratios = PickerUtils.mapItems(List.of(new AspectRatio(4, 3), new AspectRatio(16, 9)), PickerItem::new);
        SimplePickerDialog<PickerItem> ratioDialog = SimplePickerDialog.newInstance(new PickerDialog.Listener<PickerItem>() {
            @Override
            public void onDone(PickerDialog<PickerItem> picker) {
                heard.add("done");
            }

            @Override
            public void onCancel(PickerDialog<PickerItem> picker) {
                // Nothing moved this wheel, so cancel still reports the preselected 16:9.
                heard.add("cancel " + picker.getSelectedItem(PickerItem.class).getText());
            }
        });
        ratioDialog.setItems(ratios);
        ratioDialog.setSelectedItem(PickerUtils.findItem(ratios, new AspectRatio(16, 9)));
        ratioDialog.show(fragments, "ratios");
        idle();
        ratioDialog.getView().findViewById(R.id.cancel).performClick();
        idle();
        // heard still holds the first picker's entry, so the list shows both pickers' calls in
        // order.
        assertEquals(List.of("done 1x1", "cancel 16:9"), heard);
        assertNull(ratioDialog.getDialog());

        // Recreated with the activity, as on rotation: the restored picker has no items and closes
        SimplePickerDialog<SizeItem> shown = SimplePickerDialog.newInstance(null);
        shown.setItems(sizes);
        shown.show(fragments, "shown");
        idle();
        // recreate destroys MainActivity and builds a new one, whose fragment manager restores the
        // shown picker from saved state.
        controller.recreate();
        idle();
        // The lookup goes through controller.get(), the recreated activity. fragments still
        // belongs to the destroyed one.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("shown"));
    }

    @Test
    public void pickerUtilsRules() {
        List<SizeItem> sizes = PickerUtils.mapItems(List.of(new Size(4, 3), new Size(16, 9)), SizeItem::new);
        // mapItems keeps each source value, and get returns it.
        assertEquals(new Size(4, 3), sizes.get(0).get());
        assertEquals(new Size(16, 9), sizes.get(1).get());
        // findItem matches by equals and returns the list's own instance.
        assertSame(sizes.get(1), PickerUtils.findItem(sizes, new Size(16, 9)));
        assertNull(PickerUtils.findItem(sizes, new Size(2, 1)));
        // A null value or a null list yields null rather than an exception.
        assertNull(PickerUtils.findItem(sizes, null));
        assertNull(PickerUtils.findItem((List<SizeItem>) null, new Size(4, 3)));
    }
}
