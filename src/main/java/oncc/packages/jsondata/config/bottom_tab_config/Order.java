/*
 * Bottom-tab config entry holding two drawable names, an id, an action string and an optional list
 * of language codes. isLanguageEnable checks that list against OnccLanguage on every call, so its
 * answer follows the current app language without keeping any state here.
 */
package oncc.packages.jsondata.config.bottom_tab_config;

import java.util.ArrayList;

import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class Order {
    private String drawableS;
    private String id;
    private String drawableT;
    private String action;
    /**
     * Null or empty means no language filter, and isLanguageEnable then returns true.
     */
    private ArrayList<String> filter_language;

    public String getDrawableS() {
        return drawableS;
    }

    public void setDrawableS(String drawableS) {
        this.drawableS = drawableS;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDrawableT() {
        return drawableT;
    }

    public void setDrawableT(String drawableT) {
        this.drawableT = drawableT;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ArrayList<String> getFilterLanguage() {
        return filter_language;
    }

    // 若 filter_language 包含目前語言（"sc" 簡體 / "tc" 繁體），return false
    public boolean isLanguageEnable() {
        // The two codes are checked independently, so a list holding both "sc" and "tc" returns
        // false under either language: when isZhHk is false the "sc" branch returns, and when it
        // is true the "tc" branch does.
        if (filter_language != null && AppUtils.isValidList(filter_language)) {
            // 包含 "sc"，而 OnccLanguage.isZhHk() == false（簡體中文版），return false
            if (filter_language.contains("sc")) {
                if (!OnccLanguage.isZhHk()) {
                    return false;
                }
            }
            if (filter_language.contains("tc")) {
                if (OnccLanguage.isZhHk()) {
                    return false;
                }
            }
        }
        return true;
    }
}
