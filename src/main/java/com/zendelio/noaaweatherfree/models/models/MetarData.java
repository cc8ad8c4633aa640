/*
 * Immutable label and value pair: a display name with its display data, both fixed at
 * construction.
 */
package com.zendelio.noaaweatherfree.models.models;

public class MetarData{
    private String displayName;
    private String displayData;

    public MetarData(String displayName, String displayData) {
        this.displayName = displayName;
        this.displayData = displayData;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayData() {
        return displayData;
    }
}
