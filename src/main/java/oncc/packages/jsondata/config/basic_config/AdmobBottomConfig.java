/*
 * Holds four padding values for a bottom AdMob view as strings and turns each into an int pixel
 * size on request, through the same two-step conversion in each getter.
 */
package oncc.packages.jsondata.config.basic_config;

import oncc.packages.common.StringManager;
import oncc.packages.core.App;

public class AdmobBottomConfig {

    String paddingLeft;
    String paddingRight;
    String paddingTop;
    String paddingBottom;

    public int getPaddingLeft() {
        // Parses the stored string with StringManager.optFloat using 0 as the fallback, then
        // passes that number to App.dpToPx; the other three getters repeat this for their own
        // side.
        float pxVal = StringManager.optFloat(paddingLeft, 0);
        return App.getInstance().dpToPx(pxVal);
    }

    public int getPaddingRight() {
        float pxVal = StringManager.optFloat(paddingRight, 0);
        return App.getInstance().dpToPx(pxVal);
    }

    public int getPaddingTop() {
        float pxVal = StringManager.optFloat(paddingTop, 0);
        return App.getInstance().dpToPx(pxVal);
    }

    public int getPaddingBottom() {
        float pxVal = StringManager.optFloat(paddingBottom, 0);
        return App.getInstance().dpToPx(pxVal);

    }

}
