/*
 * Holds the SQLite file name, schema version and every table and column name the DAOs use, plus
 * one column array per table that serves as the query projection. The array order fixes the cursor
 * index of each column, so readers that fetch by position depend on it. Several names, such as
 * COLUMN_ID, COLUMN_LATITUDE, COLUMN_DELETED and COLUMN_TITLE, are shared across tables. The class
 * opens the database through SQLiteOpenHelper, which compares the stored version with
 * DATABASE_VERSION when the database is first opened.
 */
package ir.belvonix.samix.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppSqLiteHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "iran141.s3db";
    /**
     * SQLiteOpenHelper calls onUpgrade when the version stored in the file is lower than this
     * value, so raising it is how a schema change reaches installed databases.
     */
    private static final int DATABASE_VERSION = 4;

    //Points
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_TITLE = "title";
    public static final String TABLE_POINTS = "points";

    /**
     * Position in this array is the cursor index: id is 0, type is 1 and so on up to title at 6.
     */
    public static final String[] POINT_COLUMNS = new String[]{COLUMN_ID, COLUMN_TYPE, COLUMN_STATE,
            COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_DELETED, COLUMN_TITLE};

    //City & Province
    public static final String COLUMN_NAME = "name";
    public static final String TABLE_CITY = "city";
    public static final String TABLE_PROVINCE = "province";

    /**
     * City rows carry coordinates, while province rows use only id, name and deleted.
     */
    public static final String[] CITY_COLUMNS = new String[]{COLUMN_ID, COLUMN_NAME,
            COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_DELETED};
    public static final String[] PROVINCE_COLUMNS = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_DELETED};

    //News
    public static final String COLUMN_SHORT_DESC = "shortDesc";
    public static final String COLUMN_LONG_DESC = "longDesc";
    public static final String COLUMN_CACHED = "cached";
    public static final String COLUMN_IMAGE_URL = "imageURL";
    public static final String COLUMN_CREATION_DATE = "creationDate";
    public static final String COLUMN_FILE_URI = "fileURI";
    public static final String COLUMN_IS_PODCAST = "isPodcast";
    public static final String TABLE_NEWS = "news";

    /**
     * Column order here differs from the declaration order above; any reader using fixed indexes
     * must follow this array.
     */
    public static final String[] NEWS_COLUMNS = new String[]{COLUMN_ID, COLUMN_TITLE,
            COLUMN_SHORT_DESC, COLUMN_LONG_DESC, COLUMN_CACHED,
            COLUMN_IMAGE_URL, COLUMN_CREATION_DATE, COLUMN_FILE_URI, COLUMN_IS_PODCAST, COLUMN_DELETED};

    //EmrgNumber
    public static final String COLUMN_EMRG_ID = "ID";
    public static final String COLUMN_EMRG_NUMBER = "emrgNumber";
    public static final String COLUMN_EMRG_TITLE = "emrgNumberTitle";
    public static final String TABLE_EMRG_NUMBER = "emrg";

    /**
     * Title comes before the number here, so index 1 is emrgNumberTitle and index 2 is emrgNumber.
     */
    public static final String[] EMRG_NUMBER_COLUMNS = new String[]{COLUMN_EMRG_ID, COLUMN_EMRG_TITLE, COLUMN_EMRG_NUMBER};

    //RescueVehicleCompany
    public static final String COLUMN_RVC_ID = "ID";
    /**
     * The spelling "OrigionName" is the stored column name and must match the model field and the
     * table exactly.
     */
    public static final String COLUMN_RVC_ORIGIN_NAME = "OrigionName";
    public static final String COLUMN_RVC_TITLE = "Title";
    public static final String COLUMN_RVC_DESCRIPTION = "Description";
    public static final String COLUMN_RVC_TELL = "Tell";
    public static final String TABLE_RV_COMPANY = "rescueVehicleCompany";

    /**
     * AndroidRescueVehicleCompanyDao reads these by position, with OrigionName at index 1 through
     * Tell at index 4.
     */
    public static final String[] RESCUE_VEHICLE_COMPANY_COLUMNS = new String[]{COLUMN_RVC_ID, COLUMN_RVC_ORIGIN_NAME,
            COLUMN_RVC_TITLE, COLUMN_RVC_DESCRIPTION, COLUMN_RVC_TELL};

    public AppSqLiteHelper(Context context) {
        // No cursor factory is passed, so SQLite's default cursors are used; the file is opened
        // lazily on first database access.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

}
