/*
 * Exercises the Android DAOs for points, news and cities against the app's database after
 * startApp. Point tests write with insertOrUpdate directly, or through InsertPointsTask as a
 * category sync does, and read back with listByTypes. The news test checks paging and the
 * separation of podcasts by creation date, and the city test checks the order of the list. The
 * private helpers build points and turn result lists into titles or ids, so assertions compare
 * both contents and order.
 */
package ir.belvonix.samix.dao.android;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ir.belvonix.samix.backgroundtasks.InsertPointsTask;
import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.models.CityModel;
import ir.belvonix.samix.models.NewsModel;
import ir.belvonix.samix.models.PointModel;

import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndroidDaoTest {

    /**
     * The Robolectric application context, shared by every DAO and task the tests create.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pointsAreListedForTheirTypesOrAllWithoutTheDeleted() throws Exception {
        startApp();
        AndroidPointDao dao = new AndroidPointDao(context);
        dao.insertOrUpdate(point(1, 1, "camera"));
        PointModel deleted = point(2, 1, "deleted camera");
        deleted.deleted = true;
        // Stored with deleted set, so the listings below must leave it out.
        dao.insertOrUpdate(deleted);
        dao.insertOrUpdate(point(1, 2, "counter"));
        dao.insertOrUpdate(point(1, 3, "weather"));
        // Types 1 and 3 give the camera and the weather point; the deleted point of type 1 and the
        // counter of type 2 are absent.
        assertEquals(Arrays.asList("camera", "weather"), titles(dao.listByTypes(new ArrayList<>(Arrays.asList(1, 3)))));
        // An empty type list means no filter: every type comes back, still without the deleted
        // point.
        assertEquals(Arrays.asList("camera", "counter", "weather"), titles(dao.listByTypes(new ArrayList<Integer>())));
    }

    @Test
    public void insertingPointsReplacesTheCategoriesThatComeWholeAndKeepsTheOthers() throws Exception {
        startApp();
        AndroidPointDao dao = new AndroidPointDao(context);
        dao.insertOrUpdate(point(1, 4, "old accident"));
        dao.insertOrUpdate(point(1, 1, "old camera"));
        // Each insert runs InsertPointsTask for one category: here category 4, then category 1.
        insert(4, point(2, 4, "new accident"));
        insert(1, point(2, 1, "new camera"));
        // Only the synced accident is left; the old accident with id 1 is gone from category 4.
        assertEquals(Arrays.asList("new accident"), titles(dao.listByTypes(new ArrayList<>(Arrays.asList(4)))));
        // A batch that fails keeps the category as it was.
        insert(4, point(3, 4, "newer accident"), null);
        assertEquals(Arrays.asList("new accident"), titles(dao.listByTypes(new ArrayList<>(Arrays.asList(4)))));
        // Category 1 keeps the earlier camera next to the synced one, in that order, unlike
        // category 4 above.
        assertEquals(Arrays.asList("old camera", "new camera"), titles(dao.listByTypes(new ArrayList<>(Arrays.asList(1)))));
    }

    @Test
    public void newsComeNewestFirstInAPageOfFourThenTheRestAndPodcastsApart() throws Exception {
        startApp();
        AndroidNewsDao dao = new AndroidNewsDao(context);
        // Ids 1 to 8 get creation dates one minute apart, so a higher id is newer; ids 7 and 8 are
        // podcasts.
        for (int i = 1; i <= 8; i++) {
            NewsModel news = new NewsModel();
            news.id = i;
            news.title = "news " + i;
            news.creationDate = new Date(1765000000000L + i * 60000L);
            news.isPodcast = i > 6;
            dao.insertOrUpdate(news);
        }
        // Six items are not podcasts, and the first page holds the newest four of them, ids 6 down
        // to 3.
        assertEquals(Arrays.asList(6L, 5L, 4L, 3L), ids(dao.list(false)));
        // list(true) gives the remaining two, ids 2 and 1.
        assertEquals(Arrays.asList(2L, 1L), ids(dao.list(true)));
        // Podcasts come in their own list, also newest first.
        assertEquals(Arrays.asList(8L, 7L), ids(dao.podCastList()));
    }

    @Test
    public void theCityListPutsTehranFirstWhenItIsThereThenTheOthersByName() throws Exception {
        startApp();
        AndroidCityDao dao = new AndroidCityDao(context);
        // An empty table yields an empty list rather than an error.
        assertEquals(0, dao.list().size());
        long id = 1;
        for (String name : new String[]{"قم", "تهران", "اصفهان"}) {
            // All cities share the coordinates 35, 51, so position cannot decide the order.
            CityModel city = new CityModel(name, 35, 51);
            city.id = id++;
            dao.insertOrUpdate(city);
        }
        List<String> names = new ArrayList<>();
        for (CityModel city : dao.list())
            names.add(city.name);
        // تهران moves to the front, and the other two follow in name order, which is not the order
        // of their ids.
        assertEquals(Arrays.asList("تهران", "اصفهان", "قم"), names);
    }

    private static PointModel point(long id, int type, String title) {
        PointModel point = new PointModel();
        point.id = id;
        point.type = type;
        point.title = title;
        return point;
    }

    /** Stores the points as a sync of their category does. */
    private void insert(int category, PointModel... points) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        final boolean[] done = {false};
        new InsertPointsTask(context, new SyncCallbacks() {
            @Override
            public void onItemsInserted() {
                done[0] = true;
            }
        }, new ArrayList<>(Arrays.asList(points)), category).execute();
        // Waits on the flag, so the caller's listings come after the task has reported its insert.
        waitFor(() -> done[0]);
    }

    /**
     * Keeps the DAO's order, so the assertions also check ordering.
     */
    private static List<String> titles(List<PointModel> points) {
        List<String> titles = new ArrayList<>();
        for (PointModel point : points)
            titles.add(point.title);
        return titles;
    }

    /**
     * Same as titles but for news ids, again in the DAO's order.
     */
    private static List<Long> ids(List<NewsModel> news) {
        List<Long> ids = new ArrayList<>();
        for (NewsModel item : news)
            ids.add(item.id);
        return ids;
    }
}
