/*
 * Shows the details of one map point in a dialog fetched from the server. newInstnace stores the
 * point in the arguments, onCreate reads it back, and onCreateView binds the views and sends one
 * Volley GET tagged CONNECTION_TAG. That GET is a list request for traffic counters and a
 * single-object request for other types. A reply passes a per-type check and is then shown with a
 * matching title, icon and built text, or it replaces the loading text with a no-info notice.
 * Network errors open a message dialog, onDestroy cancels requests still pending under the tag,
 * and the share button asks the host MapActivity for a screenshot of the dialog.
 */
package ir.belvonix.samix.android.activities.map.google;

import ir.belvonix.samix.android.constants.Server;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.ixrinex.android.connection.objects.GsonListRequest;
import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.util.DialogUtils;
import co.ixrinex.android.util.date.Functions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseDialogFragment;
import ir.belvonix.samix.masood.iran141.activities.MapActivity;
import ir.belvonix.samix.models.PointModel;
import ir.belvonix.samix.models.response.PointInfoModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This Dialog shows detail information of selected point
 *
 */
public class PointDetailDialog extends BaseDialogFragment {

	private static final String ARG_POINT = "selectedPoint";

	/**
	 * The same tag is used to queue both request kinds and to cancel them in onDestroy, so the two
	 * places must match.
	 */
	private final String CONNECTION_TAG = "fetchPointDetail";

	private PointModel selectedPoint;

	/**
	 * View references are bound in onCreateView and used later by the response listeners and
	 * showInfo.
	 */
	private TextView title;
	private ImageView icon;
	private TextView message;
	private ProgressBar loadingIndicator;
	private TextView loadingText;
	private View infoContainer;
	private View loading;
	private FloatingActionButton fabShare;

	/**
	 * Stores the point in the arguments bundle so it survives recreation of the dialog.
	 */
	public static PointDetailDialog newInstnace(PointModel pointModel) {
		PointDetailDialog dialog = new PointDetailDialog();
		Bundle args = new Bundle();
		args.putParcelable(ARG_POINT, pointModel);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be non-null: onCreateView and every helper below read selectedPoint.type without
		// checks.
		selectedPoint = getArguments().getParcelable(ARG_POINT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		MyApplication.checkLanguage(getActivity());
		final View root = inflater.inflate(R.layout.dialog_point_detail, container, false);
		title = (TextView) root.findViewById(R.id.title);
		icon = (ImageView) root.findViewById(R.id.icon);
		message = (TextView) root.findViewById(R.id.message);
		infoContainer = root.findViewById(R.id.info_container);
		loading = root.findViewById(R.id.loading_point_detail);
		loadingIndicator = (ProgressBar) root.findViewById(R.id.loading_indicator);
		loadingText = (TextView) root.findViewById(R.id.loading_message);
		fabShare = (FloatingActionButton) root.findViewById(R.id.fab_share);

		// traffic counters return a list (one entry per direction)
		if (selectedPoint.type == PointModel.Types.TRAFFIC_COUNTER)
			fetchTrafficCounter();
		else
			fetchPointDetail();

		fabShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The button is hidden while the screenshot is taken so it is not captured. If
					// takeScreenshot throws, the button comes back and the user is told.
					fabShare.setVisibility(View.GONE);
					((MapActivity) mActivity).takeScreenshot(root, null);
					fabShare.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
					fabShare.setVisibility(View.VISIBLE);
					DialogUtils.getInstance().showMessageDialog(mActivity, R.string.error_title,
							R.string.something_went_wrong_message, -1, R.string.back_button, 0);
				}
			}
		});
		return root;
	}

	private void fetchPointDetail() {
		// GET with no body; Gson parses the reply into a single PointInfoModel. Errors go to the
		// shared errorListener.
		GsonRequest request = new GsonRequest(Request.Method.GET, getURL(), null, PointInfoModel.class,
				responseListener, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
	}

	private void fetchTrafficCounter() {
		// The anonymous TypeToken subclass keeps the generic type List<PointInfoModel>, which
		// erasure would otherwise lose, so Gson can build the list elements.
		Type type = new TypeToken<List<PointInfoModel>>() {
		}.getType();
		GsonListRequest request = new GsonListRequest(Request.Method.GET, getURL(), null,
				type, trafficCounterResponse, errorListener);
		MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
	}

	/**
	 * A null reply, or one that fails hasResponse, shows the no-info notice instead of details.
	 */
	private Response.Listener<PointInfoModel> responseListener = new Response.Listener<PointInfoModel>() {
		@Override
		public void onResponse(PointInfoModel response) {
			if (response != null && hasResponse(response))
				showInfo(getProperMessage(response));
			else
				noInfoMessage();
		}
	};

	/**
	 * Traffic counter replies are shown when at least one entry passes the per-type check.
	 */
	private Response.Listener<ArrayList<PointInfoModel>> trafficCounterResponse = new Response.Listener<ArrayList<PointInfoModel>>() {
		@Override
		public void onResponse(ArrayList<PointInfoModel> response) {
			if (response != null && trafficCounterHasResponse(response))
				showInfo(getTrafficCounterMessage(response));
			else
				noInfoMessage();
		}
	};

	/**
	 * INVISIBLE rather than GONE keeps the loading view's space in the layout.
	 */
	private void hideLoading() {
		infoContainer.setVisibility(View.VISIBLE);
		loading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Makes the share button visible only once there is content to capture. The title and icon
	 * come from the point type, not from the reply.
	 */
	private void showInfo(String message) {
		hideLoading();
		fabShare.setVisibility(View.VISIBLE);
		title.setText(getProperTitle());
		icon.setImageResource(getProperIcon());
		this.message.setText(message);
	}

	/**
	 * hideLoading is not called, so the loading view stays in place with its text changed and only
	 * the spinner removed.
	 */
	private void noInfoMessage() {
		loadingText.setText(R.string.no_info_available);
		loadingIndicator.setVisibility(View.GONE);
	}

	private String getURL() {
		// the point id carries the type as an offset of (type + 100) * 10000000
		return String.format(Server.URLs.POINT_DETAILE,
				selectedPoint.id - ((selectedPoint.type + 100) * 10000000),
				MyApplication.getLanguage(), selectedPoint.type, MyApplication.getInstance().getToken());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by tag stops Volley from delivering replies to the listeners after the dialog
		// is gone.
		MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Only a message dialog is shown; the loading view is left unchanged and no retry is
			// made.
			DialogUtils.getInstance().showMessageDialog(mActivity, R.string.error_title,
					R.string.something_went_wrong_message, -1, R.string.back_button, 0);
		}
	};

	/**
	 * Decides per type whether the reply has enough to show. Traffic counters and speed reductions
	 * need a province or road name, or a traffic state. Weather needs any of name, humidity or wind
	 * direction. Rescue bases need both station fields. Other known types need one named field.
	 * Unknown types give false.
	 */
	private boolean hasResponse(PointInfoModel info) {
		// Fields read with trim() throw NullPointerException when they are null, and the catch
		// turns that into false. For example, a gas station whose GasStationName is "   " trims to
		// "" and gives false.
		try {
			switch (selectedPoint.type) {
				case PointModel.Types.REDUCE_SPEED:
				case PointModel.Types.TRAFFIC_COUNTER:
					// For example, an empty provinceName with roadName "A" gives true, and both
					// names empty with a non-empty trafficState also gives true.
					return !(TextUtils.isEmpty(info.provinceName) && TextUtils.isEmpty(info.roadName)) ||
							!TextUtils.isEmpty(info.trafficState);
				case PointModel.Types.WEATHER:
					return !(TextUtils.isEmpty(info.name) && TextUtils.isEmpty(info.humidity) &&
							TextUtils.isEmpty(info.windDirection));
				case PointModel.Types.ACCIDENT:
					return !TextUtils.isEmpty(info.name);
				case PointModel.Types.ROAD_WORKSHOP:
				case PointModel.Types.OBSTRUCTION:
					return !TextUtils.isEmpty(info.title);
				case PointModel.Types.COMPLEX_SERVICE:
					// Complex services and police both need AxisDestination, which is also the
					// last line of their text in getProperMessage.
					return !TextUtils.isEmpty(info.AxisDestination.trim());
				case PointModel.Types.GAS_STATION:
					return !TextUtils.isEmpty(info.GasStationName.trim());
				case PointModel.Types.POLICE:
					return !TextUtils.isEmpty(info.AxisDestination.trim());
				case PointModel.Types.TERMINAL:
				case PointModel.Types.EMERGENCY:
				case PointModel.Types.REPAIRE_DISTANCE:
				case PointModel.Types.TOURIST_ATTRACTIONS:
				case PointModel.Types.ACCOMODATION_PLACES:
				case PointModel.Types.RESCUE_VEHICLES:
					return !TextUtils.isEmpty(info.Name.trim());
				case PointModel.Types.HOSPITAL:
					return !TextUtils.isEmpty(info.HospitalName.trim());
				case PointModel.Types.MOSQUE:
					return !TextUtils.isEmpty(info.ServiceName.trim());
				case PointModel.Types.TOLL_HOUSE:
					return !TextUtils.isEmpty(info.TollHouseName.trim());
				case PointModel.Types.RESCUE_BASES:
					return !TextUtils.isEmpty(info.StationName.trim()) &&
							!TextUtils.isEmpty(info.StationType.trim());
				default:
					return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true as soon as one entry passes hasResponse; an empty list gives false.
	 */
	private boolean trafficCounterHasResponse(ArrayList<PointInfoModel> response) {
		if (response.size() > 0) {
			int size = response.size();
			for (int i = 0; i < size; i++)
				if (hasResponse(response.get(i)))
					return true;
			return false;
		}
		return false;
	}

	private int getProperIcon() {
		// Maps the point type to a drawable resource id for the header icon.
		switch (selectedPoint.type) {
			case PointModel.Types.TRAFFIC_COUNTER:
				return R.drawable.ic_commute_blue;
			case PointModel.Types.WEATHER:
				return R.drawable.ic_weather_blue;
			case PointModel.Types.ACCIDENT:
				return R.drawable.ic_accidents_blue;
			case PointModel.Types.ROAD_WORKSHOP:
				return R.drawable.ic_roadworkshop_blue;
			case PointModel.Types.OBSTRUCTION:
				return R.drawable.ic_layer_roadblock_blue;
			case PointModel.Types.REDUCE_SPEED:
				return R.drawable.ic_speedreduce_blue;
			case PointModel.Types.COMPLEX_SERVICE:
				return R.drawable.ic_complex_services_blue;
			case PointModel.Types.GAS_STATION:
				return R.drawable.ic_gass_station_blue;
			case PointModel.Types.POLICE:
				return R.drawable.ic_police_blue;
			case PointModel.Types.HOSPITAL:
				return R.drawable.ic_hospital_blue;
			case PointModel.Types.MOSQUE:
				return R.drawable.ic_mosque_blue;
			case PointModel.Types.EMERGENCY:
				return R.drawable.ic_emergency_blue;
			case PointModel.Types.REPAIRE_DISTANCE:
				return R.drawable.ic_repaire_distance_blue;
			case PointModel.Types.TOLL_HOUSE:
				return R.drawable.ic_toll_house_blue;
			case PointModel.Types.TOURIST_ATTRACTIONS:
				return R.drawable.ic_tourist_attr_blue;
			case PointModel.Types.ACCOMODATION_PLACES:
				return R.drawable.ic_accomodation_blue;
			case PointModel.Types.RESCUE_VEHICLES:
				return R.drawable.ic_rescue_vehicle_blue;
			case PointModel.Types.RESCUE_BASES:
				return R.drawable.ic_assist_station_blue;
		}
		// Types with no case here, such as TERMINAL, get the camera icon.
		return R.drawable.ic_camera_blue;
	}

	private int getProperTitle() {
		// Maps the point type to a string resource id for the dialog title.
		switch (selectedPoint.type) {
			case PointModel.Types.TRAFFIC_COUNTER:
				return R.string.dialog_traffic_counter;
			case PointModel.Types.WEATHER:
				return R.string.dialog_weather;
			case PointModel.Types.ACCIDENT:
				return R.string.dialog_accident;
			case PointModel.Types.ROAD_WORKSHOP:
				return R.string.dialog_road_workshop;
			case PointModel.Types.OBSTRUCTION:
				return R.string.dialog_obstruction;
			case PointModel.Types.REDUCE_SPEED:
				return R.string.dialog_reduce_speed;
			case PointModel.Types.COMPLEX_SERVICE:
				return R.string.dialog_complex_services;
			case PointModel.Types.GAS_STATION:
				return R.string.dialog_gass_station;
			case PointModel.Types.POLICE:
				return R.string.dialog_police;
			case PointModel.Types.HOSPITAL:
				return R.string.dialog_hospital;
			case PointModel.Types.MOSQUE:
				return R.string.dialog_mosque;
			case PointModel.Types.EMERGENCY:
				return R.string.dialog_emergency;
			case PointModel.Types.REPAIRE_DISTANCE:
				return R.string.dialog_repaire;
			case PointModel.Types.TOLL_HOUSE:
				return R.string.dialog_tool_house;
			case PointModel.Types.TOURIST_ATTRACTIONS:
				return R.string.dialog_tourist;
			case PointModel.Types.ACCOMODATION_PLACES:
				return R.string.dialog_accomodation;
			case PointModel.Types.RESCUE_VEHICLES:
				return R.string.dialog_rescue_vehicle;
			case PointModel.Types.RESCUE_BASES:
				return R.string.dialog_rescue_base;
		}
		// Types with no case here, such as TERMINAL, get the error title.
		return R.string.error_title;
	}


	/**
	 * Builds the body text from the reply fields for the point's type. Types without a case here
	 * return an empty string.
	 */
	private String getProperMessage(PointInfoModel info) {
		StringBuilder builder = new StringBuilder();
		switch (selectedPoint.type) {
			case PointModel.Types.TRAFFIC_COUNTER:
			case PointModel.Types.REDUCE_SPEED:
				// Traffic counters skip the province here, because getTrafficCounterMessage adds
				// it as a header.
				if (selectedPoint.type == PointModel.Types.REDUCE_SPEED)
					builder.append(info.provinceName != null ? getString(R.string.road_province, info.provinceName) + "\n" : "");
				builder.append(info.roadName != null ? getString(R.string.road_name, info.roadName) + "\n" : "");
				builder.append(info.trafficState != null ? getString(R.string.road_traffic_state, info.trafficState) + "\n" : "");
				// Average speed is always the last line, with no null check and no trailing
				// newline.
				builder.append(getString(R.string.average_speed, info.averageSpeed));
				break;
			case PointModel.Types.WEATHER:
				builder.append(info.name != null ? info.name + "\n" : "");
				// The newline is passed inside the humidity argument, so it appears where the
				// placeholder sits in the format string.
				builder.append(getString(R.string.road_humidity, info.humidity + "\n"));
				builder.append(getString(R.string.wind_direction, info.windDirection) + "\n");
				builder.append(getString(R.string.wind_speed, info.windSpeed) + "\n");
				builder.append(getString(R.string.current_temperature, info.currentTemperature));
				break;
			case PointModel.Types.ACCIDENT:
				// name must be non-null; hasResponse requires it to be non-empty for accidents.
				// Each dash becomes a line break, so "A-B" shows as two lines, followed by the
				// formatted date.
				builder.append(info.name.replace("-", "\n"));
				builder.append("\n");
				builder.append(Functions.generateCameraDate(info.date, mActivity, MyApplication.getLanguage().equalsIgnoreCase("fa")));
				break;
			case PointModel.Types.ROAD_WORKSHOP:
			case PointModel.Types.OBSTRUCTION:
				builder.append(info.title);
				builder.append("\n");
				// detailsInfo may be null, in which case an empty line is left before the date.
				builder.append(info.detailsInfo != null ? info.detailsInfo.replace("-", "\n") : "");
				builder.append("\n");
				builder.append(Functions.generateCameraDate(info.date, mActivity, MyApplication.getLanguage().equalsIgnoreCase("fa")));
				break;
			case PointModel.Types.POLICE:
				builder.append(info.PoliceName != null ? info.PoliceName + "\n" : "");
				builder.append(info.AxisDestination);
				break;
			case PointModel.Types.GAS_STATION:
				builder.append(info.GasStationName);
				break;
			case PointModel.Types.COMPLEX_SERVICE:
				// Name and its newline are added only when Name is non-blank; AxisDestination
				// follows either way.
				builder.append(info.Name != null && !TextUtils.isEmpty(info.Name.trim()) ? info.Name + "\n" : "");
				builder.append(info.AxisDestination);
				break;
			case PointModel.Types.HOSPITAL:
				builder.append(info.HospitalName);
				break;
			case PointModel.Types.TERMINAL:
			case PointModel.Types.EMERGENCY:
			case PointModel.Types.REPAIRE_DISTANCE:
			case PointModel.Types.TOURIST_ATTRACTIONS:
				builder.append(info.Name);
				break;
			case PointModel.Types.MOSQUE:
				builder.append(info.ServiceName);
				break;
			case PointModel.Types.TOLL_HOUSE:
				builder.append(info.TollHouseName);
				break;
			case PointModel.Types.RESCUE_BASES:
				// Five labeled lines, with a newline after each one except the last.
				builder.append(getString(R.string.station_name_label, info.StationName) + "\n");
				builder.append(getString(R.string.station_type_label, info.StationType) + "\n");
				builder.append(getString(R.string.station_address_label, info.Address) + "\n");
				builder.append(getString(R.string.rescue_company_name_label, info.EmdadCompany) + "\n");
				builder.append(getString(R.string.rescue_company_tel_label, info.EmdadCompanyTelNo));
				break;
			case PointModel.Types.ACCOMODATION_PLACES:
			case PointModel.Types.RESCUE_VEHICLES:
				// Either line may be missing, and when Name is present but Desc is blank the text
				// ends with a newline.
				builder.append(info.Name != null && !TextUtils.isEmpty(info.Name.trim()) ? info.Name + "\n" : "");
				builder.append(info.Desc != null && !TextUtils.isEmpty(info.Desc.trim()) ? info.Desc : "");
				break;
		}
		return builder.toString();
	}

	/**
	 * The first entry gets the province and one-way headers, and later entries get the return
	 * header. A blank line separates entries, with none after the last. Each entry goes through
	 * getProperMessage as a traffic counter, so the province is not repeated.
	 */
	private String getTrafficCounterMessage(ArrayList<PointInfoModel> response) {
		// For two entries the result is province, one-way header, first message, a blank line, the
		// return header, then the second message.
		int size = response.size();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			PointInfoModel info = response.get(i);
			if (i == 0) {
				builder.append(getString(R.string.road_province, info.provinceName) + "\n");
				builder.append(getString(R.string.road_one_way) + "\n");
			} else
				builder.append(getString(R.string.road_back) + "\n");
			builder.append(getProperMessage(info));
			// The pair of newlines closes the previous message line and adds a blank line before
			// the next header.
			if (i < size - 1) {
				builder.append("\n");
				builder.append("\n");
			}
		}
		return builder.toString();
	}
}
