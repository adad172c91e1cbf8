package oncc.packages.jsondata.commlist;

/**
 * A column author from the config: name and the path of the author's photo.
 */
public class AuthorData {
    private String name;
    private String iconPath;

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return iconPath;
    }
}
