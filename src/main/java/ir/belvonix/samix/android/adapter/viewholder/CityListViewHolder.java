/*
 * Caches a city row's checkable name view so it is looked up once per inflated row.
 */
package ir.belvonix.samix.android.adapter.viewholder;

import android.widget.CheckedTextView;

public class CityListViewHolder {
    public CheckedTextView name;
}
