package oncc.packages.jsondata.weather;

/**
 * Body of weather.js: the current observation (callers read the first entry) and the daily
 * forecasts in server order.
 */
public class WeatherForecastData
{
    private Current[] current;

    private Forecast[] forecast;

    public Current[] getCurrent ()
    {
        return current;
    }

    public Forecast[] getForecast ()
    {
        return forecast;
    }
}
