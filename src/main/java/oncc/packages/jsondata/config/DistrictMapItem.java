package oncc.packages.jsondata.config;

/**
 * A district name and its label colour, e.g. {"name":"灣仔","color":"#ff9933"}.
 */
public class DistrictMapItem {
    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
