/*
 * Tests news handling against the fake Cloud store and the local DBHelper database. The first test
 * opens the news menu and checks the list before and after a swipe sync that adds a section and
 * user news and drops a row deleted remotely, then opens an item and checks that it is marked
 * read. The second opens news by id through new intents, trying the local copy, then the remote
 * one, then a no-data view. The third calls FirebaseNewsData.getAllNewsSections directly to check
 * which local fields a sync keeps.
 */
package com.zendelio.noaaweatherfree;

import static com.zendelio.noaaweatherfree.Cloud.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.zendelio.noaaweatherfree.data.FirebaseNewsData;
import com.zendelio.noaaweatherfree.data.ResponseCallback;
import com.zendelio.noaaweatherfree.models.models.News;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewsTest extends AppTestBase {
    @Test
    public void newsMenuListsLocalSectionsSwipeSyncsThemAndATapShowsTheItemMarkedRead() throws Exception {
        Cloud.put("NewsSections", map("1", "General"));
        Cloud.put("News", map("n1", news("Runway closed", 1, 1600000000L), "n3", news("Storm ahead", 2, 1600000100L)));
        MainActivity main = startApp(null).get();
        DBHelper db = DBHelper.getInstance(main);
        // Changes only a sync brings, and a row deleted remotely while the app was closed.
        Cloud.put("NewsSections/2", "Weather");
        Cloud.put("Users/" + FirebaseAuth.getInstance().getUid() + "/News/u1", news("For you", 0, 1600000200L));
        db.addNews(row("gone", "Gone", 1, false));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.news));
        idle();
        RecyclerView list = main.findViewById(R.id.rvAllNews);
        // Before the pull only local rows appear: Gone, added straight to the database, is listed,
        // while Storm ahead, in section 2, is not.
        assertEquals("General: Runway closed, Gone; ", shown(list));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        pull(swipe);
        // After the pull Gone has disappeared, Storm ahead sits under the new Weather section, and
        // the user's own news forms a Users section.
        assertEquals("General: Runway closed; Weather: Storm ahead; Users: For you; ", shown(list));
        assertFalse(swipe.isRefreshing());

        ((ViewGroup) list.getChildAt(0).findViewById(R.id.rvNews)).getChildAt(0).performClick();
        idle();
        View detail = main.findViewById(R.id.main_container);
        assertEquals("Runway closed", ((TextView) detail.findViewById(R.id.tvNewsTitle)).getText().toString());
        // The shown time is the datetime 1600000000 seconds times 1000 as milliseconds, formatted
        // with the default locale on both sides, so the check holds in any time zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(1600000000000L)),
                ((TextView) detail.findViewById(R.id.tvNewsTime)).getText().toString());
        // The body loaded into the WebView is the HTML that news() builds from the title.
        assertEquals("<p>Runway closed</p>", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        assertTrue(db.getNews("n1").isRead());

        // With no sections left remotely, a pull still ends.
        Cloud.put("NewsSections", null);
        main.onBackPressed();
        idle();
        swipe = (SwipeRefreshLayout) ((View) main.findViewById(R.id.rvAllNews)).getParent();
        pull(swipe);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aNewsIdIsLookedUpLocallyThenInFirebaseElseNoDataIsShown() {
        Cloud.put("News", map("n1", news("Remote copy", 1, 1600000000L), "n9", news("Only remote", 1, 1600000000L)));
        ActivityController<MainActivity> controller = startApp(null);
        // A local n1 with a different title shows which copy wins when an id exists both locally
        // and remotely.
        DBHelper.getInstance(controller.get()).addNews(row("n1", "Local copy", 1, false));
        assertEquals("Local copy", titleOf(open(controller, "n1")));
        controller.recreate();    // the screen turns: the item stays
        idle();
        assertEquals("Local copy", titleOf(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container).getView()));
        assertEquals("Only remote", titleOf(open(controller, "n9")));
        View none = open(controller, "nope");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.layoutContent).getVisibility());
    }

    @Test
    public void aSyncKeepsLocalIdsAndReadFlagsAndReplacesRowsNotMatchedBySectionAndCode() {
        Context app = RuntimeEnvironment.getApplication();
        DBHelper db = DBHelper.getInstance(app);
        db.addNews(row("n1", "Old title", 1, true));
        db.addNews(row("n2", "Elsewhere", 2, false));
        // The local row id is kept so the test can check that the sync updates n1 in place rather
        // than adding a new row.
        long id = db.getNews("n1").getId();
        Cloud.put("NewsSections", map("1", "General"));
        Cloud.put("News", map("n1", news("New title", 1, 1L), "n2", news("Moved", 1, 2L)));
        Cloud.put("Users/u/News/m1", news("Mine", 1, 3L));
        // Passing a null callback is allowed here; idling lets the sync write to the database
        // before the checks.
        FirebaseNewsData.getAllNewsSections(app, "u", null);
        idle();
        News n1 = db.getNews("n1");
        assertEquals(id, n1.getId());
        assertTrue(n1.isRead());
        assertEquals("New title", n1.getTitle());
        // n2 moved remotely from section 2 to section 1, so section 2 is left empty and n2 now
        // reads section 1.
        assertTrue(db.getAllNews(2).isEmpty());
        assertEquals(1, db.getNews("n2").getSection());
        // User news read from Users/u/News is stored under section Long.MAX_VALUE, apart from
        // every numbered section.
        assertEquals(Long.MAX_VALUE, db.getNews("m1").getSection());

        // Later remote news waits for the next sync, which reports done once, with the user news in.
        Cloud.put("News/n5", news("Later", 1, 4L));
        Cloud.put("Users/u/News/m2", news("Mine too", 1, 5L));
        idle();
        // n5 is still absent after idling: putting data in the store does not sync it by itself.
        assertNull(db.getNews("n5"));
        List<Boolean> done = new ArrayList<>();
        FirebaseNewsData.getAllNewsSections(app, "u", new ResponseCallback<Void>() {
            @Override
            public void onResult(Void result) {
                done.add(db.getNews("m2") != null);
            }

            @Override
            public void onError(String error) {
                done.add(false);
            }
        });
        idle();
        // A single true shows that the callback ran exactly once, through onResult, and only after
        // m2 had been stored.
        assertEquals(Collections.singletonList(true), done);
    }

    private static View open(ActivityController<MainActivity> controller, String newsId) {
        // The id travels as the news-id extra, the same key that pushed notifications carry.
        controller.newIntent(new Intent().putExtra("news-id", newsId));
        idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    private static String titleOf(View detail) {
        return ((TextView) detail.findViewById(R.id.tvNewsTitle)).getText().toString();
    }

    private static News row(String code, String title, long section, boolean read) {
        News news = new News();
        news.setCode(code);
        news.setTitle(title);
        news.setSection(section);
        news.setRead(read);
        return news;
    }

    /** Section and item titles as the list shows them, laid out like a screen. */
    private static String shown(RecyclerView list) {
        // Measuring and laying out at a 1080 by 1920 size makes the RecyclerView create its child
        // views, so only the rows a screen of that size shows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each section adds its title and a colon, then its item titles after a space, joined
            // by commas, then "; ". For example: "General: Runway closed, Gone; ".
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.tvSectionTitle)).getText()).append(":");
            ViewGroup items = list.getChildAt(i).findViewById(R.id.rvNews);
            for (int j = 0; j < items.getChildCount(); j++) {
                text.append(j > 0 ? ", " : " ").append(((TextView) items.getChildAt(j).findViewById(R.id.tvNewsTitle)).getText());
            }
            text.append("; ");
        }
        return text.toString();
    }

    private static Map<String, Object> news(String title, long section, long datetime) {
        // Builds a Cloud news record whose body wraps the title in a paragraph, which the WebView
        // check reads back.
        return map("title", title, "body", "<p>" + title + "</p>", "section", section, "datetime", datetime);
    }
}
