/*
 * Runs DBHelper directly against the airports already on the phone. It covers search, setting and
 * ordering favourites, renaming airports from cloud data, and adding, replacing, reading and
 * removing news. AppTestBase clears the static instances before each test, and this class's own
 * @Before then opens a new helper.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.models.models.FavouriteItem;
import com.zendelio.noaaweatherfree.models.models.News;
import com.zendelio.noaaweatherfree.utils.DBHelper;
import com.zendelio.noaaweatherfree.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DBHelperTest extends AppTestBase {
    private DBHelper db;

    @Before
    public void openDatabase() {
        // Runs after the base class's reset, because JUnit runs a superclass @Before first.
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins ICAO codes with spaces and drops the trailing one.
     */
    private static String codes(List<? extends Airport> airports) {
        StringBuilder s = new StringBuilder();
        for (Airport a : airports) s.append(a.getCodeICAO()).append(' ');
        return s.toString().trim();
    }

    private static FavouriteItem fav(String code, long seconds, boolean on) {
        FavouriteItem item = new FavouriteItem(seconds, on);
        item.setCode(code);
        return item;
    }

    @Test
    public void searchMatchesRegionCodeOrCountryAnyCaseByTitleAndTakesQuotes() {
        // Region matches sorted by title: Albany, John F Kennedy, then the remaining three New
        // York airports.
        assertEquals("KALB KJFK KLGA KISP KHPN", codes(db.getSearchResults("new york")));
        // A lowercase partial code matches.
        assertEquals("KJFK", codes(db.getSearchResults("kjf")));
        assertEquals(6, db.getSearchResults("Germany").size());
        // The apostrophe in the query is matched as text.
        assertEquals("KORD", codes(db.getSearchResults("O'Hare")));
        assertEquals(0, db.getSearchResults("Atlantis").size());
        db.updateFav(fav("KJFK", 0, true));
        // Search results carry the favourite flag.
        assertEquals(1, db.getSearchResults("kjfk").get(0).getIsFavorite());
    }

    @Test
    public void updateFavSetsFlagAndDateAndFavouritesComeOldestFirst() {
        // Null gives -1. An unknown code updates no rows (0), and a known code updates one row
        // (1).
        assertEquals(-1, db.updateFav(null));
        assertEquals(0, db.updateFav(fav("XXXX", 0, true)));
        assertEquals(1, db.updateFav(fav("KJFK", 2000000000L, true)));
        db.updateFav(fav("LFPG", 0, true)); // 0: now
        db.updateFav(fav("EGLL", 1000000000L, true));
        List<Airport> favs = db.getAllFavorites();
        // Oldest first: EGLL at 1000000000, LFPG at "now", then KJFK at 2000000000, which lies
        // after now.
        assertEquals("EGLL LFPG KJFK", codes(favs));
        // The stored seconds times 1000 become a Date, formatted by Utils.getDateTime.
        assertEquals(Utils.getDateTime(new Date(1000000000000L)), favs.get(0).getFavoriteDate());
        assertEquals(1, db.updateFav(fav("LFPG", 0, false)));
        assertEquals("EGLL KJFK", codes(db.getAllFavorites()));
    }

    @Test
    public void cloudAirportUpdateRenamesAndSkipsUnknownCodes() {
        db.updateFav(fav("EGLL", 0, true));
        Airport renamed = db.getAirportByICAO("EGLL");
        renamed.setTitle("Heathrow");
        renamed.setCountry("England");
        // Updating an existing code returns 1. The title and country change, and the favourite
        // flag is kept.
        assertEquals(1, db.updateFirebase(renamed));
        Airport stored = db.getAirportByICAO("EGLL");
        assertEquals("Heathrow", stored.getTitle());
        assertEquals(1, stored.getIsFavorite());
        assertEquals("EGLL", codes(db.getAirportsByCountryName("England")));
        renamed.setCodeICAO("XXXX");
        // An unknown code updates nothing and inserts nothing.
        assertEquals(0, db.updateFirebase(renamed));
    }

    @Test
    public void newsAddReplaceReadCountAndRemove() {
        News first = news(0, "n1", 100, false);
        db.addNews(first);
        db.addNews(news(7, "n2", 300, false));
        db.addNews(news(7, "n2", 200, false)); // same id: replaced
        assertEquals(2, db.getUnreadNewsCount());
        // Newest first: n2 at time 200 comes before n1 at 100.
        List<News> all = db.getAllNews(1);
        assertEquals("n2 n1", all.get(0).getCode() + " " + all.get(1).getCode());
        assertEquals(200, all.get(0).getDatetime());

        News read = db.getNews("n1");
        read.setRead(true);
        db.updateNewsReadStatus(read);
        assertEquals(1, db.getUnreadNewsCount());
        assertNull(db.getNews("none"));

        // Removing n2, the last unread entry, brings the unread count to 0.
        db.removeNews(Arrays.asList(db.getNews("n2")));
        assertNull(db.getNews("n2"));
        assertEquals(0, db.getUnreadNewsCount());
        assertEquals(1, db.getAllNews().size());
    }

    private static News news(long id, String code, long time, boolean read) {
        News n = new News();
        n.setId(id);
        n.setCode(code);
        n.setTitle("title " + code);
        n.setSection(1);
        n.setDatetime(time);
        n.setRead(read);
        return n;
    }
}
