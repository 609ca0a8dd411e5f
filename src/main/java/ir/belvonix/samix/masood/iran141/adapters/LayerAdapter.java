/*
 * Backs a list of map layer filters in which at most one layer is selected. Titles and their
 * selected and unselected icons come from parallel resource arrays indexed by list position.
 * getProperId turns a position into a PointModel.Types id, which is compared with selectedItem to
 * choose the icon, circle background and text color. Clicking a row toggles that id as the
 * selection or clears it to -1, reports the result through onFilterSelected and calls
 * notifyDataSetChanged so every row redraws. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package ir.belvonix.samix.masood.iran141.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.ixrinex.android.util.DialogUtils;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.models.PointModel;

public class LayerAdapter extends BaseAdapter {

    /**
     * Receives the new selection after each click, including -1 when the selection is cleared.
     */
    private DialogUtils.Callbacks mCallbacks;

    private String[] leftDrawerTitles;
    /**
     * Both icon arrays are read at the same position as leftDrawerTitles, so the three resources
     * must list their entries in the same order.
     */
    private TypedArray leftDrawerIconsUnselected;
    private TypedArray leftDrawerIconsSelected;

    /**
     * Holds a layer id from getProperId rather than a list position, or -1 for no selection; the
     * constructor's value is stored unchecked.
     */
    private int selectedItem;

    private Context mContext;

    public LayerAdapter(Context context, int selectedItem, DialogUtils.Callbacks callbacks) {
        leftDrawerTitles = context.getResources().getStringArray(R.array.left_drawer_titles);
        leftDrawerIconsUnselected = context.getResources().obtainTypedArray(R.array.left_drawer_icons_unselected);
        leftDrawerIconsSelected = context.getResources().obtainTypedArray(R.array.left_drawer_icons_selected);
        this.selectedItem = selectedItem;
        this.mCallbacks = callbacks;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The row count follows the titles array only.
        return leftDrawerTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return leftDrawerTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        MyApplication.checkLanguage(mContext);
        View view;
        // A row is inflated and tagged only when there is nothing to recycle. Otherwise the stored
        // holder is reused, so every step below must reset each property, because a recycled row
        // may still show another position's state.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Selection is tested by id: if selectedItem equals getProperId(3), only the row at
        // position 3 gets the selected icon, blue circle and sky-blue title.
        viewHolder.mIconView.setImageDrawable(selectedItem == getProperId(position) ?
                leftDrawerIconsSelected.getDrawable(position) : leftDrawerIconsUnselected.getDrawable(position));

        viewHolder.mIconView.setBackground(ContextCompat.getDrawable(
                mContext.getApplicationContext(),
                selectedItem == getProperId(position)?
                R.drawable.circle_blue_background : R.drawable.circle_white_background));

        viewHolder.mTitleView.setText(leftDrawerTitles[position]);
        if(selectedItem == getProperId(position)) {
            viewHolder.mTitleView.setTextColor(ContextCompat.getColor(
                    mContext.getApplicationContext(), R.color.colorSkyBlue));
        }else{
            viewHolder.mTitleView.setTextColor(Color.WHITE);
        }

        // A new listener is built on each bind, capturing this row's position and replacing any
        // listener left on a recycled view.
        view.setOnClickListener(new ClickListener(position));

        return view;
    }

    private class ClickListener implements View.OnClickListener{
        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the row whose id is already selected sets -1, and any other row selects its
            // own id. For example, with selectedItem = getProperId(0), tapping position 0 gives -1
            // and tapping position 2 gives getProperId(2).
            selectedItem = selectedItem == getProperId(position) ? -1 : getProperId(position);
            mCallbacks.onFilterSelected(selectedItem);
            // Redraws all rows so the previously selected row loses its highlight.
            notifyDataSetChanged();
        }
    }

    // Maps a list position to its layer id
    public Integer getProperId(int position){
        // Positions 0 to 14 each map to one type, and any other position falls back to CAMERA, so
        // such a row compares equal to position 0's id.
        switch (position){
            case 0:
                return PointModel.Types.CAMERA;
            case 1:
                return PointModel.Types.TRAFFIC_COUNTER;
            case 2:
                return PointModel.Types.ROAD_WORKSHOP;
            case 3:
                return PointModel.Types.OBSTRUCTION;
            case 4:
                return PointModel.Types.RESCUE_VEHICLES;
            case 5:
                return PointModel.Types.WEATHER;
            case 6:
                return PointModel.Types.GAS_STATION;
            case 7:
                return PointModel.Types.COMPLEX_SERVICE;
            case 8:
                return PointModel.Types.MOSQUE;
            case 9:
                return PointModel.Types.ACCIDENT;
            case 10:
                return PointModel.Types.REDUCE_SPEED;
            case 11:
                return PointModel.Types.TOLL_HOUSE;
            case 12:
                return PointModel.Types.HOSPITAL;
            case 13:
                return PointModel.Types.RESCUE_BASES;
            case 14:
                return PointModel.Types.REPAIRE_DISTANCE;
            default:
                return PointModel.Types.CAMERA;


        }
    }

    /**
     * Caches the icon and title lookups so a recycled row skips findViewById.
     */
    private class ViewHolder {
        public View mView;
        public final ImageView mIconView;
        public final TextView mTitleView;

        public ViewHolder(View view) {
            mView = view;
            mIconView = (ImageView) view.findViewById(R.id.iv_icon);
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
