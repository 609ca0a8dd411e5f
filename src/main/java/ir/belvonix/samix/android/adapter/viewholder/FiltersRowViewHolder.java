/*
 * Holds a filter row's checkable title view for reuse when the row is recycled.
 */
package ir.belvonix.samix.android.adapter.viewholder;

import android.widget.CheckedTextView;

public class FiltersRowViewHolder {
    public CheckedTextView filterTitle;
}
