/*
 * Caches a news row's views; share is set only in podcast mode and otherwise stays null.
 */
package ir.belvonix.samix.android.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class NewsRowViewHolder {
    public TextView  title;
    public TextView  time;
    public TextView  date;
    public ImageView photo;
    public ImageView share;
}
