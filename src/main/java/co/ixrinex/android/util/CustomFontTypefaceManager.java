package co.ixrinex.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;

/**
 * Loads the app font from the assets once and keeps one Typeface per style (Typeface.NORMAL,
 * BOLD, ITALIC, BOLD_ITALIC). A Typeface carries no size or alignment, so textSize and alignment
 * (a Gravity value) do not change which face is returned.
 */
public class CustomFontTypefaceManager {
    private static final String FONT_ASSET = "fonts/custom_font.ttf";
    private static final SparseArray<Typeface> sTypefaces = new SparseArray<>();

    public static Typeface obtainTypeface(Context context, int textSize) {
        return obtainTypeface(context, textSize, Gravity.NO_GRAVITY, Typeface.NORMAL);
    }

    public static synchronized Typeface obtainTypeface(Context context, int textSize, int alignment,
                                                       int style) {
        Typeface typeface = sTypefaces.get(style);
        if (typeface == null) {
            Typeface base = sTypefaces.get(Typeface.NORMAL);
            if (base == null) {
                base = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
                sTypefaces.put(Typeface.NORMAL, base);
            }
            typeface = style == Typeface.NORMAL ? base : Typeface.create(base, style);
            sTypefaces.put(style, typeface);
        }
        return typeface;
    }
}
