/*
 * A compound search row: a horizontal LinearLayout that inflates a title TextView and a city
 * TextView into itself. Construction runs in a fixed order. initialize sets the layout, background
 * and language, then inflates the children. Only after that does setAttributes apply the
 * SearchInput XML attributes to the already-found title. Callers change the displayed city through
 * setCity.
 */
package ir.belvonix.samix.masood.iran141.view;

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

@SuppressWarnings("unused")
public class SearchCityView extends LinearLayout
{
    private Context mContext;

    private TextView title, cityInput;

    public SearchCityView(Context context) {
        this(context, null);
    }

    public SearchCityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors funnel here. initialize must run before
     * setAttributes, because the attribute loop writes into title, which only exists after
     * inflation.
     */
    public SearchCityView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialize();
        setAttributes(attrs);
    }

    private void initialize()
    {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Minimum height of 70 dp, converted to pixels for the current screen density.
        setMinimumHeight(LayoutRelated.dipsToPix(mContext, 70));

        setBackgroundResource(R.drawable.contact_us_input_bg);

        // Run before inflating, so that the inflated child views pick up the language set by
        // MyApplication.
        MyApplication.checkLanguage(mContext);

        // Inflating with this as the root attaches the layout's views directly into this
        // LinearLayout, so the returned view is this layout itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_city_view, this);

        title = view.findViewById(R.id.search_title);
        cityInput = view.findViewById(R.id.search_input);
    }

    private void setAttributes(AttributeSet as){

        // Null attrs, from the one-argument constructor, yields an array with no indices, so the
        // loop below does nothing.
        TypedArray ta = getContext().obtainStyledAttributes(as, R.styleable.SearchInput);
        try
        {
            int indexCount = ta.getIndexCount();
            // Loops only over the attributes actually set in XML; any attribute not listed in a
            // case is ignored.
            for (int i = 0; i < indexCount; i++)
            {
                int attr = ta.getIndex(i);
                switch (attr)
                {
                    case R.styleable.SearchInput_searchEndIcon:
                    {
                        // icon shown at the end of the title
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null, ta.getDrawable(attr), null);
                        break;
                    }
                    case R.styleable.SearchInput_searchTitle:
                    {
                        // title text
                        title.setText(ta.getString(attr));
                        break;
                    }
                }
            }
        }
        finally
        {
            // The TypedArray is recycled even if applying an attribute throws.
            ta.recycle();
        }
    }

    /**
     * Replaces the city text; it does not touch the title.
     */
    public void setCity(String cityName){
        cityInput.setText(cityName);
    }

}
