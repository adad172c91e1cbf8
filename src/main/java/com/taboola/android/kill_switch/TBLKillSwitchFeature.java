package com.taboola.android.kill_switch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Supported SDK kill-switch features. */
public class TBLKillSwitchFeature {

    /** Marks values that are kill-switch feature types. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface KillSwitchFeatureType {
    }

    /**
     * This value is the key of the feature's section in the config root.
     */
    public static final String INIT_SYNC = "initSync";

    /**
     * Only features listed here are parsed on each refresh. A new feature must be added to this
     * array.
     */
    @KillSwitchFeatureType
    public static String[] getAllKillSwitchFeatureTypes() {
        return new String[]{INIT_SYNC};
    }
}
