/*
 * Maps rows of the rescue vehicle company table to RescueVehicleCompany objects and back, on top
 * of the shared query and write helpers inherited from AndroidBaseDao. Writes copy every model
 * field into ContentValues and hand them, with the row ID, to insertOrUpdateModel. Reads set the
 * inherited selection and orderBy fields, then call getQuery() and turn each cursor row into a
 * model by fixed column positions. Those positions follow the order of
 * RESCUE_VEHICLE_COMPANY_COLUMNS, which getColumns() returns.
 */
package ir.belvonix.samix.dao.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ir.belvonix.samix.dao.RescueVehicleCompanyDao;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;
import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;

public class AndroidRescueVehicleCompanyDao extends AndroidBaseDao implements RescueVehicleCompanyDao {

    /**
     * Positions 1 to 4 match OrigionName, Title, Description and Tell in
     * RESCUE_VEHICLE_COMPANY_COLUMNS, and ID_INDEX comes from the base class; reordering that
     * array means changing these too.
     */
    private final int ORIGIN_NAME_INDEX = 1;
    private final int TITLE_INDEX = 2;
    private final int DESCRIPTION_INDEX = 3;
    private final int TELL_INDEX = 4;

    public AndroidRescueVehicleCompanyDao(Context context) {
        mAppSqLiteHelper = new AppSqLiteHelper(context);
    }

    @Override
    protected String[] getColumns() {
        return AppSqLiteHelper.RESCUE_VEHICLE_COMPANY_COLUMNS;
    }

    @Override
    protected String getLogTag() {
        return AndroidRescueVehicleCompanyDao.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return AppSqLiteHelper.TABLE_RV_COMPANY;
    }

    @Override
    public boolean insertOrUpdate(RescueVehicleCompany object) {
        ContentValues values = new ContentValues();
        values.put(AppSqLiteHelper.COLUMN_RVC_ID, object.ID);
        values.put(AppSqLiteHelper.COLUMN_RVC_ORIGIN_NAME, object.OrigionName);
        values.put(AppSqLiteHelper.COLUMN_RVC_TITLE, object.Title);
        values.put(AppSqLiteHelper.COLUMN_RVC_DESCRIPTION, object.Description);
        values.put(AppSqLiteHelper.COLUMN_RVC_TELL, object.Tell);
        // The ID is passed separately so the inherited helper can tell an existing row from a new
        // one.
        return insertOrUpdateModel(values, object.ID);
    }

    @Override
    public ArrayList<RescueVehicleCompany> list() {
        ArrayList<RescueVehicleCompany> companies = new ArrayList<>();
        Cursor cursor = null;
        try {
            // selection and orderBy are inherited fields that stay set on this object, so both are
            // assigned before getQuery() on every call; a null selection leaves rows unfiltered.
            selection = null;
            orderBy = AppSqLiteHelper.COLUMN_RVC_ORIGIN_NAME + " ASC";
            cursor = getQuery();
            while (cursor.moveToNext()) {
                companies.add(loadRescueVehicleCompany(cursor));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Closing in finally frees the cursor on both the normal and the failing path; the
            // null check covers a failure before getQuery() returned.
            if (cursor != null)
                cursor.close();
        }
        return companies;
    }

    private RescueVehicleCompany loadRescueVehicleCompany(Cursor cursor) {
        RescueVehicleCompany company = new RescueVehicleCompany();
        company.ID = cursor.getLong(ID_INDEX);
        company.OrigionName = cursor.getString(ORIGIN_NAME_INDEX);
        company.Title = cursor.getString(TITLE_INDEX);
        company.Description = cursor.getString(DESCRIPTION_INDEX);
        company.Tell = cursor.getString(TELL_INDEX);
        return company;
    }

}
