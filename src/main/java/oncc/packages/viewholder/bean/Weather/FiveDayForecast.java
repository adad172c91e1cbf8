/*
 * Copies the values of one Forecast into a list row and tags the row with a position. The Forecast
 * itself is not kept, so the row holds only the strings read in createData. After createData the
 * row is read only through its getters.
 */
package oncc.packages.viewholder.bean.Weather;

import oncc.packages.jsondata.weather.Forecast;

/**
 * One row of the five-day forecast. position runs from 0; row 0 shows the section title.
 */
public class FiveDayForecast
{
    private String date;
    private String image;
    private String description;
    private String lowTemperature;
    private String highTemperature;
    private String lowHumidity;
    private String highHumidity;
    private int position;

    /**
     * Values are copied unchanged, so date stays yyyyMMdd text and image stays a relative path;
     * position is stored exactly as the caller passes it.
     */
    public static FiveDayForecast createData(Forecast forecast, int position)
    {
        FiveDayForecast data = new FiveDayForecast();
        data.date = forecast.getDate();
        data.image = forecast.getImage();
        data.description = forecast.getDescription();
        data.lowTemperature = forecast.getLowTemperature();
        data.highTemperature = forecast.getHighTemperature();
        data.lowHumidity = forecast.getLowHumidity();
        data.highHumidity = forecast.getHighHumidity();
        data.position = position;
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

    public String getDescription()
    {
        return description;
    }

    public String getLowTemperature()
    {
        return lowTemperature;
    }

    public String getHighTemperature()
    {
        return highTemperature;
    }

    public String getLowHumidity()
    {
        return lowHumidity;
    }

    public String getHighHumidity()
    {
        return highHumidity;
    }

    /**
     * Returns the index given to createData; a value of 0 marks the row that shows the section
     * title.
     */
    public int getPosition()
    {
        return position;
    }
}
