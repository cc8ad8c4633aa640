package com.zendelio.noaaweatherfree.models.models;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry under Users/<uid>/Items, keyed there by the ICAO code; code and position are not
 * stored in it.
 */
public class FavouriteItem {
    public long favoriteDate;
    public boolean isFavorite;
    private String mCode;
    private int mPosition;

    public FavouriteItem() {}

    public FavouriteItem(long favoriteDate, boolean isFavorite) {
        this.favoriteDate = favoriteDate;
        this.isFavorite = isFavorite;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("favoriteDate", favoriteDate);
        result.put("isFavorite", isFavorite);
        return result;
    }
}
