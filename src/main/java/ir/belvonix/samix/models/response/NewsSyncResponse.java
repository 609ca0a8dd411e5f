/*
 * Carries a synced list of news items plus the inherited update time.
 */
package ir.belvonix.samix.models.response;

import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public class NewsSyncResponse extends SyncResponse
{
    public ArrayList<NewsModel> list;
}
