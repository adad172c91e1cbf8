/*
 * Raises the connect, read and write timeouts for requests to the M18 stock index and its popup ad
 * zone, leaving every other request on the chain's own timeouts. It runs once per call as an
 * OkHttp interceptor and changes only the timeouts of the chain it passes the request on to.
 */
package oncc.packages.http_request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import oncc.packages.core.AppConstant;
import oncc.packages.instance.IpConfigIns;

public class M18StockInterceptor implements Interceptor {
    public static final int TIMEOUT_MILLISECOND = 30000;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Any failure while reading the URL or the config leaves this false, so the request just
        // keeps its normal timeouts.
        boolean isM18StockIndex = false;
        try {
            String url = request.url().toString();
            // Matches by substring, so either the configured domain anywhere in the URL or a
            // "zoneid=" query with the popup zone id triggers the longer timeouts.
            isM18StockIndex = url.contains(IpConfigIns.getConfig().getM18StockIndexDomain()) || url.contains("zoneid=" + AppConstant.AdValues.M18_STOCK_POPUP_ZONE_ID);
        } catch (Exception e) {
        }

        // For matched requests all three become 30000 ms, which is 30 seconds, whatever the client
        // was built with.
        int connectTimeout = isM18StockIndex ? TIMEOUT_MILLISECOND : chain.connectTimeoutMillis();
        int readTimeout = isM18StockIndex ? TIMEOUT_MILLISECOND : chain.readTimeoutMillis();
        int writeTimeout = isM18StockIndex ? TIMEOUT_MILLISECOND : chain.writeTimeoutMillis();

        return chain
                .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
