/*
 * Shared SQLite plumbing for the Android DAOs: a subclass names its table, columns and log tag,
 * and this class opens the database lazily, writes rows by id and runs queries. Query parameters
 * live in mutable protected fields that getQuery reads, so a subclass sets them before calling it
 * and they persist into later queries on the same instance.
 */
package ir.belvonix.samix.dao.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ir.belvonix.samix.dao.BaseDao;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;

public abstract class AndroidBaseDao implements BaseDao {
	protected final String DELETED_SELECTION = "deleted=0";
	private final String ID_SELECTION = "id=?";

	protected final int ID_INDEX = 0;

	protected String selection = DELETED_SELECTION;
	protected String groupBy = null;
	protected String having = null;
	protected String orderBy = null;
	protected String[] arguments = null;
	/**
	 * Caps each getQuery result at 3000 rows unless a subclass changes it.
	 */
	protected String limit = "3000";

	private SQLiteDatabase database;
	protected AppSqLiteHelper mAppSqLiteHelper;

	public SQLiteDatabase getDatabase() {
		// Reopens through the helper when the handle was never set or has been closed, so calls
		// made after close still work.
		if (database == null || !database.isOpen()) {
			database = mAppSqLiteHelper.getWritableDatabase();
		}
		return database;
	}

	protected abstract String[] getColumns();

	protected abstract String getTableName();

	protected abstract String getLogTag();

	@Override
	public void close() {
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Log.e(getLogTag(), "closing database : " + e.toString());
			}
		}
	}

	/**
	 * Looks up the id with no deleted filter, so a row marked deleted still counts as existing and
	 * gets updated rather than inserted.
	 */
	protected boolean itemAlreadyExists(long id) {
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(getTableName(), getColumns(), ID_SELECTION, new String[]{String.valueOf(id)},
					null, null, null);
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	protected boolean insertOrUpdateModel(ContentValues contentValues, long id) {
		if (!itemAlreadyExists(id)) {
			// With conflict-replace, a constraint clash replaces the old row instead of failing;
			// -1 is returned only on error.
			long resultID = getDatabase().insertWithOnConflict(getTableName(), null, contentValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (resultID == -1) {
				Log.e(getLogTag(), "Inserted Unsuccessfully");
				return false;
			} else {
				Log.e(getLogTag(), "Inserted Successfully. ID:" + resultID);
				return true;
			}
		} else {
			int affected = getDatabase().update(getTableName(), contentValues, ID_SELECTION,
					new String[]{String.valueOf(id)});
			Log.i(getLogTag(), affected + " row(s) updated");
			return true;
		}
	}

	protected Cursor getQuery() {
		return getDatabase().query(getTableName(), getColumns(), selection, arguments, groupBy, having, orderBy, limit);
	}
}
