/*
 * Serializable holder for a status flag and a keyword list. isEnable reports true only when the
 * status reads on, ignoring case, and AppUtils.isValidList accepts the keywords.
 */
package oncc.packages.jsondata.search;

import java.io.Serializable;
import java.util.ArrayList;

import oncc.packages.util.AppUtils;

public class HotKeyword implements Serializable {
    String status;
    ArrayList<String> keywords;

    public String getStatus() {
        return status;
    }

    /**
     * A null status gives false before the keyword list is looked at.
     */
    public boolean isEnable(){
        return status != null
                && status.equalsIgnoreCase("on")
                && AppUtils.isValidList(keywords);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }
}
