/*
 * Central table of server endpoints, preference-related constants and client-side error codes. URL
 * templates are built once at class load by concatenating BASE with paths and query fragments.
 * Callers fill the %s slots with String.format in the order the slots appear, as the services do
 * for the version check and the news list.
 */
package ir.belvonix.samix.android.constants;

public class Server {

	/**
	 * Fallback lastUpdate time in epoch milliseconds: SyncNewsService asks for news since this
	 * value when no sync time has yet been stored for the language.
	 */
	public static final long RELEASE_TIME = 1458937140000l;

	public static class Formats {
		public static final String DATE = "yyyy-MM-dd HH:mm";
	}

	/**
	 * BASE is read once, when this class is loaded, so the server.base property must be set before
	 * any URL here is first used. Paths are appended directly, so an override needs the trailing
	 * slash.
	 */
	public static class URLs {
        /**
         * The system property server.base points the app at another server, such as the stand-in
         * one; without it the API's own address is used.
         */
        public static final String BASE = System.getProperty("server.base", "https://api.roadinfo.example/api/");

		public static final String ACTIVATION =  BASE + "ActiveRegistration?pk=%s&lang=%s";
		public static final String REGISTER = BASE + "Registration?pk=%s&lang=%s";
		public static final String INTRODUCTION = BASE + "Introduction?lastUpdate=%s&lang=%s";
		public static final String GET_KEY = BASE + "RequestKey";
		public static final String EMDAD_STATUS = BASE + "EmdadStatus";
		public static final String CONTACT = BASE + "contact?pk=%s";
		public static final String GCM_REGISTER = BASE + "RegisterGCM?pk=%s&lang=%s";
		/**
		 * The slots are filled in this order: current version code, token, language.
		 */
		public static final String CHECK_FOR_NEW_VERSION = BASE + "CheckForUpdate?CurrentVersion=%s&pk=%s&lang=%s";

		private static final String CITY = BASE + "city";
		private static final String POINTS = BASE + "Points";
		private static final String RESCUE_VEHICLE_COMPAMIES = BASE + "RescueVehicleCompanies";
		private static final String NEWS = BASE + "news";
		private static final String PROVINCE = BASE + "province";
		private static final String EMRG_NUMBER = BASE + "TelephoneNumbers";
		private static final String POD_CAST = BASE + "Podcasts";

		public static final String REPORT = BASE + "UserReport2?lang=%s";
		public static final String FIND_PATH_BY_LATLONG_BASE = BASE + "Corridor2?origion=%s&destination_CityID=%s&pk=%s&lang=%s";
		public static final String FIND_PATH_BY_ID_BASE = BASE + "Corridor?origion_CityID=%s&destination_CityID=%s&pk=%s&lang=%s";

		/**
		 * This fragment starts with '?', so it is only appended to bare paths; anything that
		 * follows it is joined with '&'.
		 */
		public static final String LAST_UPDATE_PARAM_AND_LANGUAGE = "?lastUpdate=%s&lang=%s";
		private static final String KEY_PARAM = "pk=%s";

		/**
		 * For example, EMRG_NUMBER_LIST expands to BASE +
		 * "TelephoneNumbers?lastUpdate=%s&lang=%s&pk=%s", which takes last update, language and
		 * key.
		 */
		public static final String EMRG_NUMBER_LIST = EMRG_NUMBER + LAST_UPDATE_PARAM_AND_LANGUAGE + "&" +
				KEY_PARAM;
		public static final String CITY_LIST = CITY + LAST_UPDATE_PARAM_AND_LANGUAGE + "&" +
				KEY_PARAM;
		/**
		 * Here the type slot sits between language and key, giving four arguments: last update,
		 * language, type, key.
		 */
		public static final String POINTS_LIST = POINTS + LAST_UPDATE_PARAM_AND_LANGUAGE +
				"&type=%s&" + KEY_PARAM;
		public static final String POINT_DETAILE = POINTS + "?id=%s&lang=%s&type=%s&pk=%s";

		public static final String RVCOMPANIES_LIST =
				RESCUE_VEHICLE_COMPAMIES + LAST_UPDATE_PARAM_AND_LANGUAGE + "&" + KEY_PARAM;
		public static final String NEWS_LIST = NEWS + LAST_UPDATE_PARAM_AND_LANGUAGE + "&" +
				KEY_PARAM;

		public static final String PROVINCE_DETAIL = PROVINCE + "/detail?id=%s&lang=%s&pk=%s";
		public static final String PROVINCE_LIST = PROVINCE + LAST_UPDATE_PARAM_AND_LANGUAGE + "&" +
				KEY_PARAM;

		public static final String PODCAST_LIST = POD_CAST + LAST_UPDATE_PARAM_AND_LANGUAGE + "&" +
				KEY_PARAM;

	}

	/**
	 * 600 and 601 lie above the standard HTTP status classes, while 408 reuses the HTTP Request
	 * Timeout code.
	 */
	public static class ErrorCodes {
		public static final int NO_INTERNET = 600;
		public static final int TIME_OUT = 408;
		public static final int SOMETHING_WENT_WRONG = 601;
	}
}
