package oncc.packages.jsondata.weather;

/**
 * Current observation. date is yyyyMMdd; image is the key looked up in weather_mapping.js; icon
 * holds the relative paths of the warning icons.
 */
public class Current
{
    private String date;

    private String time;

    private String description;

    private String image;

    private String temperature;

    private String humidity;

    private String[] icon;

    public String getDate ()
    {
        return date;
    }

    public String getTime ()
    {
        return time;
    }

    public String getDescription ()
    {
        return description;
    }

    public String getImage ()
    {
        return image;
    }

    public String getTemperature ()
    {
        return temperature;
    }

    public String getHumidity ()
    {
        return humidity;
    }

    public String[] getIcon ()
    {
        return icon;
    }
}
