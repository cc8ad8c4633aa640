/*
 * Groups news entries under a section id and a title. The list is created with the object and
 * never replaced, so it is never null.
 */
package com.zendelio.noaaweatherfree.models.models;

import java.util.ArrayList;

/**
 * getAllNews returns the section's own list, so callers fill it in place.
 */
public class NewsSection {
    private long mId;
    private String mTitle;
    /**
     * Changes made through getAllNews are seen by every holder of this section.
     */
    private ArrayList<News> mAllNews = new ArrayList<>();

    public NewsSection() {}

    public NewsSection(long id, String title) {
        this.mId = id;
        this.mTitle = title;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public ArrayList<News> getAllNews() {
        return mAllNews;
    }
}
