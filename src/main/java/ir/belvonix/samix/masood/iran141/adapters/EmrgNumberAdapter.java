/*
 * Shows a list of named entries, each with a row of tappable phone numbers, and tapping a number
 * opens the dialer with that number filled in. For each row, getView inflates the given layout
 * resource, sets the title from Name, and splits Desc on spaces into one TextView per number
 * inside the row's container. Rows alternate white and light gray backgrounds by position.
 */
package ir.belvonix.samix.masood.iran141.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EmrgNumberAdapter extends ArrayAdapter{
    /**
     * The constructor replaces this initial list with the caller's list, so the adapter reads the
     * same list the base ArrayAdapter holds.
     */
    private ArrayList<EmrgNumber> items = new ArrayList<>();
    private Context mContext;
    private int resource;

    public EmrgNumberAdapter(Context mContext, int resource, ArrayList<EmrgNumber> items) {
        super(mContext, resource, items);
        this.items = items;
        this.mContext = mContext;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's hash code, not the EmrgNumber object itself.
        return items.get(position).hashCode();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyApplication.checkLanguage(mContext);
        // convertView is not used, so each call inflates a new row and the number container starts
        // empty, and numbers from an earlier binding never pile up.
        final View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        viewHolder.mTitleView.setText(items.get(position).Name);

        String numbers = items.get(position).Desc;
        // Runs of spaces produce no empty tokens, so "110 115" gives two number views and an empty
        // Desc gives none.
        StringTokenizer st = new StringTokenizer(numbers, " ");

        while (st.hasMoreElements()) {
            TextView number = new TextView(mContext);
            // Final so the click listener below dials exactly this token.
            final String phoneNumber = st.nextToken();

            number.setText(phoneNumber);
            number.setTextSize(19);
            number.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+phoneNumber));
                    // NEW_TASK lets startActivity work even when mContext is not an Activity
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            viewHolder.mNumberViewContainer.addView(number);
        }

        // Even positions are white and odd ones light gray, so position 3 gives 3 % 2 = 1 and a
        // light gray row.
        view.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.LTGRAY);

        return view;
    }

    /**
     * Holds the title and number-container lookups for one inflated row, stored as the view's tag.
     */
    private class ViewHolder{
        public TextView mTitleView;
        public LinearLayout mNumberViewContainer;

        public ViewHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.tv_emrg_title);
            mNumberViewContainer = (LinearLayout) view.findViewById(R.id.tv_emrg_number_container);
        }
    }
}
