/*
 * Holds one language string and an item type derived from it, for use by CusNicamAdapter.
 */
package oncc.packages.custom_view.cus_video.custom_nicam;

/**
 * Data holder for the custom NICAM object.
 */
public class LanguageData {

    private int _type;
    private String _language;

    public LanguageData(String language) {
        this._language = language;
        // "cn" in any case gives TYPE_CN, and anything else gives TYPE_HK. The language must be
        // non-null. set_language does not update the type again.
        this._type = (language.equalsIgnoreCase("cn")) ? CusNicamAdapter.TYPE_CN : CusNicamAdapter.TYPE_HK;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int type) {
        this._type = type;
    }

    public String get_language() {
        return _language;
    }

    public void set_language(String language) {
        this._language = language;
    }
}

// End of file LanguageData.java
