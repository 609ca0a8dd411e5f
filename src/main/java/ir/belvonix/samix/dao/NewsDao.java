/*
 * Stores news items and lists them either as regular news pages or as podcasts, chosen by boolean
 * flags.
 */
package ir.belvonix.samix.dao;

import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public interface NewsDao extends BaseDao {

	boolean insertOrUpdate(NewsModel newsModel);

	ArrayList<NewsModel> list(boolean isNextPage);

	ArrayList<NewsModel> podCastList();

	ArrayList<NewsModel> list(boolean isPodcast, boolean isNextPage);
}
