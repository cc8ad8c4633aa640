/*
 * Plain data holder for an airport or station: names, ICAO and IATA codes, numeric coordinates
 * with their display strings, altitude, favorite and custom flags, and a prime flag.
 */
package com.zendelio.noaaweatherfree.models.models;

import com.google.android.gms.maps.model.LatLng;

public class Airport {
    /**
     * Not set by either constructor, so it is false until setPrime is called.
     */
    private boolean isPrime;
    private int mIsCustom;
    private String mCountry;
    private String mCity;
    private String mTitle;
    private String mCodeICAO;
    private String mCodeIATA;
    /**
     * The numeric coordinates and the display strings are stored separately. No setter keeps the
     * two in step.
     */
    private double mLat;
    private double mLng;
    private String mAlt;
    private String mLatDisplayName;
    private String mLngDisplayName;
    /**
     * An int flag; SingleMarkerMap treats 1 as favorite, but this class accepts any value.
     */
    private int mIsFavorite;
    private String mFavoriteDate;

    /**
     * Leaves every string null, both coordinates 0.0, and the flags 0 or false.
     */
    public Airport() {
    }

    /**
     * Takes latitude before longitude; isPrime is left false.
     */
    public Airport(String title, String country, String city, String codeICAO, String codeIATA, double lat, double lng, String alt, String latDisplayName, String lngDisplayName, int isFavorite, String favoriteDate, int isCustom) {
        this.mTitle = title;
        this.mCountry = country;
        this.mCity = city;
        this.mCodeICAO = codeICAO;
        this.mCodeIATA = codeIATA;
        this.mLng = lng;
        this.mLat = lat;
        this.mAlt = alt;
        this.mLatDisplayName = latDisplayName;
        this.mLngDisplayName = lngDisplayName;
        this.mIsFavorite = isFavorite;
        this.mFavoriteDate = favoriteDate;
        this.mIsCustom = isCustom;

    }

    public int getIsCustom() {
        return mIsCustom;
    }

    public void setIsCustom(int isCustom) {
        this.mIsCustom = isCustom;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCodeICAO() {
        return mCodeICAO;
    }

    public void setCodeICAO(String codeICAO) {
        this.mCodeICAO = codeICAO;
    }

    public String getCodeIATA() {
        return mCodeIATA;
    }

    public void setCodeIATA(String codeIATA) {
        this.mCodeIATA = codeIATA;
    }

    /**
     * Builds a new LatLng on each call from the current fields, so it reflects later setLat and
     * setLng calls. LatLng clamps latitude to -90..90 and wraps longitude, so a stored lng of 190
     * gives -170.
     */
    public LatLng getLatLng() {
        return new LatLng(getLat(), getLng());
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        this.mLng = lng;
    }

    public String getAlt() {
        return mAlt;
    }

    public void setAlt(String alt) {
        this.mAlt = alt;
    }

    public String getLatDisplayName() {
        return mLatDisplayName;
    }

    public void setLatDisplayName(String latDisplayName) {
        this.mLatDisplayName = latDisplayName;
    }

    public String getLngDisplayName() {
        return mLngDisplayName;
    }

    public void setLngDisplayName(String lngDisplayName) {
        mLngDisplayName = lngDisplayName;
    }

    public int getIsFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.mIsFavorite = isFavorite;
    }

    public String getFavoriteDate() {
        return mFavoriteDate;
    }

    public void setFavoriteDate(String favoriteDate) {
        this.mFavoriteDate = favoriteDate;
    }

    public boolean isPrime() {
        return isPrime;
    }

    public void setPrime(boolean prime) {
        isPrime = prime;
    }
}
