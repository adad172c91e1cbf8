/*
 * Sends one Matomo tracking packet over the shared OkHttp client. It issues a GET to the target
 * URL when the packet has no post data, and otherwise POSTs that data as JSON. It returns true
 * only for a successful HTTP status; any exception yields false.
 */
package oncc.packages.util;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import oncc.packages.http_request.OkHttpClientManager;

import org.matomo.sdk.dispatcher.Packet;
import org.matomo.sdk.dispatcher.PacketSender;

public class CustomMatomoSender implements PacketSender {
    @Override
    public boolean send(Packet packet) {
        ResponseBody body = null;
        try {
            Request.Builder builder;
            Request request;
            if (packet.getPostData() == null) {
                builder = new Request.Builder().url(packet.getTargetURL());
                request = builder.build();
            } else {
                RequestBody requestBody = RequestBody.create(packet.getPostData().toString(), MediaType.parse("application/json; charset=utf-8"));
                builder = new Request.Builder().url(packet.getTargetURL()).post(requestBody);
                request = builder.build();
            }
            OkHttpClient client = OkHttpClientManager.getClientInstance();
            Call call = client.newCall(request);
            // execute blocks the calling thread until the response arrives.
            Response response = call.execute();
            body = response.body();
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            // The body is closed after success, failure or exception so the connection is
            // released; errors while closing are ignored.
            try {
                if (body != null) {
                    body.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gzip and timeout settings from the dispatcher are ignored; requests use whatever the shared
     * client is configured with.
     */
    @Override
    public void setGzipData(boolean gzipData) {
    }

    @Override
    public void setTimeout(long timeout) {
    }
}
