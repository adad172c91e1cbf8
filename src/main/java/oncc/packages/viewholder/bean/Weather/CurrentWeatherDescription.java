package oncc.packages.viewholder.bean.Weather;

/**
 * Description row under the current weather, with the date and time of the observation.
 */
public class CurrentWeatherDescription
{
    private String date;
    private String time;
    private String description;

    public CurrentWeatherDescription(String date, String time, String description)
    {
        this.date = date;
        this.time = time;
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }
}
