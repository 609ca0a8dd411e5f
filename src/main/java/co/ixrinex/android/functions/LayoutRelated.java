/*
 * Converts density-independent pixels to whole screen pixels using the context's display metrics.
 */
package co.ixrinex.android.functions;

import android.content.Context;
import android.util.TypedValue;

public class LayoutRelated {

    public static int dipsToPix(Context context, float dips) {
        // Rounds to nearest: 5 dp at density 1.5 is 7.5 pixels, returned as 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics()));
    }
}
