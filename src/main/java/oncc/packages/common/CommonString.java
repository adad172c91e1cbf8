package oncc.packages.common;

/**
 * This app's common string storage
 */
public class CommonString {

    /**
     * ONCC Topic Mapping filename
     */
    public final static String ONCC_TOPIC_MAP_FILENAME  = "android_oncc_arn_mapping.js";
}
