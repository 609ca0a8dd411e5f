/*
 * A text span that applies one typeface, obtained from CustomFontTypefaceManager when the span is
 * built, to both drawing and measuring. Using the same typeface for both keeps the measured widths
 * and line breaks in step with the glyphs that are drawn. The span holds no other state.
 */
package co.ixrinex.android.styles;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import co.ixrinex.android.util.CustomFontTextViewUtils;
import co.ixrinex.android.util.CustomFontTypefaceManager;

public class CustomFontTypefaceSpan extends MetricAffectingSpan{
    private final Typeface mTypeface;

    public CustomFontTypefaceSpan (Context context){
        // Uses 20 as the text size when none is given.
        this(context, 20);
    }

    public CustomFontTypefaceSpan(Context context, int textSize) {
        mTypeface = CustomFontTypefaceManager.obtainTypeface(context, textSize);
    }

    public CustomFontTypefaceSpan(Context context, int textSize, int alignment, int style) {
        mTypeface = CustomFontTypefaceManager.obtainTypeface(context, textSize, alignment, style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        CustomFontTextViewUtils.setTypeface(ds, mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring must use the same typeface as drawing, or layout widths would be computed for
        // a different font.
        CustomFontTextViewUtils.setTypeface(p, mTypeface);
    }
}
