package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One job's part of the content server stand-in: the answer (JSON or XML text) for a path it knows, else null. */
interface Route {

    String answer(HttpExchange ex, String path, String base) throws IOException;

    /** Thrown to answer with another status than 200; the message is the body. */
    class Status extends RuntimeException {
        final int code;

        Status(int code, String body) {
            super(body);
            this.code = code;
        }
    }

    /** The query string's and a url-encoded form body's parameters. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), out);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            try (InputStream in = ex.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), out);
            }
        }
        return out;
    }

    static void parse(String query, Map<String, String> out) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
