/*
 * Serializable, read-only pair of strings, a text news domain and an icon path; both stay null
 * unless reflection sets them, as there are no setters.
 */
package oncc.packages.jsondata.config.basic_config;

import java.io.Serializable;

public class TextNewsConfig implements Serializable {
    private String textNewsDomain;
    private String textNewsIconPath;

    public String getTextNewsDomain() {
        return textNewsDomain;
    }

    public String getTextNewsIconPath() {
        return textNewsIconPath;
    }
}
