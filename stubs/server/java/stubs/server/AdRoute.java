package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stands in for the in-house OpenX ad server (API_OpenX, "mobile/www/delivery/ax.php"). It has no
 * campaigns, so every zone answers with an empty ad element: the app's controllers then take their
 * no-ad path (banners stay empty, no transpage opens).
 */
class AdRoute implements Route {

    @Override
    public String answer(HttpExchange ex, String path, String base) throws IOException {
        if (!path.endsWith("mobile/www/delivery/ax.php")) return null;
        String zone = Route.params(ex).getOrDefault("zoneid", "");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad zoneid=\"" + zone.replaceAll("[^0-9A-Za-z_-]", "") + "\"></ad>\n";
    }
}
