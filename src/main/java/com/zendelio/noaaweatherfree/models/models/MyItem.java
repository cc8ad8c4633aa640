/*
 * Map clustering item for a station. Its position for the clusterer comes only from mPosition,
 * which the constructors set; the other fields are plain descriptive data set through accessors.
 */
package com.zendelio.noaaweatherfree.models.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {
    /**
     * Fixed at construction and returned by getPosition. setLat and setLng do not change it.
     */
    private LatLng mPosition;
    private String mTitle;
    private String mCodeICAO;
    private String mCodeSYNOP;
    private String mCodeIATA;
    private String mCountry;
    private String mRegion;
    private String mCountryId;
    /**
     * Independent of mPosition; neither coordinate constructor writes these fields.
     */
    private double mLat;
    private double mLng;
    private String mAlt;
    private String mLatDisplayName;
    private String mLngDisplayName;
    private int mIsFavorite;
    private String mFavoriteDate;

    /**
     * Leaves mPosition null, so getPosition returns null until a coordinate constructor is used
     * instead.
     */
    public MyItem() {}

    public MyItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    /**
     * lat and lng go only into mPosition, so for an item built with (.., 40.6, -73.8, ..),
     * getLat() and getLng() still return 0.0.
     */
    public MyItem(String title, String codeICAO, double lat, double lng, String latDisplayName, String lngDisplayName, int isFavorite) {
        this.mTitle = title;
        this.mCodeICAO = codeICAO;
        this.mLatDisplayName = latDisplayName;
        this.mLngDisplayName = lngDisplayName;
        this.mIsFavorite = isFavorite;
        mPosition = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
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

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        this.mRegion = region;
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

    public String getCodeSYNOP() {
        return mCodeSYNOP;
    }

    public void setCodeSYNOP(String codeSYNOP) {
        this.mCodeSYNOP = codeSYNOP;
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

    public String getCountryId() {
        return mCountryId;
    }

    public void setCountryId(String countryId) {
        this.mCountryId = countryId;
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

}
