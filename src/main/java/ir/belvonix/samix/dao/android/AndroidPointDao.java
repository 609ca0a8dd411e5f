/*
 * Stores map points in the points table and lists the non-deleted points whose type is in a given
 * set. The stored id is composed from the type and the model id, so ids of different types fall
 * into separate ranges. listByTypes builds a parameterised OR selection from the types, and
 * deleteRecords removes all rows of one type.
 */
package ir.belvonix.samix.dao.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ir.belvonix.samix.dao.PointDao;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;
import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public class AndroidPointDao extends AndroidBaseDao implements PointDao {

	private final int TYPE_INDEX = 1;
	private final int STATE_INDEX = 2;
	private final int LATITUDE_INDEX = 3;
	private final int LONGITUDE_INDEX = 4;
	private final int DELETED_INDEX = 5;
	private final int TITLE_INDEX = 6;

	public AndroidPointDao(Context context) {
		mAppSqLiteHelper = new AppSqLiteHelper(context);
	}

	@Override
	protected String[] getColumns() {
		return AppSqLiteHelper.POINT_COLUMNS;
	}

	@Override
	protected String getTableName() {
		return "points";
	}

	@Override
	protected String getLogTag() {
		return "AndroidCameraDao";
	}

	@Override
	public boolean insertOrUpdate(PointModel pointModel) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("type", pointModel.type);
		// Example: type 2 and id 45 give (2 + 100) * 10000000 + 45 = 1020000045.
		contentValues.put("id", ((pointModel.type + 100) * 10000000) + pointModel.id);
		contentValues.put("latitude", pointModel.latitude);
		contentValues.put("longitude", pointModel.longitude);
		contentValues.put("deleted", pointModel.deleted ? 1 : 0);
		contentValues.put("title", pointModel.title);
		contentValues.put("state", pointModel.state);
		return insertOrUpdateModel(contentValues, pointModel.id);
	}

	public SQLiteDatabase getPointDataBase() {
		return this.getDatabase();
	}

	@Override
	public ArrayList<PointModel> listByTypes(ArrayList<Integer> types) {
		Cursor cursor = null;
		try {
			final int size = types.size();
			StringBuilder typesSelection = new StringBuilder();
			arguments = new String[size];
			for (int i = 0; i < size; i++) {
				// The first type opens a parenthesis and later ones are joined with OR; e.g. types
				// [1, 3] give "(type=? OR type=?) AND deleted=0" with arguments {"1", "3"}.
				if (typesSelection.length() > 0) {
					typesSelection.append(" OR ");
				} else {
					typesSelection.append("(");
				}
				typesSelection.append("type=?");
				arguments[i] = String.valueOf(types.get(i));
			}

			// With an empty list no type filter is added, so only deleted=0 applies and every
			// non-deleted point up to the limit is returned.
			if (typesSelection.length() > 0) {
				typesSelection.append(") AND ");
			}
			typesSelection.append(DELETED_SELECTION);
			selection = typesSelection.toString();
			cursor = getQuery();
			ArrayList<PointModel> objects = new ArrayList<>();
			while (cursor.moveToNext()) {
				objects.add(loadPointModel(cursor));
			}
			return objects;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void deleteRecords(int type) {
		// These assignments overwrite the shared selection and arguments on this instance;
		// listByTypes sets both again before its own query.
		selection = "type=?";
		arguments = new String[]{String.valueOf(type)};
		Log.i("Samix 141", "Total Deleted : " + getDatabase().delete("points", selection, arguments));
	}

	private PointModel loadPointModel(Cursor cursor) {
		PointModel pointModel = new PointModel();
		// The id read back is the composed value stored by insertOrUpdate, e.g. 1020000045, not
		// the model's original id.
		pointModel.id = cursor.getLong(ID_INDEX);
		pointModel.type = cursor.getInt(TYPE_INDEX);
		pointModel.state = cursor.getInt(STATE_INDEX);
		pointModel.latitude = cursor.getDouble(LATITUDE_INDEX);
		pointModel.longitude = cursor.getDouble(LONGITUDE_INDEX);
		pointModel.deleted = cursor.getInt(DELETED_INDEX) == 1;
		pointModel.title = cursor.getString(TITLE_INDEX);
		return pointModel;
	}
}
