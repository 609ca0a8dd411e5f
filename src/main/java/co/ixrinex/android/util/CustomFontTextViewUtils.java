package co.ixrinex.android.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

public class CustomFontTextViewUtils {

    /**
     * Sets the typeface on the paint; a bold or italic style the paint had and the typeface lacks
     * is faked (fake bold, skew).
     */
    public static void setTypeface(TextPaint paint, Typeface typeface) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
        int missing = oldStyle & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    /** Gives the view the app font in the style (e.g. android:textStyle) it has now. */
    public static void setTypeface(TextView view) {
        Typeface current = view.getTypeface();
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        view.setTypeface(CustomFontTypefaceManager.obtainTypeface(view.getContext(),
                (int) view.getTextSize(), view.getGravity(), style), style);
    }
}
