package oncc.packages.jsondata.weather;

/**
 * One forecast day. date is yyyyMMdd and image is a path relative to the weather image domain.
 */
public class Forecast
{
    private String date;

    private String image;

    private String description;

    private String lowTemperature;

    private String highTemperature;

    private String lowHumidity;

    private String highHumidity;

    public String getDate ()
    {
        return date;
    }

    public String getImage ()
    {
        return image;
    }

    public String getDescription ()
    {
        return description;
    }

    public String getLowTemperature ()
    {
        return lowTemperature;
    }

    public String getHighTemperature ()
    {
        return highTemperature;
    }

    public String getLowHumidity ()
    {
        return lowHumidity;
    }

    public String getHighHumidity ()
    {
        return highHumidity;
    }
}
