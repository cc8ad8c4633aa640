/*
 * Keeps the app's local SQLite store of airports, countries, regions, news items and news sections
 * behind one process-wide helper. initDatabase or getInstance must run first: on first use the
 * constructor creates an empty database file, overwrites it with the bundled stations.db asset and
 * reopens it, and openDataBase then makes sure two built-in airport rows exist. After that, the
 * add and bulk methods write rows with replace-on-conflict inside transactions, the update and
 * delete methods change rows by ICAO code or news id, and the get methods turn cursor rows into
 * model objects. Airports are keyed by title, and the country list shown for browsing comes from
 * the airports table rather than from the countries table.
 */
package com.zendelio.noaaweatherfree.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zendelio.noaaweatherfree.data.ResponseCallback;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.models.models.Country;
import com.zendelio.noaaweatherfree.models.models.FavouriteItem;
import com.zendelio.noaaweatherfree.models.models.MyItem;
import com.zendelio.noaaweatherfree.models.models.News;
import com.zendelio.noaaweatherfree.models.models.NewsSection;
import com.zendelio.noaaweatherfree.models.models.Region;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only one instance exists per process, held in sInstance. The constructor is private, so all
 * access goes through initDatabase or getInstance, and both of them pass the application context.
 */
public class DBHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String TAG = "DB HELPER";

    // Database Version
    private static final int DATABASE_VERSION = 3;

    /**
     * Used both as the asset name that copyDataBase reads and as the file name under the app's
     * databases folder.
     */
    private static final String DATABASE_NAME = "stations.db";

    // Table Names
    private static final String TABLE_COUNTRIES = "countries";
    private static final String TABLE_REGIONS = "regions";
    private static final String TABLE_AIRPORTS = "airports";
    private static final String TABLE_NEWS = "news";
    private static final String TABLE_NEWS_SECTION = "news_sections";

    //Column names
    private static final String KEY_COUNTRY = "title";
    private static final String KEY_BELONGS_TO_COUNTRY = "belongs_to_country";
    /**
     * KEY_COUNTRY, KEY_REGION, KEY_AIRPORT and KEY_TITLE all name the same column, title, so
     * queries use them interchangeably. For example, getRegionsByCountryName selects KEY_REGION
     * but orders by KEY_TITLE.
     */
    private static final String KEY_REGION = "title";
    private static final String KEY_AIRPORT = "title";
    private static final String KEY_IN_COUNTRY = "country";
    /**
     * addAirport and bulkInsertAirports fill this column from the airport's city, so
     * getAirportsByRegionName and the search match region names against those city values.
     */
    private static final String KEY_IN_REGION = "region";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CODE_ICAO = "code_ICAO";
    private static final String KEY_CODE_IATA = "code_IATA";
    private static final String KEY_CODE_SYNOP = "code_SYNOP";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";
    private static final String KEY_ALT = "alt";
    private static final String KEY_LAT_DISPLAY_NAME = "lat_display_name";
    private static final String KEY_LNG_DISPLAY_NAME = "lng_display_name";
    private static final String KEY_HAS_REGION = "has_region";
    private static final String KEY_COUNTRY_ID = "country_id";
    private static final String KEY_IS_FAVORITE = "is_favorite";
    /**
     * Written by updateFav as text from Utils.getDateTime. getAllFavorites sorts on this text.
     */
    private static final String KEY_FAV_DATE = "favorite_date";
    private static final String KEY_IS_CUSTOM = "is_custom";

    private static final String KEY_NEWS_CODE = "news_code";

    private static final String KEY_NEWS_BODY = "news_body";
    private static final String KEY_SECTION_ID = "section_id";
    private static final String KEY_IS_ARCHIVE = "is_archive";
    private static final String KEY_DATETIME = "date_time";
    private static final String KEY_IS_READ = "is_read";

    /**
     * Shared name of the id column in both the news and news_sections tables.
     */
    private static final String KEY_ID = "_id";

    private static final String KEY_FAV_POS = "favorite_pos";

    /**
     * title is the primary key. A CONFLICT_REPLACE insert deletes the old row before writing the
     * new one, so has_region, which no insert here sets, ends up NULL after any replace.
     */
    private static final String CREATE_TABLE_COUNTRIES = "CREATE TABLE " + TABLE_COUNTRIES + " ("
            + KEY_COUNTRY + " TEXT PRIMARY KEY, "
            + KEY_HAS_REGION + " INTEGER"
            + ");";

    /**
     * Because title alone is the key, a region title can belong to only one country. Inserting the
     * same title under a second country replaces the first row.
     */
    private static final String CREATE_TABLE_REGIONS = "CREATE TABLE " + TABLE_REGIONS + " ("
            + KEY_REGION + " TEXT PRIMARY KEY, "
            + KEY_BELONGS_TO_COUNTRY + " TEXT"
            + ");";

    /**
     * Airports are unique by title, not by ICAO code, so two rows may share a code and the replace
     * inserts match on title. favorite_date's default applies only when an insert leaves the
     * column out, and every insert shown here puts a value for it.
     */
    private static final String CREATE_TABLE_AIRPORTS = "CREATE TABLE " + TABLE_AIRPORTS + " ("
            + KEY_AIRPORT + " TEXT PRIMARY KEY, "
            + KEY_IN_COUNTRY + " TEXT, "
            + KEY_IN_REGION + " TEXT, "
            + KEY_CODE_ICAO + " TEXT, "
            + KEY_CODE_IATA + " TEXT, "
            + KEY_LAT + " REAL, "
            + KEY_LNG + " REAL, "
            + KEY_ALT + " TEXT, "
            + KEY_LAT_DISPLAY_NAME + " TEXT, "
            + KEY_LNG_DISPLAY_NAME + " TEXT, "
            + KEY_COUNTRY_ID + " TEXT, "
            + KEY_IS_FAVORITE + " INTEGER DEFAULT 0, "
            + KEY_FAV_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, "
            + KEY_IS_CUSTOM + " INTEGER DEFAULT 0"
            + ");";

    /**
     * AUTOINCREMENT ids start at 1 and are not reused after deletes, so an id of 0 or less never
     * matches a stored row. addNews relies on this to tell new items from existing ones.
     */
    private static final String CREATE_TABLE_NEWS = "CREATE TABLE " + TABLE_NEWS + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_NEWS_CODE + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_NEWS_BODY + " TEXT, "
            + KEY_SECTION_ID + " INTEGER, "
            + KEY_IS_ARCHIVE + " INTEGER, "
            + KEY_DATETIME + " INTEGER, "
            + KEY_IS_READ + " INTEGER"
            + ");";

    /**
     * addNewsSection writes section_id and title, and getAllNewsSections reads and orders by
     * section_id. Neither of them touches _id.
     */
    private static final String CREATE_TABLE_NEWS_SECTIONS = "CREATE TABLE " + TABLE_NEWS_SECTION + " ("
            + KEY_ID + " INTERGER PRIMARY KEY, "
            + KEY_SECTION_ID + " INTERGER, "
            + KEY_TITLE + " TEXT"
            + ");";

    /**
     * Read and assigned only inside the synchronized static methods, so construction happens under
     * the class lock.
     */
    private static DBHelper sInstance;
    /**
     * The constructor replaces this starting value with context.getDatabasePath(DATABASE_NAME).
     * copyDataBase and openDataBase both read it afterwards, so it must be set before they run. It
     * is public, static and not final, so any code can reassign it.
     */
    public static String DATABASE_PATH = "/data/data/com.zendelio.noaaweatherfree/databases/" + DATABASE_NAME;

    /**
     * Always the application context, because both factory methods call getApplicationContext. It
     * is kept so copyDataBase can reach the assets.
     */
    private Context dbContext;
    /**
     * Handle that openDataBase opens directly on the file. The query methods instead take the
     * connection that SQLiteOpenHelper manages, through getReadableDatabase and
     * getWritableDatabase.
     */
    private SQLiteDatabase dataBase;

    /**
     * The name and version parameters are not used: super always gets DATABASE_NAME and
     * DATABASE_VERSION. The callback, when given, hears exactly once, either onResult(null) after
     * a successful open or onError before the Error is thrown.
     */
    private DBHelper(Context context, String name,
                     SQLiteDatabase.CursorFactory factory, int version, ResponseCallback<String> callback) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
        // Works out the real path for this device and user before checkDataBase, copyDataBase or
        // openDataBase need it.
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        DATABASE_PATH = dbFile.getPath();
        dbContext = context;
        // Picks between opening the file that is already there and the first-run copy from assets.
        boolean dbExists = checkDataBase(context);
        if (dbExists) {
            // When the file already exists nothing is copied, so data written in earlier runs is
            // kept.
            openDataBase();
            if (callback != null)
                callback.onResult(null);
        } else {
            try {
                // Makes SQLiteOpenHelper create the database file at DATABASE_PATH, together with
                // its folder, and run onCreate on it. This gives the FileOutputStream in
                // copyDataBase a place to write.
                this.getReadableDatabase();
                // Replaces the contents of the newly created empty file with the bundled asset.
                copyDataBase();
                // Releases the helper's connection to the file that was just overwritten. When the
                // helper next opens the file, it reads the copied content and compares the stored
                // user version with DATABASE_VERSION, which may run onCreate or onUpgrade.
                this.close();
                // Opens the copied file and runs the built-in airport check, the same as the first
                // branch.
                openDataBase();
                if (callback != null)
                    callback.onResult(null);
            } catch (IOException e) {
                // The callback hears the error first, then the Error ends construction, so
                // sInstance stays null. A later call finds the file that getReadableDatabase
                // already created and takes the first branch without copying again.
                if (callback != null)
                    callback.onError("Error copying database");
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Runs each time the helper opens its connection.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Keeps the helper's connection in rollback-journal mode, so committed changes go into the
        // main stations.db file itself instead of a separate write-ahead log file.
        db.disableWriteAheadLogging();
    }

    /**
     * Synchronized together with getInstance, so only one thread can construct the helper and run
     * the copy. Later calls find the database open and call back at once.
     */
    public static synchronized void initDatabase(Context context, ResponseCallback<String> callback) {
        if (sInstance == null)
            sInstance = new DBHelper(context.getApplicationContext(), null, null, 1, callback);
        else if (callback != null)
            callback.onResult(null);
    }

    /**
     * Shares the class lock with initDatabase. If it is the first call, it constructs the helper
     * with no callback, so a copy failure shows up only as the thrown Error.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new DBHelper(context.getApplicationContext(), null, null, 1, null);
        return sInstance;
    }

    /**
     * Streams the asset in 1024-byte chunks. FileOutputStream truncates any existing file at
     * DATABASE_PATH first, so the result is an exact copy of the asset.
     */
    private void copyDataBase() throws IOException {

        InputStream mInput = dbContext.getAssets().open(DATABASE_NAME);
        OutputStream mOutput = new FileOutputStream(DATABASE_PATH);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Opens the file read-write without going through the helper, so no onCreate or onUpgrade runs
     * on this handle. If the file cannot be opened, an SQLException is thrown.
     */
    public void openDataBase() throws SQLException {
        dataBase = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        // addBuiltInAirportsIfMissing ignores its argument, and this check runs on every open.
        addBuiltInAirportsIfMissing("");
    }

    /**
     * Tests only whether the file exists. Any file at that path, whatever its content, makes the
     * constructor skip the copy.
     */
    private boolean checkDataBase(Context context) {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }

    /**
     * Runs only when SQLiteOpenHelper finds no tables at its stored version, including on the
     * empty file that the constructor creates just before the copy.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing statement stops the ones after it. The exception is only printed, so the
        // helper still marks the database as created.
        try {
            db.execSQL(CREATE_TABLE_COUNTRIES);
            db.execSQL(CREATE_TABLE_REGIONS);
            db.execSQL(CREATE_TABLE_AIRPORTS);
            db.execSQL(CREATE_TABLE_NEWS);
            db.execSQL(CREATE_TABLE_NEWS_SECTIONS);
            Log.d(TAG, "******************** TABLES ARE CREATED ********************* ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps add up by the stored version. A file at version 1 gets the news table, a rebuilt
     * news_sections table and the new airports column. A file at version 2 gets only the last two.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL(CREATE_TABLE_NEWS);
        }
        if (oldVersion < 3) {
            // Dropping news_sections discards any stored sections before the table is recreated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_SECTION);
            db.execSQL(CREATE_TABLE_NEWS_SECTIONS);
        }
        if (newVersion == 3) {
            db.execSQL("ALTER TABLE " + TABLE_AIRPORTS + " ADD COLUMN " + KEY_FAV_POS + " INTEGER DEFAULT 0");
        }
    }

    /**
     * Inserts or replaces one country by title. A SQL error is printed and the transaction rolls
     * back, because setTransactionSuccessful was never reached.
     */
    public void addCountry(Country country) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_COUNTRY, country.getTitle());
            db.insertWithOnConflict(TABLE_COUNTRIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes all countries in one transaction. The single ContentValues is reused and its title is
     * overwritten on each pass. An exception is not caught here, so the whole batch rolls back and
     * the exception reaches the caller. An empty list commits nothing.
     */
    public void bulkInsertCountries(List<Country> countries) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Country item : countries) {
                values.put(KEY_COUNTRY, item.getTitle());
                db.insertWithOnConflict(TABLE_COUNTRIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts or replaces one region by title, together with the country it belongs to.
     */
    public void addRegion(Region region) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_REGION, region.getTitle());
            values.put(KEY_BELONGS_TO_COUNTRY, region.getBelongsToCountry());
            db.insertWithOnConflict(TABLE_REGIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same one-transaction, all-or-nothing pattern as bulkInsertCountries. Later entries with an
     * already-seen title replace the earlier ones.
     */
    public void bulkInsertRegions(List<Region> regions) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Region item : regions) {
                values.put(KEY_REGION, item.getTitle());
                values.put(KEY_BELONGS_TO_COUNTRY, item.getBelongsToCountry());
                db.insertWithOnConflict(TABLE_REGIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts or replaces a full airport row matched on title. A null favorite date is written as
     * an explicit NULL, not as the column default. Errors are printed and rolled back without
     * reaching the caller.
     */
    public void addAirport(Airport airport) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_AIRPORT, airport.getTitle());
            values.put(KEY_IN_COUNTRY, airport.getCountry());
            values.put(KEY_IN_REGION, airport.getCity());
            values.put(KEY_CODE_ICAO, airport.getCodeICAO());
            values.put(KEY_CODE_IATA, airport.getCodeIATA());
            values.put(KEY_LAT, airport.getLat());
            values.put(KEY_LNG, airport.getLng());
            values.put(KEY_ALT, airport.getAlt());
            values.put(KEY_LAT_DISPLAY_NAME, airport.getLatDisplayName());
            values.put(KEY_LNG_DISPLAY_NAME, airport.getLngDisplayName());
            values.put(KEY_IS_FAVORITE, airport.getIsFavorite());
            values.put(KEY_FAV_DATE, airport.getFavoriteDate());
            values.put(KEY_IS_CUSTOM, airport.getIsCustom());
            db.insertWithOnConflict(TABLE_AIRPORTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same columns as addAirport, but the whole list is one transaction. Any SQL failure rolls
     * back every row and propagates, unlike addAirport, which catches it.
     */
    public void bulkInsertAirports(List<Airport> airports) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Airport item : airports) {
                values.put(KEY_AIRPORT, item.getTitle());
                values.put(KEY_IN_COUNTRY, item.getCountry());
                values.put(KEY_IN_REGION, item.getCity());
                values.put(KEY_CODE_ICAO, item.getCodeICAO());
                values.put(KEY_CODE_IATA, item.getCodeIATA());
                values.put(KEY_LAT, item.getLat());
                values.put(KEY_LNG, item.getLng());
                values.put(KEY_ALT, item.getAlt());
                values.put(KEY_LAT_DISPLAY_NAME, item.getLatDisplayName());
                values.put(KEY_LNG_DISPLAY_NAME, item.getLngDisplayName());
                values.put(KEY_IS_FAVORITE, item.getIsFavorite());
                values.put(KEY_FAV_DATE, item.getFavoriteDate());
                values.put(KEY_IS_CUSTOM, item.getIsCustom());
                db.insertWithOnConflict(TABLE_AIRPORTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Despite its name, it deletes every airport row with the given ICAO code. It then closes the
     * helper's connection, and the next getReadableDatabase or getWritableDatabase call reopens
     * it.
     */
    public void deleteTitle(String codeICAO) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_AIRPORTS, KEY_CODE_ICAO + "= ?", new String[]{String.valueOf(codeICAO)});
        db.close();
    }

    /**
     * Keeps only the airports whose ICAO code is in the list. For example, codes A and B give the
     * condition code_ICAO NOT IN ('A','B').
     */
    public void removeOtherAirpots(List<String> codes) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (codes.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String code : codes) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // each code becomes its own quoted, escaped literal of the IN list
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(code)));
            }
            // A row whose code_ICAO is NULL makes NOT IN evaluate to NULL, so such rows are never
            // deleted by this branch.
            db.delete(TABLE_AIRPORTS, KEY_CODE_ICAO + " NOT IN (" + sb.toString() + ")", null);
        } else {
            // An empty list keeps nothing and deletes every airport row.
            db.delete(TABLE_AIRPORTS, null, null);
        }
        db.close();
    }

    /**
     * Returns true when at least one airport has this ICAO code. The cursor is closed even though
     * the result is returned from inside the try block.
     */
    public boolean checkAlreadyExist(String codeICAO) {
        String query = "SELECT * FROM " + TABLE_AIRPORTS + " WHERE " + KEY_CODE_ICAO + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{codeICAO});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }


    /**
     * Overwrites the descriptive fields of every row with the given ICAO code and returns how many
     * rows changed, which is 0 when no row has that code. The favorite, custom and region columns
     * are left as they were.
     */
    public int updateFirebase(Airport airPortDescription) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IN_COUNTRY, airPortDescription.getCountry());
        values.put(KEY_CODE_IATA, airPortDescription.getCodeIATA());
        values.put(KEY_LAT, airPortDescription.getLat());
        values.put(KEY_LNG, airPortDescription.getLng());
        values.put(KEY_ALT, airPortDescription.getAlt());
        values.put(KEY_LAT_DISPLAY_NAME, airPortDescription.getLatDisplayName());
        values.put(KEY_LNG_DISPLAY_NAME, airPortDescription.getLngDisplayName());
        values.put(KEY_AIRPORT, airPortDescription.getTitle());
        return db.update(TABLE_AIRPORTS, values, "code_ICAO = ?",
                new String[]{String.valueOf(airPortDescription.getCodeICAO())});

    }

    /**
     * Inserts or replaces a row by title with an empty region, an empty favorite date and both the
     * favorite and custom flags at 0. Replacing an existing title therefore also clears its
     * favorite status.
     */
    public void addAirportFirebase(Airport airport) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_AIRPORT, airport.getTitle());
            values.put(KEY_IN_COUNTRY, airport.getCountry());
            values.put(KEY_IN_REGION, "");
            values.put(KEY_CODE_ICAO, airport.getCodeICAO());
            values.put(KEY_CODE_IATA, airport.getCodeIATA());
            values.put(KEY_LAT, airport.getLat());
            values.put(KEY_LNG, airport.getLng());
            values.put(KEY_ALT, airport.getAlt());
            values.put(KEY_LAT_DISPLAY_NAME, airport.getLatDisplayName());
            values.put(KEY_LNG_DISPLAY_NAME, airport.getLngDisplayName());
            values.put(KEY_IS_FAVORITE, 0);
            values.put(KEY_FAV_DATE, "");
            values.put(KEY_IS_CUSTOM, 0);
            db.insertWithOnConflict(TABLE_AIRPORTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns -1 for a null item, so callers can tell this apart from 0, which means no row had
     * the code. Otherwise it returns the number of rows updated by ICAO code.
     */
    public int updateFav(FavouriteItem itemAirport) {
        if (itemAirport == null)
            return -1;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The text "1" or "0" is stored as an integer because the column is declared INTEGER, so
        // getAllFavorites' test is_favorite = 1 matches it.
        values.put(KEY_IS_FAVORITE, itemAirport.isFavorite ? "1" : "0");
        // favoriteDate is taken as seconds: 0 means now, and any other value is multiplied by
        // 1000L into milliseconds. For example, 1,000,000,000 becomes a Date at 1,000,000,000,000
        // ms. The 1000L keeps the product in long arithmetic. A date is written even when the item
        // is being unfavorited.
        values.put(KEY_FAV_DATE, itemAirport.favoriteDate == 0 ? Utils.getDateTime() :
                Utils.getDateTime(new Date(itemAirport.favoriteDate * 1000L)));
        return db.update(TABLE_AIRPORTS, values, "code_ICAO = ?",
                new String[]{itemAirport.getCode()});
    }

    /**
     * Builds the country list from the distinct country values in the airports table, sorted A to
     * Z, not from the countries table. SQLite sorts NULL first in ascending order, so airports
     * without a country give a leading Country with a null title.
     */
    public ArrayList<Country> getAllCountries() {
        ArrayList<Country> result = new ArrayList<>();

        String query = "SELECT DISTINCT(" + KEY_IN_COUNTRY + ") FROM " + TABLE_AIRPORTS + " ORDER BY " + KEY_IN_COUNTRY + " ASC";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Country country = new Country();
                    country.setTitle(cursor.getString(cursor.getColumnIndex(KEY_IN_COUNTRY)));
                    result.add(country);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception while reading, such as a column missing from the result, is only
            // logged, and the countries read so far are returned.
            Log.d(TAG, "Error while trying to get countries from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads from the regions table by owning country. A null name becomes the text "null" through
     * String.valueOf and matches only rows stored with that text.
     */
    public ArrayList<Region> getRegionsByCountryName(String countryName) {
        ArrayList<Region> result = new ArrayList<>();
        String query = "SELECT DISTINCT " + KEY_REGION + " FROM " + TABLE_REGIONS + " WHERE " + KEY_BELONGS_TO_COUNTRY + " = ?"
                + " ORDER BY " + KEY_TITLE + " ASC";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(countryName)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    Region region = new Region();
                    region.setTitle(cursor.getString(cursor.getColumnIndex(KEY_REGION)));
                    result.add(region);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get regions from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Loads every airport with the fields the map uses, in no set order. An empty table gives an
     * empty list.
     */
    public ArrayList<MyItem> getAllAirportsForMap() {
        ArrayList<MyItem> result = new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_AIRPORTS;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    MyItem item = new MyItem();
                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_AIRPORT)));
                    item.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    item.setLat(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
                    item.setLng(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
                    item.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    item.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    item.setCountry(cursor.getString(cursor.getColumnIndex(KEY_IN_COUNTRY)));
                    item.setIsFavorite(cursor.getInt(cursor.getColumnIndex(KEY_IS_FAVORITE)));
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get map items from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns airports inside an inclusive latitude and longitude box. Each bound must be less
     * than or equal to its matching maximum: if lngMIN is greater than lngMAX, no row passes.
     */
    public ArrayList<Airport> getNearAirports(Double latMIN, Double latMAX, Double lngMIN, Double lngMAX) {
        Log.e("NearPoint latMin=", "latMax===" + latMIN + "===" + latMAX);
        Log.e("NearPoint lngMin=", "lngMax===" + lngMIN + "===" + lngMAX);
        ArrayList<Airport> result = new ArrayList<>();

        // The bounds are placed into the SQL as decimal text. A null Double becomes null, which
        // makes that comparison NULL, so no row is returned.
        String query = "SELECT * FROM " + TABLE_AIRPORTS + " WHERE " + KEY_LAT + " >= " + latMIN + " AND " + KEY_LAT + " <= " + latMAX + " AND " + KEY_LNG + " >= " + lngMIN + " AND " + KEY_LNG + " <= " + lngMAX;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    Airport item = new Airport();
                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_AIRPORT)));
                    item.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    item.setCodeIATA(cursor.getString(cursor.getColumnIndex(KEY_CODE_IATA)));
                    item.setLat(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
                    item.setLng(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
                    item.setAlt(cursor.getString(cursor.getColumnIndex(KEY_ALT)));
                    item.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    item.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    item.setIsFavorite(cursor.getInt(cursor.getColumnIndex(KEY_IS_FAVORITE)));
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get map items from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same query and result shape as getAirportByICAO. It always returns an Airport, and when no
     * row matches, that Airport has no fields set.
     */
    public Airport getAirportFirbase(String codeICAO) {
        Airport item = new Airport();
        String query = "SELECT DISTINCT " + KEY_TITLE + ", " + KEY_LAT + ", " + KEY_LNG + ", " + KEY_CODE_ICAO + ", " + KEY_CODE_IATA + ", " + KEY_LAT_DISPLAY_NAME + ", " + KEY_LNG_DISPLAY_NAME + ", " + KEY_ALT + ", " + KEY_IS_FAVORITE + " FROM " + TABLE_AIRPORTS + " WHERE " + KEY_CODE_ICAO + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{codeICAO});

        try {
            // When several rows share the code, the loop overwrites the same object, so the last
            // row read wins.
            if (cursor.moveToFirst()) {
                do {

                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    item.setLat(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
                    item.setLng(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
                    item.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    item.setCodeIATA(cursor.getString(cursor.getColumnIndex(KEY_CODE_IATA)));
                    item.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    item.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    item.setIsFavorite(cursor.getInt(cursor.getColumnIndex(KEY_IS_FAVORITE)));
                    item.setAlt(cursor.getString(cursor.getColumnIndex(KEY_ALT)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get airports from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Because title is the primary key, at most one row matches. A missing title gives an Airport
     * with no fields set rather than null.
     */
    public Airport getAirport(String title) {
        Airport item = new Airport();
        String query = "SELECT DISTINCT " + KEY_TITLE + ", " + KEY_LAT + ", " + KEY_LNG + ", " + KEY_CODE_ICAO + ", " + KEY_CODE_IATA + ", " + KEY_LAT_DISPLAY_NAME + ", " + KEY_LNG_DISPLAY_NAME + ", " + KEY_ALT + ", " + KEY_IS_FAVORITE + " FROM " + TABLE_AIRPORTS + " WHERE " + KEY_TITLE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{title});

        try {
            if (cursor.moveToFirst()) {
                do {

                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    item.setLat(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
                    item.setLng(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
                    item.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    item.setCodeIATA(cursor.getString(cursor.getColumnIndex(KEY_CODE_IATA)));
                    item.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    item.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    item.setIsFavorite(cursor.getInt(cursor.getColumnIndex(KEY_IS_FAVORITE)));
                    item.setAlt(cursor.getString(cursor.getColumnIndex(KEY_ALT)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get airports from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Matches on ICAO code, which is not unique. The fields of the last matching row are returned,
     * and a blank Airport is returned when nothing matches.
     */
    public Airport getAirportByICAO(String codeICAO) {
        Airport item = new Airport();
        String query = "SELECT DISTINCT " + KEY_TITLE + ", " + KEY_LAT + ", " + KEY_LNG + ", " + KEY_CODE_ICAO + ", " + KEY_CODE_IATA + ", " + KEY_LAT_DISPLAY_NAME + ", " + KEY_LNG_DISPLAY_NAME + ", " + KEY_ALT + ", " + KEY_IS_FAVORITE + " FROM " + TABLE_AIRPORTS + " WHERE " + KEY_CODE_ICAO + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{codeICAO});

        try {
            if (cursor.moveToFirst()) {
                do {

                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    item.setLat(cursor.getDouble(cursor.getColumnIndex(KEY_LAT)));
                    item.setLng(cursor.getDouble(cursor.getColumnIndex(KEY_LNG)));
                    item.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    item.setCodeIATA(cursor.getString(cursor.getColumnIndex(KEY_CODE_IATA)));
                    item.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    item.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    item.setIsFavorite(cursor.getInt(cursor.getColumnIndex(KEY_IS_FAVORITE)));
                    item.setAlt(cursor.getString(cursor.getColumnIndex(KEY_ALT)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get airports from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Looks only for the first built-in title. If it is missing, both built-in airports are
     * written.
     */
    public void addBuiltInAirportsIfMissing(String codeICAO) {

        String query = "SELECT DISTINCT " + KEY_TITLE + ", " + KEY_LAT + ", " + KEY_LNG + ", " + KEY_CODE_ICAO + ", " + KEY_CODE_IATA + ", " + KEY_LAT_DISPLAY_NAME + ", " + KEY_LNG_DISPLAY_NAME + ", " + KEY_ALT + ", " + KEY_IS_FAVORITE + " FROM " + TABLE_AIRPORTS + " WHERE " + KEY_TITLE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{"Paganella Mountain"});

        try {
            // getCount is 0 when no row has that title, for example in a copied asset that lacks
            // it.
            if (cursor.getCount() == 0) {
                List<Airport> airports = new ArrayList();
                Airport airport = new Airport();
                airport.setTitle("Paganella Mountain");
                airport.setCountry("Italy");
                airport.setCity("Paganella Mountain");
                airport.setCodeICAO("LIVP");
                airport.setCodeIATA("IVP");
                airport.setLat(46.09);
                airport.setLng(11.02);
                airport.setAlt("0.952526");
                airport.setLatDisplayName("46.09N");
                airport.setLngDisplayName("11.02E");
                airport.setIsFavorite(0);
                airport.setFavoriteDate(null);
                airport.setIsCustom(0);

                Airport airport1 = new Airport();
                airport1.setTitle("Trento-Mattarello");
                airport1.setCountry("Italy");
                airport1.setCity("Trento-Mattarello");
                airport1.setCodeICAO("LIDT");
                airport1.setCodeIATA("ZIA");
                airport1.setLat(46.0233);
                airport1.setLng(11.125);
                airport1.setAlt("0.114954");
                airport1.setLatDisplayName("46.01N");
                airport1.setLngDisplayName("11.07E");
                airport1.setIsFavorite(0);
                airport1.setFavoriteDate(null);
                airport1.setIsCustom(0);

                airports.add(airport);
                airports.add(airport1);

                // Each airport goes through addAirport, which commits its own transaction. If the
                // first title is missing but the second is present, the second row is replaced and
                // its favorite flag is reset to 0.
                for (int j = 0;j<airports.size();j++) {
                    addAirport(airports.get(j));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get airports from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Lists the airports of one country, sorted by title, filling only the title, ICAO code and
     * display coordinates. DISTINCT drops rows that repeat all five selected values.
     */
    public ArrayList<Airport> getAirportsByCountryName(String countryName) {
        ArrayList<Airport> result = new ArrayList<>();
        String query = "SELECT DISTINCT " + KEY_TITLE + ", " + KEY_IN_COUNTRY + ", " + KEY_CODE_ICAO + ", " + KEY_LAT_DISPLAY_NAME+ ", " + KEY_LNG_DISPLAY_NAME+ " FROM " + TABLE_AIRPORTS +
                " WHERE " + KEY_IN_COUNTRY + "=?" +
                " ORDER BY " + KEY_TITLE + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{countryName});
        try {
            if (cursor.moveToFirst()) {
                do {
                    Airport airport = new Airport();
                    airport.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    airport.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    airport.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    airport.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    result.add(airport);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get airports from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Matches the region column, which addAirport fills from the city. Rows written by
     * addAirportFirebase hold an empty string there, so they match only an empty name.
     */
    public ArrayList<Airport> getAirportsByRegionName(String regionName) {
        ArrayList<Airport> result = new ArrayList<>();

        String query = "SELECT DISTINCT " + KEY_TITLE + ", " + KEY_IN_COUNTRY + ", " + KEY_CODE_ICAO + ", " + KEY_LAT_DISPLAY_NAME+ ", " + KEY_LNG_DISPLAY_NAME+ " FROM " + TABLE_AIRPORTS +
                " WHERE " + KEY_IN_REGION + "=?" +
                " ORDER BY " + KEY_TITLE + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{regionName});
        try {
            if (cursor.moveToFirst()) {
                do {
                    Airport airport = new Airport();
                    airport.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    airport.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    airport.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    airport.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    result.add(airport);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get airports from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Wraps the input in % wildcards so that it matches anywhere in the value.
     */
    public ArrayList<Airport> getSearchResults(String pattern) {
        pattern = "%" + pattern + "%";
        // sqlEscapeString turns the pattern into one quoted SQL literal and doubles any single
        // quote. For example, o'h becomes '%o''h%'. A % or _ typed by the user still acts as a
        // wildcard.
        pattern = DatabaseUtils.sqlEscapeString(pattern);
        ArrayList<Airport> result = new ArrayList<>();
        // The same literal is tested against country, region, title, ICAO code and both display
        // coordinates. SQLite's LIKE ignores case for ASCII letters, so a search for ber also
        // matches Ber.
        String query = "SELECT " + KEY_TITLE + ", " + KEY_IN_COUNTRY + ", " + KEY_CODE_ICAO + ", " + KEY_COUNTRY_ID + ", " + KEY_IS_FAVORITE + ", " + KEY_LAT_DISPLAY_NAME+ ", " + KEY_LNG_DISPLAY_NAME+ " FROM " + TABLE_AIRPORTS +
                " WHERE " + KEY_IN_COUNTRY + " LIKE " + pattern + " OR " + KEY_IN_REGION + " LIKE " + pattern + " OR " + KEY_TITLE + " LIKE " + pattern + " OR " + KEY_CODE_ICAO + " LIKE " + pattern + " OR " + KEY_LAT_DISPLAY_NAME + " LIKE " + pattern + " OR " + KEY_LNG_DISPLAY_NAME + " LIKE " + pattern +
                " ORDER BY " + KEY_TITLE + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Airport airport = new Airport();
                    airport.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    airport.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    airport.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    airport.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    airport.setIsFavorite(cursor.getInt(cursor.getColumnIndex(KEY_IS_FAVORITE)));
                    result.add(airport);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get search results from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the airports with is_favorite = 1, ordered by the stored favorite date text, with
     * NULL dates first. Every result has its favorite flag set to 1 without reading the column.
     */
    public ArrayList<Airport> getAllFavorites() {
        ArrayList<Airport> result = new ArrayList<>();
        String query = "SELECT DISTINCT " + KEY_TITLE + ", " + KEY_IN_COUNTRY + ", " + KEY_CODE_ICAO + ", " + KEY_LAT_DISPLAY_NAME + ", " + KEY_LNG_DISPLAY_NAME + ", " + KEY_FAV_DATE + " FROM " + TABLE_AIRPORTS + " WHERE " + KEY_IS_FAVORITE + " = 1 ORDER BY " + KEY_FAV_DATE + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        // The cursor starts as null so that a failing rawQuery still reaches the finally block
        // without a null dereference.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Airport airport = new Airport();
                    airport.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    airport.setCodeICAO(cursor.getString(cursor.getColumnIndex(KEY_CODE_ICAO)));
                    airport.setLatDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LAT_DISPLAY_NAME)));
                    airport.setLngDisplayName(cursor.getString(cursor.getColumnIndex(KEY_LNG_DISPLAY_NAME)));
                    airport.setFavoriteDate(cursor.getString(cursor.getColumnIndex(KEY_FAV_DATE)));
                    airport.setIsFavorite(1);
                    result.add(airport);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get favorites from database");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Inserts a news item, or replaces it when it carries an existing id.
     */
    public void addNews(News news) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            // An id of 0 or less is left out, so AUTOINCREMENT assigns a new one. A positive id
            // lets CONFLICT_REPLACE overwrite that row. News codes are not unique, so re-adding
            // the same code with id 0 stores a second row.
            if(news.getId() > 0L) {
                values.put(KEY_ID, news.getId());
            }
            values.put(KEY_TITLE, news.getTitle());
            values.put(KEY_NEWS_BODY, news.getBody());
            values.put(KEY_SECTION_ID, news.getSection());
            values.put(KEY_NEWS_CODE, news.getCode());
            values.put(KEY_IS_ARCHIVE, news.isArchived() ? 1 : 0);
            values.put(KEY_IS_READ, news.isRead() ? 1 : 0);
            values.put(KEY_DATETIME, news.getDatetime());

            db.insertWithOnConflict(TABLE_NEWS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the given items by id in one transaction. Items whose id is 0 or less match nothing,
     * and an empty list commits nothing.
     */
    public void removeNews(List<News> news) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (News item : news) {
                // The id is placed into the SQL as a number, so no argument binding is needed.
                db.delete(TABLE_NEWS, KEY_ID + "=" + item.getId(), null);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every section row. The news rows that reference those section ids remain.
     */
    public void clearAllNewsSection() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_NEWS_SECTION, null, null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts a section from its id and title inside a transaction. The section id goes into
     * section_id, and _id is left unset.
     */
    public void addNewsSection(NewsSection section) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            values.put(KEY_SECTION_ID, section.getId());
            values.put(KEY_TITLE, section.getTitle());

            db.insertWithOnConflict(TABLE_NEWS_SECTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Changes only the read flag of the row with the item's id. Every other column keeps its
     * stored value.
     */
    public void updateNewsReadStatus(News news) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            values.put(KEY_IS_READ, news.isRead() ? 1 : 0);

            db.update(TABLE_NEWS, values, KEY_ID + "=" + news.getId(), null);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Lists sections by section_id and fills each one with its news, newest first.
     */
    public ArrayList<NewsSection> getAllNewsSections() {
        ArrayList<NewsSection> result = new ArrayList<>();
        String query = "SELECT * " + " FROM " + TABLE_NEWS_SECTION + " ORDER BY " + KEY_SECTION_ID + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    NewsSection item = new NewsSection();
                    item.setId(cursor.getLong(cursor.getColumnIndex(KEY_SECTION_ID)));
                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    // Runs a separate query for each section while the outer cursor is still open,
                    // so the number of queries grows with the number of sections.
                    List<News> allNews = getAllNews(item.getId());
                    item.getAllNews().addAll(allNews);
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get favorites from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Lists one section's news with the newest date_time first. The section of each result is set
     * from the argument instead of being read from the row.
     */
    public ArrayList<News> getAllNews(long sectionId) {
        ArrayList<News> result = new ArrayList<>();
        String query = "SELECT * " + " FROM " + TABLE_NEWS + " WHERE " + KEY_SECTION_ID + "=" + sectionId + " ORDER BY " + KEY_DATETIME + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    News item = new News();
                    item.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    item.setBody(cursor.getString(cursor.getColumnIndex(KEY_NEWS_BODY)));
                    item.setCode(cursor.getString(cursor.getColumnIndex(KEY_NEWS_CODE)));
                    item.setDatetime(cursor.getLong(cursor.getColumnIndex(KEY_DATETIME)));
                    item.setArchived(cursor.getInt(cursor.getColumnIndex(KEY_IS_ARCHIVE)) == 1);
                    item.setRead(cursor.getInt(cursor.getColumnIndex(KEY_IS_READ)) == 1);
                    item.setSection(sectionId);
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get favorites from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Unlike the airport getters, this returns null when no item has the code. When several items
     * share it, only the first row returned is used.
     */
    public News getNews(String newsCode) {
        News item = null;
        String query = "SELECT * " + " FROM " + TABLE_NEWS + " WHERE " + KEY_NEWS_CODE + "=?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{newsCode});

        try {
            if (cursor.moveToFirst()) {
                item = new News();
                item.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                item.setBody(cursor.getString(cursor.getColumnIndex(KEY_NEWS_BODY)));
                item.setCode(cursor.getString(cursor.getColumnIndex(KEY_NEWS_CODE)));
                item.setDatetime(cursor.getLong(cursor.getColumnIndex(KEY_DATETIME)));
                item.setArchived(cursor.getInt(cursor.getColumnIndex(KEY_IS_ARCHIVE)) == 1);
                item.setRead(cursor.getInt(cursor.getColumnIndex(KEY_IS_READ)) == 1);
                item.setSection(cursor.getLong(cursor.getColumnIndex(KEY_SECTION_ID)));
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get favorites from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * COUNT(*) always yields one row. Rows whose is_read is NULL are not counted, because only an
     * exact 0 matches.
     */
    public int getUnreadNewsCount() {
        int count = 0;
        String query = "SELECT COUNT(*) " + " FROM " + TABLE_NEWS + " WHERE " + KEY_IS_READ + "=0";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get favorites from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Lists news from all sections with the newest first. Each item keeps the section id stored in
     * its row.
     */
    public ArrayList<News> getAllNews() {
        ArrayList<News> result = new ArrayList<>();
        String query = "SELECT * " + " FROM " + TABLE_NEWS + " ORDER BY " + KEY_DATETIME + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    News item = new News();
                    item.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
                    item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    item.setBody(cursor.getString(cursor.getColumnIndex(KEY_NEWS_BODY)));
                    item.setCode(cursor.getString(cursor.getColumnIndex(KEY_NEWS_CODE)));
                    item.setDatetime(cursor.getLong(cursor.getColumnIndex(KEY_DATETIME)));
                    item.setArchived(cursor.getInt(cursor.getColumnIndex(KEY_IS_ARCHIVE)) == 1);
                    item.setRead(cursor.getInt(cursor.getColumnIndex(KEY_IS_READ)) == 1);
                    item.setSection(cursor.getLong(cursor.getColumnIndex(KEY_SECTION_ID)));
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get favorites from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
