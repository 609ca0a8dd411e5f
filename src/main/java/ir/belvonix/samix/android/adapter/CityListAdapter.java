/*
 * Shows cities as checkable rows, ticking the one whose id equals the id given at construction,
 * and reports taps through an optional Callbacks object. Each row keeps a CityListViewHolder in
 * its tag, so the name view is looked up only when the row is first inflated.
 */
package ir.belvonix.samix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.adapter.viewholder.CityListViewHolder;
import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public class CityListAdapter extends ArrayAdapter<CityModel> {

    private Context            context;
    private int                resource;
    private ArrayList<CityModel> cities;
    private LayoutInflater mInflater;
    /**
     * Set only in the constructor and never changed, so a different selection shows only once a
     * new adapter is built.
     */
    private long selectedCityId;

    public interface Callbacks{
        public void itemSelected(CityModel city);
    }

    /**
     * May stay null; row taps then do nothing.
     */
    private Callbacks callbacks;

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public CityListAdapter(Context context, int textViewResourceId,
                       ArrayList<CityModel> objects, long selectedCityId) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.resource = textViewResourceId;
        this.cities = objects;
        this.mInflater = LayoutInflater.from(context);
        this.selectedCityId = selectedCityId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final CityListViewHolder holder;
        if (row == null) {
            holder = new CityListViewHolder();
            // Runs only for newly inflated rows, before inflation; recycled rows skip it.
            MyApplication.checkLanguage(context);
            row = mInflater.inflate(resource, parent, false);

            holder.name = (CheckedTextView) row.findViewById(R.id.city_name);
            row.setTag(holder);
        } else {
            holder = (CityListViewHolder) row.getTag();
        }
        CityModel item = cities.get(position);
        holder.name.setText(item.name);
        holder.name.setChecked(item.id == selectedCityId);
        // A new listener is set on every bind because a recycled row may now show a different
        // position.
        row.setOnClickListener(new ClickListener(position));
        return row;
    }

    private class ClickListener implements android.view.View.OnClickListener {
        int position;

        public ClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            if(callbacks!=null){
                callbacks.itemSelected(cities.get(position));
            }
        }
    }
}
