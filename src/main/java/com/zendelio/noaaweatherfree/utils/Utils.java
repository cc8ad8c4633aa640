/*
 * Static helpers that turn METAR and TAF weather fields into display strings, convert units, dates
 * and coordinates, import the bundled station list into the database, and wrap a few Android
 * system and UI calls. getMetarKeysMap and getTafKeysMap map raw field names to labels, and
 * creatMetarData and creatTafData pick a formatter by testing those labels for substrings.
 * insertForcastsData does the same for one forecast map, keyed on raw field names instead.
 * FileParser reads the stations asset into two static lists and then bulk-inserts them through
 * DBHelper. Those two lists are the only shared state; every other method here is stateless.
 */
package com.zendelio.noaaweatherfree.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.internal.LinkedTreeMap;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.models.models.Country;
import com.zendelio.noaaweatherfree.models.models.MetarData;
import com.zendelio.noaaweatherfree.models.models.TafData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utils {



    /**
     * Fires an ACTION_VIEW intent for a fixed store URL, so whichever installed app handles that
     * URL opens it; with no such app, startActivity throws ActivityNotFoundException.
     */
    public static void openPlayStoreForPaidVersion(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.zendelio.noaaweather")));
    }

    /**
     * Prints whole values without a fraction and others with one decimal: 12.0 gives "12" and
     * 12.34 gives "12.3". String.format uses the default locale, so the decimal separator may be a
     * comma.
     */
    public static String doubleToString(double value) {
        String temp;
        long lTemp = (long) value;

        // Casting to long drops the fraction, so equality holds only when value has no fractional
        // part and fits in a long.
        if (value == lTemp)
            temp = String.valueOf(lTemp);
        else
            temp = String.format("%.1f", value);
        return temp;
    }

    /**
     * Builds one display row for a METAR field, where key is a label such as those from
     * getMetarKeysMap. The branches test case-sensitive substrings of the label, and the first
     * match wins. A label that matches nothing, such as "Wind gust : " or "Sea-level pressure : ",
     * keeps the raw value.
     */
    public static MetarData creatMetarData(String key, String value) {
        String temp = value;

        // Branch order matters. For example, "Maximum air temperature..." has a lowercase "air",
        // so it skips the "Air" branch and stays raw.
        if (key.contains("Elevation")) {
            try {
                // If the value is not numeric, the exception is ignored and temp keeps the raw
                // text for the conversion below.
                temp = Utils.doubleToString(Double.parseDouble(value));
            } catch (NumberFormatException e) {
            }
            // Trace: "25.0" becomes "25" from doubleToString, then meterToFt("25") gives 25 ×
            // 3.2808 = 82.02, so the row reads "25 meters / 82.0 ft".
            temp = temp + " meters / " + Utils.meterToFt(temp);
        } else if (key.contains("Latitude"))
            temp = Utils.corectDisplaytLat(temp);
        else if (key.contains("Longitude"))
            temp = Utils.corectDisplaytLng(temp);
        else if (key.contains("Altimeter"))
            temp = Utils.getCorectAlt(temp);
        else if (key.contains("Observation"))
            temp = Utils.detailsDateFormat(temp);
        else if (key.contains("Air") || key.contains("Dewpoint")) {
            // Uses the raw value for the Celsius part and the converted one for Fahrenheit: "20"
            // gives "20℃ / 68.00℉".
            temp = value + "℃" + " / " + Utils.CelsiusToFahrenheit(value) + "℉";
        } else if (key.contains("speed"))
            temp = Utils.windSpeed(value);
        else if (key.contains("Horizontal"))
            temp = value + " statute miles";
        else if (key.contains("Weather")) {
            // The code is glossed twice, first by getDisplayWeather and then by
            // getWeatherByKeywords. Both match the whole string, so "RA" gives "RA" followed by
            // the capitalized keyword for RAIN.
            temp = Utils.getDisplayWeather(value) + " " + StringParser.capitalize(Utils.getWeatherByKeywords(value));
        } else if (key.contains("degrees")) {
            temp = Utils.getWindDegrees(value);

        } else if (key.contains("Sky")) {

            // Expects a map's toString form. Trace: "{sky_cover=BKN, cloud_base_ft_agl=2500}"
            // splits on commas into "{sky_cover=BKN" and " cloud_base_ft_agl=2500}". The first
            // part loses its braces, splits on "=", and goes to getDisplayWeather, giving "BKN
            // broken".
            List<String> skyCoverParts = Arrays.asList(value.split(","));
            List<String> firstSkyCover = Arrays.asList(skyCoverParts.get(0).replace("{", "").replace("}", "").split("="));
            temp = firstSkyCover.get(0).equals("cloud_base_ft_agl") ? Utils.getCloudBase(firstSkyCover.get(1)) : Utils.getDisplayWeather(firstSkyCover.get(1));
            // Only the first two comma parts are read. The second part is put in front of the
            // first, so the trace above ends as " at 2500 feet AGL BKN broken".
            if (skyCoverParts.size() > 1) {
                List<String> secondSkyCover = Arrays.asList(skyCoverParts.get(1).trim().replace("{", "").replace("}", "").split("="));
                value = secondSkyCover.get(0).equals("cloud_base_ft_agl") ? Utils.getCloudBase(secondSkyCover.get(1)) : Utils.getDisplayWeather(secondSkyCover.get(1));
                temp = value + " " + temp;

            }

        }

        return new MetarData(key, temp);
    }

    /**
     * TAF counterpart of creatMetarData with the same first-match substring dispatch. Here "Time"
     * sends the issue, bulletin and valid-time labels from getTafKeysMap through
     * detailsDateFormat.
     */
    public static TafData creatTafData(String key, String value) {
        String temp = value;
        // A station label returns the value untouched and skips every later test.
        if (key.contains("Station")) {
            temp = value;
        } else if (key.contains("Elevation")) {
            try {
                temp = Utils.doubleToString(Double.parseDouble(value));
            } catch (NumberFormatException e) {
            }
            temp = temp + " meters / " + Utils.meterToFt(temp);
        } else if (key.contains("Latitude"))
            temp = Utils.corectDisplaytLat(temp);
        else if (key.contains("Longitude"))
            temp = Utils.corectDisplaytLng(temp);
        else if (key.contains("Altimeter"))
            temp = Utils.getCorectAlt(temp);
        else if (key.contains("Time"))
            temp = Utils.detailsDateFormat(temp);
        else if (key.contains("Air")) {
            // Same Celsius-to-Fahrenheit pairing as the METAR air temperature, e.g. "20" gives
            // "20℃ / 68.00℉".
            temp = value + "℃" + " / " + Utils.CelsiusToFahrenheit(value) + "℉";
        } else if (key.contains("degrees")) {
            temp = Utils.getWindDegrees(value);

        } else if (key.contains("Forcast")) {
            // Matches the label spelled "Forcast", as written in getTafKeysMap. A value outside
            // the getDisplayWeather codes passes through unchanged.
            temp = Utils.getDisplayWeather(value);
        }

        return new TafData(key, temp);
    }

    /**
     * Groups the soft-keyboard helper.
     */
    public static class Keyboard {
        /**
         * Hides the soft keyboard for the activity's window.
         */
        public static void hideKeyboard(Activity activity) {
            try {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                View focusedView = activity.getCurrentFocus();
                if (focusedView == null) {
                    // With nothing focused, a throwaway View gives getWindowToken something to be
                    // called on, so the hide request is still made.
                    focusedView = new View(activity);
                }
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            } catch (Exception e) {
                // Any failure is printed and swallowed, so callers never see an exception from
                // this method.
                e.printStackTrace();
            }
        }
    }

    /**
     * One-pass import of the stations asset into the country and airport tables.
     */
    public static class FileParser {
        /**
         * These lists are static and live across calls; parseFile appends to them and does not
         * clear them.
         */
        private static List<Country> countries = new ArrayList<Country>();
        private static List<Airport> airports = new ArrayList<Airport>();

        /**
         * Reads every line first, then parses and inserts in the finally block. A read error
         * therefore still imports whatever lines were read before it.
         */
        public static void parseFile(Context context) {
            List<String> file_data = new ArrayList<String>();
            try {
                // The asset is decoded as UTF-8 line by line, and each line is kept for the parse
                // loop.
                BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("stations_raw.txt"), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) file_data.add(line);
                in.close();
            } catch (IOException e) {
                System.out.println("Failed to read file.");
            } finally {
                // Runs whether or not reading succeeded; an empty file_data means nothing is
                // parsed and empty lists are inserted.
                for (String line : file_data) {
                    List<String> line_split = new ArrayList<String>(Arrays.asList(line.split(",")));
                    // Rows with 11 or more comma fields are used. The columns are 1 ICAO, 2 name,
                    // 3 country, 4 region, 5 city, 6 latitude, 7 longitude and 8 altitude. A
                    // Country is added for each qualifying row, repeated names included.
                    if (line_split.size() > 10) {
                        parseCountry(context, line_split.get(3));
                        parseAirport(context, line_split.get(1), line_split.get(6), line_split.get(7), line_split.get(8), line_split.get(2), line_split.get(3), line_split.get(5), line_split.get(4));
                    }
                }
                System.out.println("######## BEGINNING BULK INSETION!");
                // Both bulk inserts run once, after every row has been parsed, countries before
                // airports.
                DBHelper dataSource = DBHelper.getInstance(context);
                dataSource.bulkInsertCountries(countries);
                dataSource.bulkInsertAirports(airports);
                System.out.println("######## ALL DONE!");
            }
        }

        /**
         * Strips double quotes from the country name and queues it for the bulk insert.
         */
        private static void parseCountry(Context context, String name) {
            Country country_object = new Country(name.replace("\"", ""));
            countries.add(country_object);
        }

        /**
         * Builds an Airport with quotes removed from its text fields. Altitude is stored in miles
         * as a string, the unit parseAltForHeader expects.
         */
        private static void parseAirport(Context context, String icao, String lat, String lng, String altString, String name, String countryName, String city, String region) {
            // altitude in feet converted to miles
            String alt = altString.length() > 0 ? String.valueOf(Double.parseDouble(altString.replace(",", ".")) * 0.000189394) : "0";
            // Latitude and longitude must be plain decimal numbers; otherwise
            // NumberFormatException ends the import loop.
            Double latitude = Double.parseDouble(lat);
            Double longitude = Double.parseDouble(lng);

            String dbLat = Utils.dbDisplaytLat(latitude);
            String dbLng = Utils.dbDisplaytLng(longitude);

            // The length test is on the raw city string, quotes included, so a quoted one-letter
            // city such as "\"A\"" (length 3) still passes. Rows that fail are not stored as
            // airports, though their country was already queued.
            if (city.length() > 2) {
                Airport airport = new Airport(icao.replace("\"", ""), countryName.replace("\"", ""), name.replace("\"", ""), city.replace("\"", ""), region.replace("\"", ""), latitude, longitude, alt, dbLat, dbLng, 0, "", 0);
                airports.add(airport);
            }

        }
    }

    /**
     * Returns two decimals, e.g. "-40" gives "-40.00" and "37" gives "98.60". Non-numeric input
     * throws NumberFormatException.
     */
    public static String CelsiusToFahrenheit(String temp) {

        double res = Double.parseDouble(temp) * 9 / 5 + 32;

        return String.format("%.2f", res);


    }

    public static String getCorectAlt(String temp) {

        // "%.5s" keeps the first five characters, e.g. "29.92126" becomes "29.92 inches of Hg".
        return String.format("%.5s", temp) + " inches of Hg";

    }

    /**
     * Truncates toward zero instead of rounding: "12.7" gives "12 kts".
     */
    public static String windSpeed(String speed) {

        Double res = Double.parseDouble(speed);
        int speedInt = res.intValue();
        return speedInt + " kts";

    }

    /**
     * "100" gives 328.08, shown as "328.1 ft".
     */
    public static String meterToFt(String meterValue) {
        double feetPerMeter = 3.2808;

        double m = Double.valueOf(meterValue);

        double result = m * feetPerMeter;

        return String.format("%.1f", result) + " ft";
    }

    /**
     * "1000" gives 0.60. A null argument makes Double.valueOf throw NullPointerException, which
     * returns "Unknown"; non-numeric text still throws NumberFormatException.
     */
    public static String meterToMile(String meterValue) {
        double milesPerMeter = 0.0006;
        try {
            double m = Double.valueOf(meterValue);
            double result = m * milesPerMeter;
            return String.format("%.2f", result);
        } catch (NullPointerException e) {
            return "Unknown";
        }
    }

    /**
     * Takes the miles string written by parseAirport. Trace: "0.1" miles gives 160.9344 m, which
     * rounds to 160.9, and 528 ft, so the result is "160.9 meters / 528 ft".
     */
    public static String parseAltForHeader(String altitude) {
        Double miles = Double.parseDouble(altitude);
        // meters rounded to one decimal place
        double meters = Math.round(mileToMeter(miles) * 10.0);
        return doubleToString(meters / 10.0) + " meters / " + String.format("%d", Math.round(mileToFt(miles))) + " ft";
    }

    /**
     * Same arithmetic as meterToMile but with no null handling, so a null argument throws.
     */
    public static String meterToMl(String meterValue) {
        double milesPerMeter = 0.0006;
        double m = Double.valueOf(meterValue);
        double result = m * milesPerMeter;
        return String.format("%.2f", result);
    }

    /**
     * The float literal 5280f is exact, so 0.1 mile gives 528.0.
     */
    public static double mileToFt(double mileValue) {
        return mileValue * 5280f;
    }

    /**
     * Divides by miles per meter, so 1 mile gives about 1609.344 m.
     */
    public static double mileToMeter(double mileValue) {
        return mileValue / 0.000621371192237;
    }

    /**
     * Takes epoch seconds, multiplies them to milliseconds for the formatter, and shows hours and
     * minutes in the device zone.
     */
    public static String secondsToTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        formatter.setTimeZone(TimeZone.getDefault());

        return formatter.format(time * 1000);
    }

    /**
     * Reads an ISO UTC timestamp and rewrites it as day, full month name, year and time in the
     * device zone. The month name comes from the default locale.
     */
    public static String detailsDateFormat(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy-HH:mm:ss");

        // The Z is a quoted literal and not a zone pattern, so the input zone must be set to UTC
        // explicitly; otherwise the time would be read as device-local.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        outputFormat.setTimeZone(TimeZone.getDefault());

        Date date = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(date);
    }

    /**
     * Current device-local time in the same pattern stringToDate parses, so the two round-trip.
     */
    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Null or empty input returns the current time, and so does unparseable text; callers can't
     * tell either case from a real date.
     */
    public static Date stringToDate(String dateString) {
        if (TextUtils.isEmpty(dateString))
            return new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * A null zone leaves the formatter on the device default zone.
     */
    public static String getCurrDate(String dateFormat, TimeZone tz) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        if (tz != null) {
            formatter.setTimeZone(tz);
        }
        return formatter.format(new Date());
    }

    /**
     * Formats a zone's raw offset, which excludes daylight saving.
     */
    private static String displayTimeZone(TimeZone tz) {
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        // toHours truncates toward zero, so the leftover minutes can be negative; abs makes them
        // positive. For example, -3:30 gives hours -3 and minutes |-210 + 180| = 30.
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours));
        // Positive offsets need an explicit "+", while negative ones already carry "-". So +5:30
        // gives "UTC+5:30", -3:30 gives "UTC-3:30", and zero gives "UTC0:00".
        return (hours > 0) ? String.format("UTC+%d:%02d", hours, minutes) : String.format("UTC%d:%02d", hours, minutes);
    }

    public static String getCurrentTimeWithTimeZone() {
        // Prefixes two spaces, then the offset, then the local time as four-digit hours and
        // minutes followed by month name and day.
        return "  " + displayTimeZone(TimeZone.getDefault()) + " " + getCurrDate("HHmm  MMMM dd", null);
    }

    public static String getLocalTimeWithTimeZone(LatLng latLng) {
        // TimeZone.getTimeZone falls back to GMT when the mapper returns an ID it does not know.
        TimeZone tz = TimeZone.getTimeZone(TimezoneMapper.latLngToTimezoneString(latLng.latitude, latLng.longitude));
        return " " + displayTimeZone(tz) + " " + getCurrDate("HHmm  MMMM dd", tz);
    }

    /**
     * A space becomes the decimal point and every other non-digit is dropped: "40 26N" gives
     * 40.26, and "74 00W" gives -74.0. An S or W anywhere in the text negates the result.
     */
    public static double corectLatLng(String coord) {
        String coordFiltered = coord.replace(" ", ".").replaceAll("[^\\d.]", "");
        double coordF = Double.parseDouble(coordFiltered);
        return (coord.contains("S") || coord.contains("W")) ? coordF * -1 : coordF;
    }

    /**
     * Values at or below zero take the else branch, so 0 shows as "0.00 S". Likewise "51.5" gives
     * "51.50 N" and "-33.9" gives "33.90 S".
     */
    public static String corectDisplaytLat(String lat) {

        DecimalFormat format = new DecimalFormat("#0.00");

        if (Double.parseDouble(lat) > 0)
            return format.format(Double.parseDouble(lat)) + " N";
        else
            return format.format(Double.parseDouble(lat) * -1) + " S";
    }

    /**
     * Same rule for longitude: "-0.1" gives "0.10 W", and zero shows as "0.00 W".
     */
    public static String corectDisplaytLng(String lng) {

        DecimalFormat format = new DecimalFormat("#0.00");

        if (Double.parseDouble(lng) > 0)
            return format.format(Double.parseDouble(lng)) + " E";
        else
            return String.format(format.format(Double.parseDouble(lng) * -1) + " W");
    }

    /**
     * Compact database form with no space before the hemisphere, e.g. 40.5 gives "40.50N". Zero
     * gives "0.00S".
     */
    private static String dbDisplaytLat(Double lat) {

        if (lat > 0)
            return String.format("%.2f", lat) + "N";
        else
            return String.format("%.2f", lat * -1) + "S";
    }

    /**
     * Longitude counterpart: -74.0 gives "74.00W".
     */
    private static String dbDisplaytLng(Double lng) {

        if (lng > 0)
            return String.format("%.2f", lng) + "E";
        else
            return String.format("%.2f", lng * -1) + "W";
    }

    /**
     * Exact match only; any other category returns an empty string, and a null argument throws
     * NullPointerException in the string switch.
     */
    public static String getFlightCategoryDisplayName(String flightCategory) {
        String result = "";
        switch (flightCategory) {
            case "LIFR":
                result = "LIFR Low Instrument Flight Rules";
                break;
            case "IFR":
                result = "IFR Instrument Flight Rules";
                break;
            case "VFR":
                result = "VFR Visual Flight Rules";
                break;
            case "MVFR":
                result = "MVFR Marginal Visual Flight Rules";
                break;
        }
        return result;
    }

    /**
     * Unknown indicators are returned unchanged, so callers can pass any value.
     */
    public static String getChangeIndicator(String indicator) {

        switch (indicator) {
            case "BECMG":
                indicator = "BECMG" + " " + "Becoming";
                break;
            case "PROB":
                indicator = "PROB" + ": " + "Probability of fluctuations";
                break;
            case "TEMPO":
                indicator = "TEMPO" + " " + "Temporarily";
                break;
            case "NOSIG":
                indicator = "NOSIG" + " " + "No sig change";
                break;
            case "FM":
                indicator = "FM" + ": " + "Rapidly change";
                break;
        }
        return indicator;
    }

    /**
     * Uses contains, so the order is needed: "LIFR" also contains "IFR" and "MVFR" also contains
     * "VFR", so each longer code is tested first. Anything else gets the fallback color.
     */
    public static int getFlightCategoryColor(String flightCategory) {


        if (flightCategory.contains("LIFR"))
            return Color.parseColor("#C51162");
        else if (flightCategory.contains("IFR"))
            return Color.parseColor("#D50000");
        else if (flightCategory.contains("MVFR"))
            return Color.parseColor("#0D47A1");
        else if (flightCategory.contains("VFR"))
            return Color.parseColor("#43cf4a");
        else return Color.parseColor("#424242");
    }

    /**
     * Glosses a sky or weather code as the code plus its meaning, e.g. "OVC" gives "OVC overcast".
     * Any other string is returned unchanged.
     */
    public static String getDisplayWeather(String weather) {

        switch (weather) {

            case "NSW":
                weather = "NSW" + " " + "No sig weather";
                break;
            case "CLR":

                weather = "CLR" + " " + "clear";

                break;
            case "SKC":

                weather = "SKC" + " " + "sky clear";

                break;
            case "FEW":

                weather = "FEW" + " " + "few";

                break;
            case "SCT":

                weather = "SCT" + " " + "scattered";

                break;
            case "BKN":

                weather = "BKN" + " " + "broken";

                break;
            case "OVC":

                weather = "OVC" + " " + "overcast";

                break;
            case "CAVOK":

                weather = "CAVOK" + " " + "cav-oh-kay, visibility ok";

                break;
        }
        return weather;
    }

    /**
     * Maps one weather code or intensity sign to a keyword.
     */
    public static String getWeatherByKeywords(String weather) {
        String withKeywords = "";

        // Matches the whole string, so a combined group such as "-RA" matches no case and falls to
        // the default.
        switch (weather) {
            case "+":
                withKeywords = "HEAVY";
                break;
            case "-":
                withKeywords = "LIGHT";
                break;
            case "NSW":
                withKeywords = "No sig weather";
                break;
            case "IC":
                withKeywords = "ICE CRYSTALS";
                break;
            case "PE":
                withKeywords = "ICE PELLETS";
                break;
            case "PO":
                withKeywords = "DUST/SAND WHIRLS";
                break;
            case "BC":
                withKeywords = "Patches";
                break;
            case "SQ":
                withKeywords = "SQUALLS";
                break;
            case "FC":
                withKeywords = "FUNNEL CLOUD";
                break;
            case "+FC":
                withKeywords = "TORNADO/WESTERSPOT";
                break;
            case "SS":
                withKeywords = "SANDSTORM";
                break;
            case "DS":
                withKeywords = "DUSTSTORM";
                break;
            case "MI":
                withKeywords = "Shallow";
                break;
            case "PR":
                withKeywords = "Partial";
                break;
            case "BL":
                withKeywords = "Blowing";
                break;
            case "DR":
                withKeywords = "Drifting";
                break;
            case "FZ":
                withKeywords = "Freezing";
                break;
            case "SH":
                withKeywords = "Shower(s)";
                break;
            case "TS":
                withKeywords = "Thunderstorm";
                break;
            case "UP":
                withKeywords = "UNKNOWN PCPN(AUTO)";
                break;
            case "BR":
                withKeywords = "MIST";
                break;
            case "FG":
                withKeywords = "FOG";
                break;
            case "FU":
                withKeywords = "SMOKE";
                break;
            case "VA":
                withKeywords = "VOLCANIC ASH";
                break;
            case "DU":
                withKeywords = "DUST";
                break;
            case "SA":
                withKeywords = "SAND";
                break;
            case "HZ":
                withKeywords = "HAZE";
                break;
            case "VC":
                withKeywords = "VICINITY";
                break;
            case "DZ":
                withKeywords = "DRIZZLE";
                break;
            case "RA":
                withKeywords = "RAIN";
                break;
            case "SN":
                withKeywords = "SNOW";
                break;
            case "SG":
                withKeywords = "SNOW GRAINS";
                break;
            case "GR":
                withKeywords = "HAIL";
                break;
            case "GS":
                withKeywords = "SNOW PELLETS";
                break;
            // The unmatched case, an empty string included, reads as "MODERATE".
            default:
                withKeywords = "MODERATE";

        }
        return withKeywords;
    }

    /**
     * Turns a wind direction into a 16-point compass name followed by the rounded degrees: "310"
     * gives "NW 310°".
     */
    public static String getWindDegrees(String degreesString) {
        String result = "";

        // Only a number, e.g. "310" or "310.0", gets a compass point; other text takes the else
        // branch.
        if (degreesString != null && degreesString.matches("\\d+(\\.\\d+)?")) {
            Float degrees = Float.parseFloat(degreesString);

            // Each sector spans 22.5°, is open at its lower edge and closed at its upper edge.
            // North covers both 348.75–360 and 0–11.25, so 11.25 is N and 33.75 is NNE.
            if ((360 >= degrees) && (degrees >= 348.75) || (11.25 >= degrees) && (degrees >= 0))
                result = "N";
            else if ((33.75 >= degrees) && (degrees > 11.25))
                result = "NNE";
            else if ((56.25 >= degrees) && (degrees > 33.75))
                result = "NE";
            else if ((78.75 >= degrees) && (degrees > 56.25))
                result = "ENE";
            else if ((101.25 >= degrees) && (degrees > 78.75))
                result = "E";
            else if ((123.75 >= degrees) && (degrees > 101.25))
                result = "ESE";
            else if ((146.25 >= degrees) && (degrees > 123.75))
                result = "SE";
            else if ((168.75 >= degrees) && (degrees > 146.25))
                result = "SSE";
            else if ((191.25 >= degrees) && (degrees > 168.75))
                result = "S";
            else if ((213.75 >= degrees) && (degrees > 191.25))
                result = "SSW";
            else if ((236.25 >= degrees) && (degrees > 213.75))
                result = "SW";
            else if ((258.75 >= degrees) && (degrees > 236.25))
                result = "WSW";
            else if ((281.25 >= degrees) && (degrees > 258.75))
                result = "W";
            else if ((303.75 >= degrees) && (degrees > 281.25))
                result = "WNW";
            else if ((326.25 >= degrees) && (degrees > 303.75))
                result = "NW";
            else if ((348.75 > degrees) && (degrees > 326.25))
                result = "NNW";
            // A number above 360 matches no sector and leaves result empty, so "400" gives "
            // 400°". %.0f rounds half up, so 310.5 shows as 311.
            result = result + " " + String.format("%.0f", degrees) + "°";

        } else {
            // Text that is not a number is shown as given, e.g. "VRB" becomes "VRB°".
            result = degreesString + "°";
        }
        return result;
    }

    /**
     * Draws or clears a count badge in the icon's layer whose id is R.id.ic_badge, so the layer
     * list must contain that layer.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {


        if (count > 0) {
            BadgeDrawable badge;

            // Reuses the existing badge when that layer already holds one, so repeated calls
            // update the count instead of creating a new drawable.
            Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
            if (reuse != null && reuse instanceof BadgeDrawable) {
                badge = (BadgeDrawable) reuse;
            } else {
                badge = new BadgeDrawable(context);
            }

            badge.setCount(count);
            // mutate() gives this icon its own drawable state before the layer swap, so the change
            // doesn't leak into other uses of the same resource.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        } else {
            icon.mutate();
            // A zero or negative count puts a transparent drawable in the badge layer, which hides
            // the badge without removing the layer.
            icon.setDrawableByLayerId(R.id.ic_badge, new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 480 dpi, 16 dp gives 48 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 48 px gives 16 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Maps raw METAR field names to display labels in insertion order. The labels carry the
     * substrings creatMetarData tests, such as "Elevation", "Observation" and "speed".
     */
    public static LinkedTreeMap<String, String> getMetarKeysMap() {
        LinkedTreeMap<String, String> keysMap = new LinkedTreeMap<>();

        keysMap.put("raw_text", "METAR : ");
        keysMap.put("station_id", "Station Identifier : ");
        keysMap.put("elevation_m", "Elevation of the station : ");
        keysMap.put("altim_in_hg", "Altimeter : ");
        keysMap.put("observation_time", "Observation Time : ");
        keysMap.put("temp_c", "Air Temperature : ");
        keysMap.put("dewpoint_c", "Dewpoint temperature : ");
        keysMap.put("wind_dir_degrees", "Wind degrees : ");
        keysMap.put("wind_speed_kt", "Wind speed : ");
        keysMap.put("wind_gust_kt", "Wind gust : ");
        keysMap.put("visibility_statute_mi", "Horizontal visibility : ");
        keysMap.put("sea_level_pressure_mb", "Sea-level pressure : ");
        keysMap.put("wx_string", "Weather : ");
        // The same key is put more than once; a LinkedTreeMap keeps one entry per key, so these
        // lines leave a single sky_condition label.
        keysMap.put("sky_condition", "Sky cover : ");
        keysMap.put("sky_condition", "Sky cover : ");
        keysMap.put("sky_condition", "Sky cover : ");
        keysMap.put("cloud_base_ft_agl", "Cloud base : ");
        keysMap.put("three_hr_pressure_tendency_mb", "Pressure change in the past 3 hours : ");
        keysMap.put("maxT_c", "Maximum air temperature from the past 6 hours : ");
        keysMap.put("minT_c", "Minimum air temperature from the past 6 hours : ");
        keysMap.put("maxT24hr_c", "Maximum air temperature from the past 24 hours :");
        keysMap.put("minT24hr_c", "Minimum air temperature from the past 24 hours : ");
        keysMap.put("precip_in", "Liquid precipitation : ");
        keysMap.put("pcp3hr_in", "Precipitation in last 3 hours : ");
        keysMap.put("pcp6hr_in", "Precipitation in last 6 hours : ");
        keysMap.put("pcp24hr_in", "Precipitation in last 24 hours : ");
        keysMap.put("snow_in", "Snow depth on the ground : ");
        keysMap.put("vert_vis_ft", "Vertical Visibiliy : ");
        // Replaces the earlier precip_in label; the entry keeps its first position in iteration
        // order.
        keysMap.put("precip_in", "Precipitation : ");
        keysMap.put("flight_category", "Flight category : ");
        keysMap.put("latitude", "Latitude : ");
        keysMap.put("longitude", "Longitude : ");


        return keysMap;
    }

    /**
     * Raw TAF field names to labels. Several contain "Time" or "Forcast", which decides their
     * formatting in creatTafData.
     */
    public static LinkedTreeMap<String, String> getTafKeysMap() {
        LinkedTreeMap<String, String> keysMap = new LinkedTreeMap<>();
        keysMap.put("raw_text", "TAF : ");
        keysMap.put("station_id", "Station Identifier : ");
        keysMap.put("issue_time", "Issue Time : ");
        keysMap.put("bulletin_time", "Bulletin Time : ");
        keysMap.put("elevation_m", "Elevation of the station : ");
        keysMap.put("valid_time_from", "Valid Time from : ");
        keysMap.put("valid_time_to", "Valid Time to : ");
        keysMap.put("latitude", "Latitude : ");
        keysMap.put("longitude", "Longitude : ");
        keysMap.put("vert_vis_ft", "Vertical Visibiliy : ");
        keysMap.put("forecast", "Forcast : ");


        return keysMap;
    }

    /**
     * Adds one row per recognized forecast field, in the map's iteration order, and skips unknown
     * keys. Every value is turned into a string with toString, so a null value throws.
     */
    public static void insertForcastsData(ArrayList<TafData> items, LinkedTreeMap<String, Object> forecastMap) {
        for (Map.Entry<String, Object> forecastEntry : forecastMap.entrySet()) {
            String key = forecastEntry.getKey();
            if (key.equals("fcst_time_from"))
                items.add(new TafData("Forecast time from : ", Utils.detailsDateFormat(forecastEntry.getValue().toString())));
            if (key.equals("fcst_time_to"))
                items.add(new TafData("Forecast time to : ", Utils.detailsDateFormat(forecastEntry.getValue().toString())));
            if (key.equals("change_indicator"))
                items.add(new TafData("Change Indicator : ", Utils.getChangeIndicator(forecastEntry.getValue().toString())));
            if (key.equals("sky_condition")) {
                // Sky cover may come as a list of layers or as a single map, and each shape is
                // handled; any other shape adds no row.
                if (forecastEntry.getValue() instanceof ArrayList) {
                    for (LinkedTreeMap<String, Object> sky : (ArrayList<LinkedTreeMap<String, Object>>) forecastEntry.getValue()) {
                        items.add(Utils.getTafDataFromSkyCover(sky));
                    }
                } else if (forecastEntry.getValue() instanceof LinkedTreeMap) {
                    items.add(Utils.getTafDataFromSkyCover((LinkedTreeMap<String, Object>) forecastEntry.getValue()));
                }
            }
            if (key.equals("visibility_statute_mi"))
                items.add(new TafData("Horizontal visibility : ", forecastEntry.getValue().toString() + " statute miles"));
            if (key.equals("wind_dir_degrees"))
                items.add(new TafData("Wind degrees : ", Utils.getWindDegrees(forecastEntry.getValue().toString())));
            if (key.equals("wind_speed_kt"))
                items.add(new TafData("Wind speed : ", Utils.windSpeed(forecastEntry.getValue().toString())));
            if (key.equals("vert_vis_ft"))
                items.add(new TafData("Vertical Visibiliy : ", forecastEntry.getValue().toString() + " ft"));
            if (key.equals("time_becoming"))
                items.add(new TafData("Time becoming : ", Utils.detailsDateFormat(forecastEntry.getValue().toString())));
            if (key.equals("wx_string"))
                items.add(new TafData("Weather : ", Utils.getDisplayWeather(forecastEntry.getValue().toString()) + " " + StringParser.capitalize(Utils.getWeatherByKeywords(forecastEntry.getValue().toString()))));

        }

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as
     * unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Checks the GPS provider only; a device that locates by network alone still returns false.
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds one sky cover row from a map holding sky_cover and possibly cloud_base_ft_agl.
     */
    public static TafData getTafDataFromSkyCover(LinkedTreeMap<String, Object> skyCoverItem) {
        String sky = Utils.getDisplayWeather(skyCoverItem.get("sky_cover").toString());
        // Any second entry is taken to be the cloud base, e.g. {sky_cover=BKN,
        // cloud_base_ft_agl=2500.0} gives "BKN broken at 2500.0 feet AGL".
        if (skyCoverItem.size() > 1) {
            return new TafData("Sky cover : ", sky + Utils.getCloudBase(skyCoverItem.get("cloud_base_ft_agl").toString()));
        }
        return new TafData("Sky cover : ", sky);
    }

    /**
     * The leading space lets callers append the result directly after the cover text.
     */
    public static String getCloudBase(String base) {
        return " at " + base + " feet AGL";
    }
}
