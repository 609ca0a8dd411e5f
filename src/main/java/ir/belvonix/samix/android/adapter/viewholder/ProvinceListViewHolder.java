/*
 * Caches a province row's name view so recycled rows skip the view lookup.
 */
package ir.belvonix.samix.android.adapter.viewholder;

import android.widget.TextView;

public class ProvinceListViewHolder {
    public TextView title;
}
