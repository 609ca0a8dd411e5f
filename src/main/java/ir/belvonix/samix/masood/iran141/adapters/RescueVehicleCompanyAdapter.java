/*
 * Lists rescue-vehicle companies, each row showing origin name, title, description and tappable
 * phone numbers. Each row is inflated from the given layout, and the Tell string is split on
 * spaces into one TextView per number. Tapping a number opens the dialer with a tel: URI for that
 * token. Rows alternate white and light gray and carry a click listener that records their
 * position.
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
import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class RescueVehicleCompanyAdapter extends ArrayAdapter{
    /**
     * The constructor replaces this with the caller's list, the same one given to ArrayAdapter.
     */
    private ArrayList<RescueVehicleCompany> items = new ArrayList<>();
    private Context mContext;
    private int resource;

    public RescueVehicleCompanyAdapter(Context mContext, int resource, ArrayList<RescueVehicleCompany> items) {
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
        // Returns the company's hash code rather than the object.
        return items.get(position).hashCode();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyApplication.checkLanguage(mContext);
        // Inflating anew on every call keeps tellContainer free of numbers from earlier bindings.
        final View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        viewHolder.mOriginName.setText(items.get(position).OrigionName);
        viewHolder.mTitle.setText(items.get(position).Title);
        viewHolder.mDescription.setText(items.get(position).Description);
        String numbers = items.get(position).Tell;
        // Tell must be non-null for the tokenizer. "123 456" adds two number views, and an empty
        // string adds none.
        StringTokenizer st = new StringTokenizer(numbers, " ");

        while (st.hasMoreElements()) {
            TextView number = new TextView(mContext);
            // Final so the anonymous listener can capture this token.
            final String phoneNumber = st.nextToken();

            number.setText(phoneNumber);
            number.setTextSize(19);
            number.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK on the intent allows starting the dialer from a non-Activity
                    // context.
                    mContext.startActivity(intent);
                }
            });

            viewHolder.tellContainer.addView(number);
        }

        view.setOnClickListener(new ClickListener(position));
        // Position 4 gives 4 % 2 = 0 and a white row, while position 5 gives a light gray row.
        view.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.LTGRAY);

        return view;
    }

    private class ClickListener implements View.OnClickListener{
        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Looks up the four child views once per inflated row, and is stored as the row's tag.
     */
    private class ViewHolder{
        public TextView mOriginName;
        public TextView mTitle;
        public TextView mDescription;
        public LinearLayout tellContainer;


        public ViewHolder(View view) {
            mOriginName = (TextView) view.findViewById(R.id.tv_rvc_origin);
            mTitle = (TextView) view.findViewById(R.id.tv_rvc_title);
            mDescription = (TextView) view.findViewById(R.id.tv_rvc_description);
            tellContainer = (LinearLayout) view.findViewById(R.id.tv_rvc_tell_container);
        }
    }
}
