package com.zendelio.noaaweatherfree.models.headerModel;

import java.util.List;

/**
 * Gson shape of the weather answer: the weather array and the sys object.
 */
public class WeatherData {
    private List<Weather> weather;
    private Sys sys;

    public List<Weather> getWeather() {
        return weather;
    }

    public Sys getSys() {
        return sys;
    }
}
