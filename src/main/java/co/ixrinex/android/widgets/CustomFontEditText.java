/*
 * Inflates as a normal AppCompatEditText, then hands itself to CustomFontTextViewUtils, which
 * swaps in the shared app font and keeps the XML style.
 */
package co.ixrinex.android.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import co.ixrinex.android.util.CustomFontTextViewUtils;

/**
 * Draws its text with the app font.
 */
public class CustomFontEditText extends AppCompatEditText {

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must follow super, so the style from the XML attributes is already applied when it is
        // read.
        CustomFontTextViewUtils.setTypeface(this);
    }
}
