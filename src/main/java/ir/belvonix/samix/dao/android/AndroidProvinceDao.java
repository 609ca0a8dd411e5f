/*
 * Maps ProvinceModel objects to the province table and lists them through the base query, so only
 * non-deleted rows are returned, with no explicit order and capped at the default limit.
 */
package ir.belvonix.samix.dao.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ir.belvonix.samix.dao.ProvinceDao;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;
import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;

public class AndroidProvinceDao extends AndroidBaseDao implements ProvinceDao {

	private final int NAME_INDEX = 1;

	public AndroidProvinceDao(Context context) {
		mAppSqLiteHelper = new AppSqLiteHelper(context);
	}

	@Override
	protected String[] getColumns() {
		return AppSqLiteHelper.PROVINCE_COLUMNS;
	}

	@Override
	protected String getTableName() {
		return "province";
	}

	@Override
	protected String getLogTag() {
		return "AndroidProvinceDao";
	}

	@Override
	public boolean insertOrUpdate(ProvinceModel provinceModel) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", provinceModel.id);
		contentValues.put("deleted", provinceModel.deleted ? 1 : 0);
		contentValues.put("name", provinceModel.name);
		return insertOrUpdateModel(contentValues, provinceModel.id);
	}

	@Override
	public ArrayList<ProvinceModel> list() {
		Cursor cursor = null;
		try {
			ArrayList<ProvinceModel> objects = new ArrayList<>();
			// Uses whatever selection, order and limit this instance holds; none are set here, so
			// the base defaults deleted=0 and 3000 apply.
			cursor = getQuery();

			while (cursor.moveToNext()) {
				objects.add(loadProvinceModel(cursor));
			}
			return objects;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private ProvinceModel loadProvinceModel(Cursor cursor) {
		// Only id and name are read; the deleted flag is not loaded.
		ProvinceModel model = new ProvinceModel();
		model.id = cursor.getLong(ID_INDEX);
		model.name = cursor.getString(NAME_INDEX);
		return model;
	}
}
