/*
 * Holds a region title and the name of the country it belongs to. The link is kept only as a
 * String, with no check against any Country object.
 */
package com.zendelio.noaaweatherfree.models.models;

public class Region {
  private String mTitle;
  private String mBelongsToCountry;

  public Region() {}

  public Region(String title, String belongsToCountry) {
      this.mTitle = title;
      this.mBelongsToCountry = belongsToCountry;
  }

  public String getTitle() {
      return mTitle;
  }

  public void setTitle(String title) {
      this.mTitle = title;
  }

  public String getBelongsToCountry() {
      return mBelongsToCountry;
  }

  public void setBelongsToCountry(String belongsToCountry) {
      this.mBelongsToCountry = belongsToCountry;
  }

}
