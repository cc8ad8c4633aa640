/*
 * Holds one flag; Gson maps the JSON key updateDisabled onto the field through its annotation.
 */
package com.zendelio.noaaweatherfree.models.models;

import com.google.gson.annotations.SerializedName;

public class GeneralSettings {

    @SerializedName("updateDisabled")
    public boolean updateDisabled;

    public GeneralSettings() {

    }

    public GeneralSettings(boolean updateDisabled) {
        this.updateDisabled = updateDisabled;
    }
}
