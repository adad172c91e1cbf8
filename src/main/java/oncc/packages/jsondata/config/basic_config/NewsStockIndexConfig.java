/*
 * Read-only holder for a request interval in milliseconds, an enable flag and three stock code
 * strings; with no setters or constructor, the fields keep Java defaults (0, false, null) unless
 * reflection or same-package code sets them.
 */
package oncc.packages.jsondata.config.basic_config;

public class NewsStockIndexConfig {
    int requestFrequencyMilis;
    String m18intentStockCode1;
    String m18intentStockCode2;
    String m18intentStockCode3;
    boolean isEnable;

    public boolean isEnable() {
        return isEnable;
    }

    public int getRequestFrequencyMilis() {
        return requestFrequencyMilis;
    }

    public String getM18intentStockCode1() {
        return m18intentStockCode1;
    }

    public String getM18intentStockCode2() {
        return m18intentStockCode2;
    }

    public String getM18intentStockCode3() {
        return m18intentStockCode3;
    }
}
