/*
 * Holds the key names of notification data fields, such as the url key.
 */
package com.zendelio.noaaweatherfree.fcm;

public class NotificationType {
    public final static String CODE = "icao";
    public final static String URL = "url";
    public final static String NEWS = "news-id";
    public final static String IMAGE = "image";
}
