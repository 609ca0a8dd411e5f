/*
 * Key names for the app's single SharedPreferences file NAME. The services open it with
 * MODE_PRIVATE and read or write these keys, so renaming a value orphans data already saved under
 * the old key.
 */
package ir.belvonix.samix.android.constants;

public class SharedPrefrencesConstants {

	public static final String NAME = "iran141";

	public static final String TOKEN = "token";
	public static final String ACTIVATION_SESSION = "session";
	public static final String REGISTERED_MOBILE_NUMBER = "registeredNumber";
	public static final String GCM_TOKEN = "gcmRegistrationKey";
	public static final String LANGUAGE = "language";
	public static final String FORCE_TO_UPDATE = "forceToUpdate";
	public static final String NOTIFIED_VERSION = "notifiedVersion";
	public static final String NOTIFICATION_ACTIVE = "notificationActive";
    public static final String FIRST_TIME = "firstTime";
	public static final String DEVICE_WIDTH = "deviceWidth";
	public static final String DEVICE_HEIGHT = "deviceHeight";
	public static final String CITY_UPDATE = "city_update";
	
	/**
	 * Last-sync timestamps for each data set. SyncNewsService appends the language to NEWS, so
	 * each language keeps its own news timestamp.
	 */
	public static class Update {
		public static final String CITY = "cityUpdate";
		public static final String PROVINCES = "provincesUpdate";
		public static final String POINTS = "pointsUpdate";
		public static final String RV_COMPANIES = "rescueVehicleCosUpdate";
		public static final String EMRG_NUMBER = "emrgNumberUpdate";
		public static final String NEWS = "newsUpdate";
		public static final String POD_CAST = "podcastUpdate";
	}

}
