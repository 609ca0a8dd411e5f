/*
 * Checks how LayerAdapter marks and reports layers. With the adapter built from 19, only row 4 is
 * drawn sky blue and every other title white. Each row click reaches onFilterSelected with the
 * index the adapter gives it.
 */
package ir.belvonix.samix.masood.iran141.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.dialogs.callbacks.AbstractDialogCallbacks;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LayerAdapterTest {

    @Test
    public void aRowSelectsItsLayerAloneAndATapOnTheSelectedOneSelectsNone() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> chosen = new ArrayList<>();
        LayerAdapter adapter = new LayerAdapter(context, 19, new AbstractDialogCallbacks() {
            @Override
            public void onFilterSelected(int filterIndex) {
                chosen.add(filterIndex);
            }
        });
        FrameLayout parent = new FrameLayout(context);
        int sky = ContextCompat.getColor(context, R.color.colorSkyBlue);
        for (int position = 0; position < adapter.getCount(); position++)
            assertEquals(position == 4 ? sky : 0xFFFFFFFF, ((TextView) adapter.getView(position, null, parent)
                    .findViewById(R.id.tv_title)).getCurrentTextColor());

        // Row 4 is already selected, so its click reports -1, meaning none. Rows 14 and 5 then
        // report 15 and 3, so row positions and filter indices differ.
        adapter.getView(4, null, parent).performClick();
        adapter.getView(14, null, parent).performClick();
        adapter.getView(5, null, parent).performClick();
        assertEquals(Arrays.asList(-1, 15, 3), chosen);
    }
}
