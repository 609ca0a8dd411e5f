/*
 * Supplies empty bodies for each NewsCallbacks method, letting a subclass override only the news
 * events it needs to handle.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public class AbstractNewsCallbacks implements NewsCallbacks {

	@Override
	public void onErrorOccurred(int messageId) {
	}

	@Override
	public void onUpdate(boolean listChanged) {
	}

	@Override
	public void onListReady(ArrayList<NewsModel> newsList) {
	}
}
