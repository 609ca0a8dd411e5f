/*
 * Stores NewsModel rows in the news table and pages them out by creation date, newest first.
 * Regular news and podcasts share the table and are told apart by the isPodcast flag;
 * list(boolean) and podCastList both delegate to the two-flag list, which sets the shared query
 * fields and reads each row with loadNewsModel. A missing creation date is stored as -1 and read
 * back as null.
 */
package ir.belvonix.samix.dao.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import ir.belvonix.samix.dao.NewsDao;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;
import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;
import java.util.Date;

public class AndroidNewsDao extends AndroidBaseDao implements NewsDao {
	private final int TITLE_INDEX = 1;
	private final int SHORT_DESC_INDEX = 2;
	private final int LONG_DESC_INDEX = 3;
	private final int CACHED_INDEX = 4;
	private final int IMAGE_URL_INDEX = 5;
	private final int CREATION_DATE_INDEX = 6;
	private final int FILE_URI_INDEX = 7;
	private final int IS_PODCAST_INDEX = 8;

	public AndroidNewsDao(Context context) {
		mAppSqLiteHelper = new AppSqLiteHelper(context);
	}

	@Override
	protected String[] getColumns() {
		return AppSqLiteHelper.NEWS_COLUMNS;
	}

	@Override
	protected String getTableName() {
		return "news";
	}

	@Override
	protected String getLogTag() {
		return "AndroidNewsDao";
	}

	@Override
	public boolean insertOrUpdate(NewsModel newsModel) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", newsModel.id);
		contentValues.put("title", newsModel.title);
		contentValues.put("shortDesc", newsModel.shortDesc);
		contentValues.put("longDesc", newsModel.longDesc);
		contentValues.put("cached", newsModel.cached ? 1 : 0);
		contentValues.put("imageURL", newsModel.imageUrl);
		contentValues.put("creationDate", (newsModel.creationDate != null) ? newsModel.creationDate.getTime() : -1);
		contentValues.put("deleted", newsModel.deleted ? 1 : 0);
		contentValues.put("isPodcast", newsModel.isPodcast ? 1 : 0);
		contentValues.put("fileURI", newsModel.fileURI);
		return insertOrUpdateModel(contentValues, newsModel.id);
	}

	@Override
	public ArrayList<NewsModel> list(boolean isNextPage) {
		return list(false, isNextPage);
	}

	@Override
	public ArrayList<NewsModel> podCastList() {
		return list(true, false);
	}

	@Override
	public ArrayList<NewsModel> list(boolean isPodcast, boolean isNextPage) {
		Cursor cursor = null;
		try {
			selection = DELETED_SELECTION + " AND isPodcast=?";
			// The flag is bound as the string "1" or "0", matching the 1/0 value insertOrUpdate
			// writes.
			arguments = new String[]{(isPodcast ? "1" : "0")};
			if (isPodcast) {
				// Podcasts get one page of up to 32 rows; isNextPage has no effect for them.
				limit = "32";
			} else {
				if (isNextPage) {
					// SQLite reads this as "offset, count": skip the first page of 4 rows and take
					// up to 32 more, e.g. rows 5 to 36.
					limit = "4, 32";
				} else {
					// The first news page holds only the 4 newest rows.
					limit = "4";
				}
			}
			orderBy = "creationDate DESC";
			cursor = getQuery();
			ArrayList<NewsModel> objects = new ArrayList<>();
			while (cursor.moveToNext()) {
				objects.add(loadNewsModel(cursor));
			}
			return objects;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private NewsModel loadNewsModel(Cursor cursor) {
		NewsModel newsModel = new NewsModel();
		// Flags are stored as 1 or 0, so any other stored value reads as false.
		newsModel.cached = cursor.getInt(CACHED_INDEX) == 1;
		long timestamp = cursor.getLong(CREATION_DATE_INDEX);
		newsModel.creationDate = (timestamp == -1) ? null : new Date(timestamp);
		newsModel.id = cursor.getLong(ID_INDEX);
		newsModel.imageUrl = cursor.getString(IMAGE_URL_INDEX);
		newsModel.longDesc = cursor.getString(LONG_DESC_INDEX);
		newsModel.shortDesc = cursor.getString(SHORT_DESC_INDEX);
		newsModel.title = cursor.getString(TITLE_INDEX);
		newsModel.isPodcast = cursor.getInt(IS_PODCAST_INDEX) == 1;
		newsModel.fileURI = cursor.getString(FILE_URI_INDEX);
		return newsModel;
	}
}
