/*
 * Holds the file name of the topic mapping script as a constant.
 */
package oncc.packages.amazon;

public class AWSConstant {

    public static final String TOPIC_MAP_FILENAME = "android_oncc_arn_mapping.js";

}
