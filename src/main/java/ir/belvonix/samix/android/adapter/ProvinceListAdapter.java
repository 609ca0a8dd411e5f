/*
 * Shows each province's name in a list row. Each row keeps a ProvinceListViewHolder in its tag, so
 * the name view is found only once per inflated row. Rows read from the list passed in at
 * construction, which is also the list given to ArrayAdapter.
 */
package ir.belvonix.samix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.adapter.viewholder.ProvinceListViewHolder;
import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;

public class ProvinceListAdapter extends ArrayAdapter<ProvinceModel> {

    private LayoutInflater      mInflater;
    private Context             mContext;
    private int                 resource;
    private ArrayList<ProvinceModel> provinces;

    public ProvinceListAdapter(Context context, int textViewResourceId, ArrayList<ProvinceModel> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        provinces = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ProvinceListViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated without
        // attaching it to the parent; the list adds it itself.
        if (row == null) {
            holder = new ProvinceListViewHolder();
            MyApplication.checkLanguage(mContext);
            row = mInflater.inflate(resource, parent, false);
            holder.title = (TextView) row.findViewById(R.id.province_name);
            row.setTag(holder);
        } else {
            holder = (ProvinceListViewHolder) row.getTag();
        }
        holder.title.setText(provinces.get(position).name);
        return row;
    }
}
