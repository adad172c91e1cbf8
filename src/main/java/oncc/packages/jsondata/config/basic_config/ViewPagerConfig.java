package oncc.packages.jsondata.config.basic_config;

import java.io.Serializable;

public class ViewPagerConfig implements Serializable {
    String startToSwipe;
    boolean isEnable;

    /**
     * Parses the stored text on each call; null or non-numeric text returns 0.0f instead of
     * throwing, and "0.3" gives 0.3f.
     */
    public float getStartToSwipe() {
        try {
            return Float.parseFloat(startToSwipe);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public boolean isEnable() {
        return isEnable;
    }
}
