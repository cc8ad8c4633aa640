/*
 * Holds one country title, which may be null when built with the no-arg constructor.
 */
package com.zendelio.noaaweatherfree.models.models;

public class Country {
    private String mTitle;
    public Country() {}

    public Country(String title) {
        this.mTitle = title;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

}
