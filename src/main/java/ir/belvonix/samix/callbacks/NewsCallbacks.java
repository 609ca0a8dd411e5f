/*
 * Adds delivery of a loaded NewsModel list to the base error and update events.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public interface NewsCallbacks extends BaseCallBacks {
	void onListReady(ArrayList<NewsModel> newsList);
}
