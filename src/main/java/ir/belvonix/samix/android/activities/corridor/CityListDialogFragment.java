/*
 * Dialog for picking a city from a searchable list, with an optional "my location" entry.
 * newInstance packs the list, selected id, request code and location into arguments. onCreate
 * unpacks them into a master list and a filtered copy, onCreateView wires the adapter to the
 * filtered copy, and each keystroke in the search box filters it again. A pick is reported to the
 * host activity through Callbacks, with the caller's code or with sourceMyLocation for the
 * location entry, and the dialog then closes.
 */
package ir.belvonix.samix.android.activities.corridor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import co.ixrinex.android.widgets.CustomFontEditText;

import com.android.text.AbstractTextWatcher;
import com.google.android.gms.maps.model.LatLng;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseDialogFragment;
import ir.belvonix.samix.android.adapter.CityListAdapter;
import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public class CityListDialogFragment extends BaseDialogFragment {
    private static final String ARG_CITY_LIST = "cityList";
    private static final String ARG_SELECTED_CITY_ID = "selectCityId";
    private static final String ARG_MY_LOCATION_INCLUDED = "myLocationIncluded";
    private static final String ARG_CODE = "code";
    private static final String ARG_MY_LOCATION = "myLocation";


    private LatLng myLocation;
    private CheckedTextView myLocationAsSource;

    private ListView mListView;
    private CityListAdapter mAdapter;
    private CustomFontEditText searchCityInput;
    private CityListAdapter.Callbacks citySelectorCallbacks;

    /**
     * Full list from the arguments; left unchanged after onCreate so every search starts from it.
     */
    private ArrayList<CityModel> citiesList = new ArrayList<>();
    /**
     * The list the adapter displays; doSearch clears and refills it in place so the adapter sees
     * the change.
     */
    private ArrayList<CityModel> searchedList = new ArrayList<>();
    private long selectedCityId;
    private Callbacks callbacks;
    private int code;
    private boolean myLocationIncluded = false;
    /**
     * Code sent with a my-location pick in place of the caller's code.
     */
    private final int sourceMyLocation = 5;

    /**
     * myLocationIncluded is derived from whether myLocation is null, so passing null hides the
     * location entry.
     */
    public static CityListDialogFragment newInstance(long selectedCityId, ArrayList<CityModel> cityList, int code, LatLng myLocation) {
        CityListDialogFragment fragment = new CityListDialogFragment();
        fragment.myLocation = myLocation;
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_CITY_LIST, cityList);
        args.putLong(ARG_SELECTED_CITY_ID, selectedCityId);
        args.putInt(ARG_CODE, code);
        args.putBoolean(ARG_MY_LOCATION_INCLUDED, fragment.myLocation != null);
        args.putParcelable(ARG_MY_LOCATION, myLocation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CityListDialogFragment() {

        // Built in the constructor but reads callbacks and code only when a row is tapped, so the
        // values set in onAttach and onCreate apply.
        citySelectorCallbacks = new CityListAdapter.Callbacks() {
            @Override
            public void itemSelected(CityModel city) {

                if (callbacks != null) callbacks.onItemSelected(city, code);
                dismiss();

            }

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two separate lists are filled, so filtering searchedList leaves citiesList intact for
        // later searches.
        citiesList.addAll(getArguments().<CityModel>getParcelableArrayList(ARG_CITY_LIST));
        searchedList.addAll(getArguments().<CityModel>getParcelableArrayList(ARG_CITY_LIST));
        selectedCityId = getArguments().getLong(ARG_SELECTED_CITY_ID);
        code = getArguments().getInt(ARG_CODE);
        myLocationIncluded = getArguments().getBoolean(ARG_MY_LOCATION_INCLUDED);
        myLocation = getArguments().getParcelable(ARG_MY_LOCATION);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the host does not implement Callbacks, the cast fails and callbacks stays null, so
        // picks only close the dialog.
        try {
            callbacks = (Callbacks) activity;
        }
        catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        MyApplication.checkLanguage(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_city_list_diaglog, container, false);

        myLocationAsSource = (CheckedTextView) rootView.findViewById(R.id.cfct_source_my_location);
        myLocationAsSource.setVisibility(myLocationIncluded ? View.VISIBLE : View.GONE);
        myLocationAsSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myLocation is non-null here because the entry is visible only when
                // myLocationIncluded was set from a non-null location.
                if (callbacks != null)
                    callbacks.onItemSelected(new CityModel(getString(R.string.action_my_location), myLocation.latitude, myLocation.longitude), sourceMyLocation);
                dismiss();
            }
        });
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        mAdapter = new CityListAdapter(mActivity, R.layout.city_list_row_layout, searchedList, selectedCityId);
        mAdapter.setCallbacks(citySelectorCallbacks);
        mListView.setAdapter(mAdapter);
        searchCityInput = (CustomFontEditText) rootView.findViewById(R.id.search_city_input);
        searchCityInput.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                doSearch(s.toString());
            }
        });
        return rootView;
    }

    /**
     * Case-insensitive prefix match on city names; cities with a null name are skipped. Example:
     * with "Abadan" and "Karaj", the pattern "ka" keeps only "Karaj", and an empty pattern
     * restores both.
     */
    private void doSearch(String pattern) {
        searchedList.clear();
        if (pattern != null && pattern.length() > 0) {
            int count = citiesList.size();
            for (int i = 0; i < count; i++) {
                if (citiesList.get(i).name != null && citiesList.get(i).name.toLowerCase().startsWith(pattern.toLowerCase())) {
                    searchedList.add(citiesList.get(i));
                }
            }
        } else {
            searchedList.addAll(citiesList);
        }
        mAdapter.notifyDataSetChanged();
    }


    public interface Callbacks {
        public void onItemSelected(CityModel city, int code);
    }
}
