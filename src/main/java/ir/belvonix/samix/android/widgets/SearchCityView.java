/*
 * A horizontal, vertically centred row that inflates the search_city_view layout into itself and
 * exposes a title label and a city label. The three-argument constructor does the work. Outside
 * the layout editor it first sets up the row and finds both TextViews, then applies the
 * SearchInput styleable attributes to the title. That order matters because the attributes write
 * into views that must already exist. Callers then push the chosen city name in through setCity.
 */
package ir.belvonix.samix.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ixrinex.android.functions.LayoutRelated;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;

public class SearchCityView extends LinearLayout {

    private TextView title;
    private TextView cityInput;
    /**
     * Holds the same Context that is passed to super; it is used for sizing, the language check
     * and inflation.
     */
    private Context mContext;

    public SearchCityView(Context context) {

        this(context, null);
    }

    public SearchCityView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public SearchCityView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        mContext = context;

        // isInEditMode is true in the layout editor preview, where nothing is inflated and title
        // and cityInput stay null.
        if (!isInEditMode()) {
            initialize();
            // Must follow initialize, because each handled attribute writes into title.
            setAttributes(attrs);
        }
    }

    private void initialize() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(LayoutRelated.dipsToPix(mContext, 70.0F));
        setBackgroundResource(R.drawable.contact_us_input_bg);
        // Runs before inflation, so the inflated views are created only after the language check.
        MyApplication.checkLanguage(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the inflated children to this row and returns the row
        // itself, so the lookups below search those children.
        View view = inflater.inflate(R.layout.search_city_view, this);
        title = (TextView) view.findViewById(R.id.search_title);
        cityInput = (TextView) view.findViewById(R.id.search_input);

    }

    private void setAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SearchInput);
        try {
            int indexCount = attributes.getIndexCount();
            // Only attributes set on the tag are visited; a tag with just searchTitle gives an
            // index count of 1, and any other attribute falls to default and is ignored.
            for (int index = 0; index < indexCount; index++) {
                int attr = attributes.getIndex(index);
                switch (attr) {
                    case R.styleable.SearchInput_searchEndIcon: // icon shown at the end of the title
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null, attributes.getDrawable(attr), null);
                        break;
                    case R.styleable.SearchInput_searchTitle: // title text
                        title.setText(attributes.getString(attr));
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Recycling in finally releases the TypedArray even if getDrawable or getString
            // throws.
            attributes.recycle();
        }
    }

    /**
     * Replaces the city label text; this relies on initialize having found cityInput.
     */
    public void setCity(String cityName) {
        cityInput.setText(cityName);
    }
}
