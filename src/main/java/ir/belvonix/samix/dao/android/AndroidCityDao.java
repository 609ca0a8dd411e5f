/*
 * Maps CityModel objects to rows of the city table and back, relying on AndroidBaseDao for the
 * database handle and the insert-or-update decision. list runs the base query, which keeps only
 * non-deleted rows, orders it by name, and moves the row whose name equals the Tehran string
 * resource to the front. All other cities keep their alphabetical order behind it.
 */
package ir.belvonix.samix.dao.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.dao.CityDao;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;
import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public class AndroidCityDao extends AndroidBaseDao implements CityDao {

	private final int NAME_INDEX = 1;
	private final int LATITUDE_INDEX = 2;
	private final int LONGITUDE_INDEX = 3;

	private Context mContext;

	public AndroidCityDao(Context context) {
		mAppSqLiteHelper = new AppSqLiteHelper(context);
		mContext = context;
	}

	@Override
	protected String[] getColumns() {
		return AppSqLiteHelper.CITY_COLUMNS;
	}

	@Override
	protected String getTableName() {
		return "city";
	}

	@Override
	protected String getLogTag() {
		return "AndroidCityDao";
	}

	@Override
	public boolean insertOrUpdate(CityModel cityModel) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", cityModel.id);
		contentValues.put("latitude", cityModel.latitude);
		contentValues.put("longitude", cityModel.longitude);
		contentValues.put("name", cityModel.name);
		contentValues.put("deleted", cityModel.deleted ? 1 : 0);
		// The model's own id is written to the id column and also used for the existence check
		// that chooses between insert and update.
		return insertOrUpdateModel(contentValues, cityModel.id);
	}

	@Override
	public ArrayList<CityModel> list() {
		Cursor cursor = null;
		try {
			// This field stays set on the instance, so any later query through this DAO is sorted
			// by name too.
			orderBy = "name ASC";
			cursor = getQuery();
			ArrayList<CityModel> objects = new ArrayList<>();
			ArrayList<CityModel> otherCities = new ArrayList<>();
			// If no row matches, nothing heads the list. If several rows match, only the last one
			// is kept.
			CityModel tehran = null;

			while (cursor.moveToNext()) {
				CityModel model = loadCityModel(cursor);
				// The comparison is exact against the localized resource string; e.g. sorted rows
				// A, B, Tehran come out as Tehran, A, B.
				if (model.name.equals(mContext.getString(R.string.city_tehran))) {
					tehran = model;
				} else {
					otherCities.add(model);
				}
			}

			if (tehran != null)
				objects.add(tehran);
			objects.addAll(otherCities);
			return objects;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private CityModel loadCityModel(Cursor cursor) {
		// Only id, coordinates and name are read back; the deleted flag is not loaded from the
		// cursor.
		CityModel model = new CityModel();
		model.id = cursor.getLong(ID_INDEX);
		model.latitude = cursor.getDouble(LATITUDE_INDEX);
		model.longitude = cursor.getDouble(LONGITUDE_INDEX);
		model.name = cursor.getString(NAME_INDEX);
		return model;
	}
}
