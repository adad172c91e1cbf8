package oncc.packages.jsondata.houseracingtipslist;

/**
 * One tips column of the racing tips list (Tips/js/List.js): its name and its articles.
 */
public class HouseRacingTips {
    private String name;
    private Content[] content;

    public String getName() {
        return name;
    }

    public Content[] getContent() {
        return content;
    }
}
