/*
 * Holds the server clock string from serverTimeJson.js unparsed; the setter lets callers fill it
 * outside JSON parsing.
 */
package oncc.packages.jsondata.newslist;

/**
 * js/serverTimeJson.js: {"serverTime":"yyyyMMddHHmmss"}.
 */
public class ServerTime {
    private String serverTime;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
