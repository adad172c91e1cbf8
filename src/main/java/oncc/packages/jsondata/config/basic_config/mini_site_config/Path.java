package oncc.packages.jsondata.config.basic_config.mini_site_config;

/**
 * One entry of the mini-site "path" list: "data_table" or a section co-ordinate as id, and the
 * file path under the matching domain.
 */
public class Path {
    private String id;
    private String path;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
