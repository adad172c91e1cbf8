// Stand-in for the Matomo Android tracker SDK (library not served): one queued hit, kept as its
// URL-encoded query string ("?key=value&...").
package org.matomo.sdk.dispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Event {
    private final String encodedQuery;

    public Event(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                query.append(query.length() == 0 ? '?' : '&')
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        encodedQuery = query.toString();
    }

    public String getEncodedQuery() {
        return encodedQuery;
    }

    @Override
    public String toString() {
        return encodedQuery;
    }
}
