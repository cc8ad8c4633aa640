/*
 * Gson fills id from one element of WeatherData's weather array.
 */
package com.zendelio.noaaweatherfree.models.headerModel;

public class Weather {
    private Integer id;

    public Integer getId() {
        return id;
    }
}
