package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stands in for the in-house OpenX ad server (API_OpenX, "mobile/www/delivery/ax.php"). It has no
 * campaigns, so every zone answers with an empty ad element: the app's controllers then take their
 * no-ad path (banners stay empty, no transpage opens). Its video pre-roll zones ("vast.php", read by
 * ItvcManager) answer an empty VAST template, and a video's overlay ads ("hk/videoAdv/{id}.js") an
 * empty list.
 */
class AdRoute implements Route {

    @Override
    public String answer(HttpExchange ex, String path, String base) throws IOException {
        if (path.endsWith("mobile/www/delivery/vast.php")) return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VideoAdServingTemplate></VideoAdServingTemplate>\n";
        if (path.matches("hk/videoAdv/[^/]+\\.js")) return "[]";
        if (!path.endsWith("mobile/www/delivery/ax.php")) return null;
        String zone = Route.params(ex).getOrDefault("zoneid", "");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad zoneid=\"" + zone.replaceAll("[^0-9A-Za-z_-]", "") + "\"></ad>\n";
    }
}
