package com.zendelio.noaaweatherfree.utils;

import us.dustinj.timezonemap.TimeZoneMap;

/**
 * Looks the zone up in the timezonemap library's world map, which is loaded once on first use.
 */
public class TimezoneMapper {

    private static TimeZoneMap sMap;

    public static synchronized String latLngToTimezoneString(double lat, double lng) {
        if (sMap == null) {
            sMap = TimeZoneMap.forEverywhere();
        }
        return sMap.getOverlappingTimeZone(lat, lng).getZoneId();
    }
}
