/*
 * Registers this device with a remote servlet for push notifications and manages its topic
 * subscriptions. Each public call builds a JSON request with an action and a payload. postCall
 * sends that request as a base64 form field and parses the JSON reply, returning null on any
 * failure. The endpoint from registration is cached in AWSLocalStorage under clientEndpoint, and
 * subscribe registers first when none is cached, so a subscription request goes out only once an
 * endpoint is known. After a successful call, the topic changes are copied into the local
 * subscription database, and every request and reply is appended to an ApiLog with a timestamp.
 */
package oncc.packages.amazon;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import oncc.packages.R;
import oncc.packages.common.DeviceUuidFactory;
import oncc.packages.core.App;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 主要跟awsServlet.java做溝通
 */
public class AWSServerAPI
{
    /**
     * Holds the application context rather than the one passed in, so this object does not keep a
     * shorter-lived context alive; it is used for storage, the database helper, the device UUID
     * and string resources.
     */
    private Context         _context;

    /**
     * Sent only in createEndpoint payloads (and the token update payload built from them); the
     * subscription payload does not carry it.
     */
    private String          _gcmToken;
    private ApiLog          _apiLog;
    /**
     * Shared key-value store holding the cached endpoint (clientEndpoint) and the registration
     * sequence counter (awsRegSeq).
     */
    private AWSLocalStorage _awsStorage;

    private final static String VALUE_PLATFORM = "android";

    public AWSServerAPI(Context context, String gcmToken)
    {
        _context = context.getApplicationContext();
        _awsStorage = new AWSLocalStorage(_context);
        _apiLog = new ApiLog(_context);
        this._gcmToken = gcmToken;
    }

    /**
     * <pre>
     * createOrResetDeviceEndpointIfNeeded
     * 
     * 創建或取回Endpoint
     * 
     * @param subscriptionPair
     * @return
     */
    public String createOrResetDeviceEndpointIfNeeded(SubscriptionPair subscriptionPair)
    {
        // A cached endpoint short-circuits the whole method, so the server is contacted only when
        // nothing, or an empty string, was stored before.
        String endpoint = _awsStorage.getString("clientEndpoint", "");

        if (endpoint == null || endpoint.isEmpty())
        {
            Log.d("aws", "get endpoint from api post");
            // post data to AWS servlet
            JSONObject res = postCall(postUrl(), createJSON_deviceEndpoint(subscriptionPair));

            if (res != null)
            {
                String status = res.optString("status");
                String reason = res.optString("reason");

                // Only an exact "success" status, ignoring case, is accepted; a missing status
                // yields "" from optString and falls to the failure branch.
                if (status.equalsIgnoreCase("success"))
                {
                    // If the reply lacks an endpoint, optString gives "", which is stored and
                    // returned; the next call then sees an empty value and registers again.
                    endpoint = res.optString("endpoint");
                    _awsStorage.putString("clientEndpoint", endpoint);

                    if (subscriptionPair != null)
                    {
                        SubcriptionDBHelper dbHelper = new SubcriptionDBHelper(_context);

                        // Removals run before insertions, so an ARN present in both lists ends up
                        // stored locally.
                        for (int i = 0; i < subscriptionPair.get_unsubscriptionList().size(); i++)
                        {
                            dbHelper.removeByTopicArn(new Subscription(subscriptionPair.get_unsubscriptionList().get(i), null));
                        }

                        for (int i = 0; i < subscriptionPair.get_subscriptionList().size(); i++)
                        {
                            dbHelper.insert_update(new Subscription(subscriptionPair.get_subscriptionList().get(i), null));
                        }
                    }
                }
                else
                {
                    endpoint = null;

                    // Only this specific server reason advances the counter; other failures reuse
                    // the same seq on the next attempt.
                    if (reason.equalsIgnoreCase("Create Endpoint Processing"))
                    {
                        // 留在下次點開唔同註冊id
                        int awsRegSeq = _awsStorage.getInt("awsRegSeq", 0);
                        // Example: a stored awsRegSeq of 0 becomes 1, and the next
                        // createJSON_deviceEndpoint sends "seq" as "1" instead of "0".
                        _awsStorage.putInt("awsRegSeq", ++awsRegSeq);
                    }
                }
            }
            else
            {
                endpoint = null;
            }
        }
        else
        {
            Log.d("aws", "get endpoint from local");
        }

        Log.d("aws", "AWSServerAPI, endpoint: " + endpoint);

        return endpoint;
    }

    /**
     * <pre>
     * subscribe
     * 
     * 與伺服器訂閱消息
     * 
     * @param subscriptionPair
     * @return boolean
     */
    public boolean subscribe(SubscriptionPair subscriptionPair)
    {
        // create and/or get endpoint if need
        String endpoint = this.createOrResetDeviceEndpointIfNeeded(null);

        // Both a failed registration (null) and a cached or returned empty string stop the
        // subscription here without contacting the subscription action.
        if (endpoint == null || endpoint.isEmpty())
        {
            return false;
        }

        // The registration above passed null, so only this call's success updates the local
        // database with the pair's topic lists.
        JSONObject res = postCall(postUrl(), createJSON_subscribe(subscriptionPair));

        if (res != null)
        {
            String status = res.optString("status");
            String reason = res.optString("reason");

            if (status.equalsIgnoreCase("success"))
            {
                Log.d("aws", "subscribe, success");

                SubcriptionDBHelper dbHelper = new SubcriptionDBHelper(_context);

                // Same order as in registration: removals first, then inserts or updates.
                for (int i = 0; i < subscriptionPair.get_unsubscriptionList().size(); i++)
                {
                    dbHelper.removeByTopicArn(new Subscription(subscriptionPair.get_unsubscriptionList().get(i), null));
                }

                for (int i = 0; i < subscriptionPair.get_subscriptionList().size(); i++)
                {
                    dbHelper.insert_update(new Subscription(subscriptionPair.get_subscriptionList().get(i), null));
                }

                return true;
            }

            // Reached only when a reply arrived but its status was not success; a null reply
            // returns false without logging.
            Log.e("aws", "subscribe, fail reason: " + reason);
        }

        return false;
    }

    /**
     * <pre>
     * postCall
     * 
     * 發送HTTPPost，並傳送至指定url，並回傳JSON
     * 
     * @param url
     * @param obj
     * @return JSONObject
     */
    private JSONObject postCall(String url, JSONObject obj) throws NetworkOnMainThreadException
    {
        HttpURLConnection conn = null;

        // A configuration switch can disable all network traffic; callers then see the same null
        // as a failed request.
        if (!BasicConfigIns.getConfig().getAwsConfig().allowApiCall())
        {
            Log.d("aws", "postCall, not run");

            return null;
        }
        else
        {
            Log.d("aws", "postCall, running...");
        }

        // 進行post
        StringBuilder result = null;

        try
        {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();

            // Both the connect and read waits are 60 seconds (60 * 1000 ms), so one call can block
            // for about two minutes in the worst case.
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The plain JSON is logged before encoding, so the log shows the readable request
            // rather than the base64 body.
            apiLog("out", obj.toString());

            // Network I/O here must run off the Android main thread; there the platform raises
            // NetworkOnMainThreadException, which the catch-all below logs and turns into a null
            // result.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // The body is a single form field: the JSON text, base64-encoded by Calc, after the
            // literal prefix content=.
            writer.write("content=" + base64_enc(obj.toString()));
            writer.flush();
            writer.close();

            conn.connect();

            // Only HTTP 200 replies are read; any other status leaves result null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                result = new StringBuilder();
                String line;

                // readLine strips line breaks, so a multi-line reply is joined into one string
                // before JSON parsing.
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            apiLog("err", e.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            apiLog("err", e.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            apiLog("err", e.toString());
        }

        // Runs after every outcome of the try block, since all exceptions there are caught.
        if (conn != null)
        {
            conn.disconnect();
        }

        // convert string to jasonobj
        try
        {
            // log
            String resultString = result.toString();
            // When no body was read, result is still null and the toString call just above throws;
            // the generic catch below logs it and the method returns null.
            apiLog("in", resultString);
            CLog.d("aws", "api response: " + resultString);

            // A reply that is not a JSON object throws JSONException and is logged as an "err"
            // entry.
            JSONObject rootJSONObj = new JSONObject(resultString);

            return rootJSONObj;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            apiLog("err", e.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            apiLog("err", e.toString());
        }

        return null;
    }

    private String base64_enc(String value)
    {
        return new Calc().base64_enc(value);
    }

    /**
     * <pre>
     * createJSON_updateToken
     * 
     * gcm token更新用json
     * 
     * @param subscriptionPair
     * @return
     */
    private JSONObject createJSON_updateToken(SubscriptionPair subscriptionPair)
    {
        try
        {
            // Reuses the full createEndpoint request (platform, bundle ID, token, uuid, seq and
            // optional topic lists) and only adds the token creation time.
            JSONObject jsonObj = createJSON_deviceEndpoint(subscriptionPair);

            if (jsonObj != null)
            {
                // getJSONObject throws when the key is absent rather than returning null; that
                // exception, like any other here, is swallowed and null is returned.
                JSONObject payload = jsonObj.getJSONObject("payload");

                if (payload != null)
                {
                    payload.put("tokenCreateTime", App.getInstance().getTokenCreateTime());
                }
            }

            return jsonObj;
        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * <pre>
     * createJSON_deviceEndpoint
     * 
     * 註冊用JSON
     * 
     * @param subscriptionPair
     * @return
     */
    private JSONObject createJSON_deviceEndpoint(SubscriptionPair subscriptionPair)
    {
        try
        {
            JSONObject rootJSONObj = new JSONObject();
            JSONObject payloadJSONObj = new JSONObject();

            payloadJSONObj.put("platform", VALUE_PLATFORM);
            payloadJSONObj.put("bundleID", _context.getPackageName());
            payloadJSONObj.put("gcmToken", _gcmToken);

            // A null UUID is sent as an empty string rather than omitting the field.
            UUID uuid = new DeviceUuidFactory(_context).getDeviceUuid();
            payloadJSONObj.put("uuid", uuid != null ? uuid.toString() : "");

            // 註冊fail後就會給以增加id
            int awsRegSeq = _awsStorage.getInt("awsRegSeq", 0);
            // The counter is sent as a string, e.g. 2 becomes "2"; it only grows via the failure
            // branch of createOrResetDeviceEndpointIfNeeded.
            payloadJSONObj.put("seq", Integer.toString(awsRegSeq));

            // With a null pair, the payload has no subscribe or unsubscribe keys at all, which is
            // how subscribe requests a bare registration.
            if (subscriptionPair != null)
            {
                ArrayList<String> topicArnSubscribe = subscriptionPair.get_subscriptionList();
                ArrayList<String> topicArnUnSubscribe = subscriptionPair.get_unsubscriptionList();

                // subscribe
                JSONArray topicArnSubscribeJSONArray = new JSONArray();

                // For an ARN A whose mapped key is K, each subscribe entry is the object {K: A},
                // while the unsubscribe loop below sends only K.
                for (int i = 0; i < topicArnSubscribe.size(); i++)
                {
                    String key = AWSTopicArnMapping.getInstance().getkey_byTopicArn(_context, topicArnSubscribe.get(i));
                    JSONObject topicObj = new JSONObject();
                    topicObj.put(key, topicArnSubscribe.get(i));
                    topicArnSubscribeJSONArray.put(topicObj);
                }

                // unsubscribe
                JSONArray topicArnUnSubscribeJSONArray = new JSONArray();

                for (int i = 0; i < topicArnUnSubscribe.size(); i++)
                {
                    String key = AWSTopicArnMapping.getInstance().getkey_byTopicArn(_context, topicArnUnSubscribe.get(i));
                    topicArnUnSubscribeJSONArray.put(key);
                }

                payloadJSONObj.put("subscribe", topicArnSubscribeJSONArray);
                payloadJSONObj.put("unsubscribe", topicArnUnSubscribeJSONArray);
            }

            // The action field tells the servlet which operation to run; createJSON_subscribe uses
            // "subscription" on the same URL.
            rootJSONObj.put("action", "createEndpoint");
            rootJSONObj.put("payload", payloadJSONObj);

            CLog.d("aws", "request json: " + rootJSONObj);

            return rootJSONObj;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * <pre>
     * createJSON_subscribe
     * 
     * 訂閱用json
     * 
     * @param subscriptionPair
     * @return
     */
    private JSONObject createJSON_subscribe(SubscriptionPair subscriptionPair)
    {
        try
        {
            JSONObject rootJSONObj = new JSONObject();
            JSONObject payloadJSONObj = new JSONObject();

            // Unlike the registration payload, this one carries no gcmToken or seq; the server is
            // sent only the platform, bundle ID and uuid here.
            payloadJSONObj.put("platform", VALUE_PLATFORM);
            payloadJSONObj.put("bundleID", _context.getPackageName());

            UUID uuid = new DeviceUuidFactory(_context).getDeviceUuid();
            payloadJSONObj.put("uuid", uuid != null ? uuid.toString() : "");

            // The pair must be non-null here; a null pair throws inside the try, and the catch
            // below returns null.
            ArrayList<String> topicArnSubscribe = subscriptionPair.get_subscriptionList();
            ArrayList<String> topicArnUnSubscribe = subscriptionPair.get_unsubscriptionList();

            // subscribe
            JSONArray topicArnSubscribeJSONArray = new JSONArray();

            for (int i = 0; i < topicArnSubscribe.size(); i++)
            {
                String key = AWSTopicArnMapping.getInstance().getkey_byTopicArn(_context, topicArnSubscribe.get(i));
                JSONObject topicObj = new JSONObject();
                topicObj.put(key, topicArnSubscribe.get(i));
                topicArnSubscribeJSONArray.put(topicObj);
            }

            // unsubscribe
            JSONArray topicArnUnSubscribeJSONArray = new JSONArray();

            for (int i = 0; i < topicArnUnSubscribe.size(); i++)
            {
                String key = AWSTopicArnMapping.getInstance().getkey_byTopicArn(_context, topicArnUnSubscribe.get(i));
                topicArnUnSubscribeJSONArray.put(key);
            }

            payloadJSONObj.put("subscribe", topicArnSubscribeJSONArray);
            payloadJSONObj.put("unsubscribe", topicArnUnSubscribeJSONArray);

            rootJSONObj.put("action", "subscription");
            rootJSONObj.put("payload", payloadJSONObj);

            CLog.d("aws", "request json: " + rootJSONObj);

            return rootJSONObj;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private String postUrl()
    {
        // The servlet address is the configured domain followed directly by a string resource,
        // with no separator added.
        return IpConfigIns.getConfig().getAwsServletDomain() + _context.getString(R.string.awsServlet);
    }

    private String postTokenUpdateUrl()
    {
        // Token updates go to a separately configured domain and path, not to the main servlet
        // URL.
        return IpConfigIns.getConfig().getAwsUpdateTokenDomain() + _context.getString(R.string.awsUpdateTokenPath);
    }

    /**
     * Synchronized so that concurrent calls write whole log lines one at a time through the shared
     * ApiLog.
     */
    private synchronized void apiLog(String type, String str)
    {
        try
        {
            // Each log line is a 17-digit timestamp (year to milliseconds), then the type ("out",
            // "in" or "err"), then the text, joined by colons.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date curDate = new Date();
            String dateStr = formatter.format(curDate);

            String res = dateStr + ":" + type + ":" + str;
            _apiLog.writeData(res);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     * updateTokenToServer
     * 
     * 與伺服器更新gcm token
     * 
     * @param subscriptionPair
     * @return boolean
     */
    public boolean updateTokenToServer(SubscriptionPair subscriptionPair)
    {
        try
        {
            // No endpoint check is made first; the request is sent even if registration has never
            // succeeded.
            JSONObject res = postCall(this.postTokenUpdateUrl(), createJSON_updateToken(subscriptionPair));

            if (res != null)
            {
                // Anything other than a success status, a null reply or any thrown exception
                // yields false.
                String status = res.optString("status");

                if (status.equalsIgnoreCase("success"))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
        }

        return false;
    }
}
