/*
 * Holds three public strings, a contained pattern, an original value and a replaced value, each
 * also exposed through a getter.
 */
package oncc.packages.jsondata.config.basic_config;

public class WebViewOverridePattern {
    public String containsPattern;
    public String originalValue;
    public String replacedValue;

    public String getContainsPattern() {
        return containsPattern;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getReplacedValue() {
        return replacedValue;
    }
}
