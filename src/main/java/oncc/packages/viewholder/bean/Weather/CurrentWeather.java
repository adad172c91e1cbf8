package oncc.packages.viewholder.bean.Weather;

import oncc.packages.jsondata.weather.Current;

/**
 * Header row of the forecast list. image is the day or night background chosen by the caller
 * from the weather mapping; the other fields come from the current observation.
 */
public class CurrentWeather
{
    private String date;
    private String image;
    private String temperature;
    private String humidity;
    private String[] icon;

    public static CurrentWeather createCurrentWeather(Current current, String image)
    {
        CurrentWeather data = new CurrentWeather();
        data.date = current.getDate();
        data.image = image;
        data.temperature = current.getTemperature();
        data.humidity = current.getHumidity();
        data.icon = current.getIcon();
        return data;
    }

    public String getDate()
    {
        return date;
    }

    public String getImage()
    {
        return image;
    }

    public String getTemperature()
    {
        return temperature;
    }

    public String getHumidity()
    {
        return humidity;
    }

    public String[] getIcon()
    {
        return icon;
    }
}
