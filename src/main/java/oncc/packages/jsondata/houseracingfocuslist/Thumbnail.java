package oncc.packages.jsondata.houseracingfocuslist;

/**
 * A thumbnail block: {"caption", "subtype", "type", "filename"}.
 */
public class Thumbnail {
    private String caption;
    private String subtype;
    private String type;
    private String filename;
}
