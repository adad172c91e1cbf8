/*
 * Wraps an array of WebViewOverridePattern entries, returned as the same array and null when not
 * set.
 */
package oncc.packages.jsondata.config.basic_config;

public class WebViewConfig {
    WebViewOverridePattern[] overridePatterns;

    public WebViewOverridePattern[] getWebViewOverridePattern() {
        return overridePatterns;
    }
}
