package oncc.packages.epaper.remotedata;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The e-paper data source's HTTP client; close releases its connections.
 */
public class HttpRequestHandler {

    private final DefaultHttpClient httpClient = new DefaultHttpClient();

    public void close() {
        httpClient.getConnectionManager().shutdown();
    }
}
