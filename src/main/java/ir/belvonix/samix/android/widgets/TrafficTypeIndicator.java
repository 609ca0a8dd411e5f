/*
 * Builds a horizontal row that inflates a caption and three indicator views into itself, then
 * styles them from XML attributes. Each constructor funnels into the three-argument one, which
 * must run initialize before setAttributes because the attribute handling writes to the view
 * fields that initialize fills. It reads three attributes: the caption text, one background
 * resource shared by all three indicators, and a selected count that resizes or reveals
 * indicators.
 */
package ir.belvonix.samix.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import co.ixrinex.android.functions.LayoutRelated;
import co.ixrinex.android.widgets.CustomFontTextView;

import ir.belvonix.samix.android.R;

public class TrafficTypeIndicator extends LinearLayout {

    private CustomFontTextView title;
    private View firstIndicator, secondIndicator, thirdIndicator;

    /**
     * Both constants go through LayoutRelated.dipsToPix before use and are never applied directly
     * as pixel sizes.
     */
    private final int INDICATOR_HEIGHT = 11;
    private final int INDICATOR_WEIGHT = 45;

    public TrafficTypeIndicator(Context context) {
        this(context, null);
    }

    public TrafficTypeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrafficTypeIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        setAttributes(attrs);
    }

    private void setAttributes(AttributeSet attrs) {
        // Only attributes actually set on the tag are visited, so unset ones leave the inflated
        // layout untouched; with null attrs the loop runs zero times.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TrafficTypeIndicator);
        try {
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.TrafficTypeIndicator_indicatorCaption:
                        title.setText(a.getString(attr));
                        break;
                    case R.styleable.TrafficTypeIndicator_indicatorColor:
                        // A missing resource id yields 0, which clears each indicator's
                        // background.
                        firstIndicator.setBackgroundResource(a.getResourceId(attr, 0));
                        secondIndicator.setBackgroundResource(a.getResourceId(attr, 0));
                        thirdIndicator.setBackgroundResource(a.getResourceId(attr, 0));
                        break;
                    case R.styleable.TrafficTypeIndicator_indicatorSelectedCount:
                        // Any value other than -1 or 3, including the default 1, matches neither
                        // case and changes nothing.
                        int selectedCount = a.getInt(attr, 1);
                        switch (selectedCount) {
                            case -1:
                                // For -1 the first indicator becomes square, 11 by 11, with 45 -
                                // 28 = 17 as margin on each horizontal side.
                                firstIndicator.getLayoutParams().height = LayoutRelated.dipsToPix(getContext(), INDICATOR_HEIGHT);
                                firstIndicator.getLayoutParams().width = LayoutRelated.dipsToPix(getContext(), INDICATOR_HEIGHT);
                                // The cast assumes the indicator's parent is a LinearLayout;
                                // otherwise a ClassCastException is thrown.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstIndicator.getLayoutParams();
                                params.setMargins(LayoutRelated.dipsToPix(getContext(), INDICATOR_WEIGHT - 28), 0, LayoutRelated.dipsToPix(getContext(), INDICATOR_WEIGHT - 28), 0);
                                break;
                            case 3:
                                // For 3 the first indicator narrows to 45 - 30 = 15 and the other
                                // two are made visible.
                                firstIndicator.getLayoutParams().width = LayoutRelated.dipsToPix(getContext(), INDICATOR_WEIGHT - 30);
                                secondIndicator.setVisibility(View.VISIBLE);
                                thirdIndicator.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                }
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            a.recycle();
        }
    }

    private void initialize() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Inflating with this as root attaches the layout's views as children of this row and
        // returns this, so the lookups search the widget itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.traffic_type_indicator, this);
        title = (CustomFontTextView) view.findViewById(R.id.title);
        firstIndicator = view.findViewById(R.id.first_indicator_color);
        secondIndicator = view.findViewById(R.id.second_indicator_color);
        thirdIndicator = view.findViewById(R.id.third_indicator_color);
    }
}
