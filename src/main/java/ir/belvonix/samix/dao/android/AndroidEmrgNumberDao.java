/*
 * Persists EmrgNumber objects in the emrg table and reads them all back ordered by id. Name is
 * stored in the emrgNumberTitle column and Desc in emrgNumber, and loadEmrgNumber reads them from
 * the same column positions.
 */
package ir.belvonix.samix.dao.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ir.belvonix.samix.dao.EmrgNumberDao;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;
import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;

public class AndroidEmrgNumberDao extends AndroidBaseDao implements EmrgNumberDao {

	private final int TITLE_INDEX = 1;
	private final int NUMEBER_INDEX = 2;

	public AndroidEmrgNumberDao(Context context) {
		mAppSqLiteHelper = new AppSqLiteHelper(context);
	}

	@Override
	protected String[] getColumns() {
		return AppSqLiteHelper.EMRG_NUMBER_COLUMNS;
	}

	@Override
	protected String getTableName() {
		return "emrg";
	}

	@Override
	protected String getLogTag() {
		return "AndroidEMrgNumberDao";
	}

	@Override
	public boolean insertOrUpdate(EmrgNumber emrgNumber) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", emrgNumber.ID);
		contentValues.put("emrgNumberTitle", emrgNumber.Name);
		contentValues.put("emrgNumber", emrgNumber.Desc);
		return insertOrUpdateModel(contentValues, emrgNumber.ID);
	}

	@Override
	public ArrayList<EmrgNumber> list() {
		Cursor cursor = null;
		ArrayList<EmrgNumber> objects = new ArrayList<>();
		try {
			// Clearing the selection drops the base deleted=0 filter, so all rows up to the limit
			// are returned; this instance keeps the null selection for later queries.
			selection = null;
			orderBy = "ID ASC";
			cursor = getQuery();

			while (cursor.moveToNext()) {
				objects.add(loadEmrgNumber(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return objects;
	}

	private EmrgNumber loadEmrgNumber(Cursor cursor) {
		EmrgNumber number = new EmrgNumber();
		number.ID = cursor.getLong(ID_INDEX);
		number.Name = cursor.getString(TITLE_INDEX);
		number.Desc = cursor.getString(NUMEBER_INDEX);
		return number;
	}
}
