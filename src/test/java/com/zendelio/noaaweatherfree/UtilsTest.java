/*
 * Pins the display strings that Utils builds for METAR and TAF fields, forecast rows,
 * flight-category colours and names, and header altitude and coordinates. Each assertion pairs the
 * exact label text with a raw value. The time zone is set to Asia/Kolkata wherever times are
 * formatted, and is put back after each test.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.google.gson.internal.LinkedTreeMap;
import com.zendelio.noaaweatherfree.models.models.TafData;
import com.zendelio.noaaweatherfree.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Captured when the test instance is built, which JUnit does for each test. restoreZone puts
     * it back, so a zone set in one test does not leak into the next.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void metarFieldsAreFormattedByTheFirstKeywordOfTheirLabel() {
        // Kolkata is UTC+5:30, so 00:50Z becomes 06:20 local.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // 4.0 m shows as whole metres, and 4 × 3.28084 ≈ 13.1 ft.
        assertEquals("4 meters / 13.1 ft", metar("Elevation of the station : ", "4.0"));
        assertEquals("40.64 N", metar("Latitude : ", "40.6398"));
        // A negative longitude becomes W, and -73.7789 shows as 73.78.
        assertEquals("73.78 W", metar("Longitude : ", "-73.7789"));
        assertEquals("12 January 2024-06:20:00", metar("Observation Time : ", "2024-01-12T00:50:00Z"));
        // Worked example: -2.8 × 9/5 + 32 = 26.96 ℉.
        assertEquals("-2.8℃ / 26.96℉", metar("Dewpoint temperature : ", "-2.8"));
        // 12.7 shows as 12, so the fraction is dropped rather than rounded.
        assertEquals("12 kts", metar("Wind speed : ", "12.7"));
        assertEquals("10+ statute miles", metar("Horizontal visibility : ", "10+"));
        assertEquals("BR Mist", metar("Weather : ", "BR"));
        assertEquals("-RA Moderate", metar("Weather : ", "-RA"));
        assertEquals("NW 310°", metar("Wind degrees : ", "310"));
        assertEquals("OVC overcast", metar("Sky cover : ", "{sky_cover=OVC}"));
        assertEquals(" at 2500.0 feet AGL", metar("Sky cover : ", "{cloud_base_ft_agl=2500.0}"));
        assertEquals("25", metar("Wind gust : ", "25"));
        assertEquals("29.92 inches of Hg", metar("Altimeter : ", "29.920275"));
        // With both keys, the base height comes first and the cover code after it. This is the
        // reverse of the TAF layer row below.
        assertEquals(" at 1500.0 feet AGL BKN broken", metar("Sky cover : ", "{sky_cover=BKN, cloud_base_ft_agl=1500.0}"));
    }

    @Test
    public void tafFieldsAndForecastRowsInTheirOrder() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("KJFK", Utils.creatTafData("Station Identifier : ", "KJFK").getDisplayData());
        assertEquals("12 January 2024-06:20:00", Utils.creatTafData("Issue Time : ", "2024-01-12T00:50:00Z").getDisplayData());
        assertEquals("51.48 N", Utils.creatTafData("Latitude : ", "51.4775").getDisplayData());
        assertEquals("CAVOK cav-oh-kay, visibility ok", Utils.creatTafData("Forcast : ", "CAVOK").getDisplayData());
        assertEquals("800", Utils.creatTafData("Vertical Visibiliy : ", "800").getDisplayData());

        LinkedTreeMap<String, Object> layer = new LinkedTreeMap<>();
        layer.put("sky_cover", "BKN");
        layer.put("cloud_base_ft_agl", "1200");
        LinkedTreeMap<String, Object> overcast = new LinkedTreeMap<>();
        overcast.put("sky_cover", "OVC");
        LinkedTreeMap<String, Object> forecast = new LinkedTreeMap<>();
        // 18:30Z plus 5:30 crosses midnight, so it becomes 00:00 local on 13 January.
        forecast.put("fcst_time_to", "2024-01-12T18:30:00Z");
        forecast.put("probability", "30");
        forecast.put("change_indicator", "TEMPO");
        forecast.put("sky_condition", new ArrayList<>(Arrays.asList(layer, overcast)));
        forecast.put("wind_speed_kt", "14.0");
        forecast.put("wx_string", "RA");
        LinkedTreeMap<String, Object> next = new LinkedTreeMap<>();
        // An indicator with no known meaning is shown bare. A sky_condition given as one map
        // rather than a list still yields one row.
        next.put("change_indicator", "XYZ");
        next.put("sky_condition", overcast);
        // insertForcastsData appends to the list passed in, so rows from the two calls come out in
        // call order.
        ArrayList<TafData> items = new ArrayList<>();
        Utils.insertForcastsData(items, forecast);
        Utils.insertForcastsData(items, next);
        List<String> rows = new ArrayList<>();
        for (TafData item : items) rows.add(item.getDisplayName() + "|" + item.getDisplayData());
        // Each sky layer becomes its own row, cover first and then base. The probability key
        // produces no row.
        assertEquals(Arrays.asList("Forecast time to : |13 January 2024-00:00:00", "Change Indicator : |TEMPO Temporarily",
                "Sky cover : |BKN broken at 1200 feet AGL", "Sky cover : |OVC overcast", "Wind speed : |14 kts",
                "Weather : |RA Rain", "Change Indicator : |XYZ", "Sky cover : |OVC overcast"), rows);
    }

    @Test
    public void flightCategoriesGetTheirColourAndName() {
        assertEquals(Color.parseColor("#C51162"), Utils.getFlightCategoryColor("LIFR"));
        assertEquals(Color.parseColor("#D50000"), Utils.getFlightCategoryColor("IFR"));
        assertEquals(Color.parseColor("#0D47A1"), Utils.getFlightCategoryColor("MVFR"));
        assertEquals(Color.parseColor("#43cf4a"), Utils.getFlightCategoryColor("VFR"));
        // An empty category gets the fallback colour.
        assertEquals(Color.parseColor("#424242"), Utils.getFlightCategoryColor(""));
        assertEquals("LIFR Low Instrument Flight Rules", Utils.getFlightCategoryDisplayName("LIFR"));
        assertEquals("MVFR Marginal Visual Flight Rules", Utils.getFlightCategoryDisplayName("MVFR"));
        // An unknown code gives an empty name.
        assertEquals("", Utils.getFlightCategoryDisplayName("UNKN"));
    }

    @Test
    public void headerAltitudeInMilesAndCoordinatesWithTheirHemisphere() {
        // 1 gives 1609.3 m and 5280 ft, so the input is in miles.
        assertEquals("1609.3 meters / 5280 ft", Utils.parseAltForHeader("1"));
        // 0.002462122 × 5280 = 13 ft, and × 1609.344 ≈ 3.96 m, which shows as 4.
        assertEquals("4 meters / 13 ft", Utils.parseAltForHeader("0.002462122"));
        assertEquals("33.95 S", Utils.corectDisplaytLat("-33.95"));
        assertEquals("8.57 E", Utils.corectDisplaytLng("8.5706"));
        assertEquals("0.46 W", Utils.corectDisplaytLng("-0.4614"));
    }

    /**
     * Builds a MetarData from a label and raw value and returns only its display text.
     */
    private static String metar(String label, String value) {
        return Utils.creatMetarData(label, value).getDisplayData();
    }
}
