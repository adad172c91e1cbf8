/*
 * Loads and saves a member's two usernames and password in the app's default shared preferences,
 * and downloads images over HTTP with the logged-in cookies attached. A lazily created single
 * instance holds the credentials in memory, and the setters change only those fields until
 * saveUserPreference writes them back. The static download methods each build their own client
 * with 5-second timeouts and fetch through getResponseFromURL with redirects off. They then sort
 * the reply by status and Content-type: an image is decoded, returned as a buffered entity or
 * written to a file, an XML body becomes a 401 DataSourceServiceException, and a 302 becomes a
 * 402. Each method shuts its client down before returning.
 */
package oncc.packages.epaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.remotedata.FlushedInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParserException;

public class MembershipManager {

    /**
     * The one shared instance; it stays null until defaultManager is first called.
     */
    private static MembershipManager _manager;

    private static final String logTag = "MembershipManager";

    /**
     * Preference keys under which the three credentials are stored; they must stay unchanged for
     * values saved earlier to be read back.
     */
    private static final String PREFERNECE_KEY_USERNAME1 = "onccMemberUsername1";
    private static final String PREFERNECE_KEY_USERNAME2 = "onccMemberUsername2";
    private static final String PREFERNECE_KEY_PASSWORD = "onccMemberPassword";

    private SharedPreferences _userPreference;

    private String _username1;
    private String _username2;
    private String _password;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the
     * preferences are read only once per process.
     */
    public static MembershipManager defaultManager() {

        if (_manager == null) {
            _manager = new MembershipManager();
        }

        return _manager;
    }

    /**
     * Reads the stored credentials once; a key that was never saved yields an empty string, not
     * null.
     */
    private MembershipManager() {

        _userPreference = PreferenceManager
                .getDefaultSharedPreferences(App.getInstance());
        _username1 = _userPreference.getString(PREFERNECE_KEY_USERNAME1, "");
        _username2 = _userPreference.getString(PREFERNECE_KEY_USERNAME2, "");
        _password = _userPreference.getString(PREFERNECE_KEY_PASSWORD, "");

    }

    public void setUsername1(String v) {
        _username1 = v;
    }

    public String getUsername1() {
        return _username1;
    }

    public void setUsername2(String v) {
        _username2 = v;
    }

    public String getUsername2() {
        return _username2;
    }

    public void setPassword(String v) {
        _password = v;
    }

    public String getPassword() {
        return _password;
    }

    /**
     * Writes all three current values through one editor so they are stored together; commit
     * writes synchronously and its result, true when written, is returned. Values that are set but
     * never saved are lost when the process ends, because the constructor reloads the stored ones.
     */
    public boolean saveUserPreference() {
        SharedPreferences.Editor pfDatailEditor = _userPreference.edit();
        pfDatailEditor.putString(PREFERNECE_KEY_USERNAME1, _username1)
                .putString(PREFERNECE_KEY_USERNAME2, _username2)
                .putString(PREFERNECE_KEY_PASSWORD, _password);
        return pfDatailEditor.commit();
    }

    private static String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the
         * BufferedReader.readLine() method. We iterate until the BufferedReader
         * return null which means there's no more data to read. Each line will
         * appended to a StringBuilder and returned as String.
         */
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Runs the full request and status checks without decoding, so the only outcome is a normal
     * return or the same exceptions LoadRemoteBigBitmap would throw.
     */
    public static void TestLoadImage(final String imgUrl) throws DataSourceServiceException {
        LoadRemoteBigBitmap(imgUrl, true);
    }

    public static Bitmap LoadRemoteBigBitmap(final String imgUrl) throws DataSourceServiceException {
        return LoadRemoteBigBitmap(imgUrl, false);
    }

    /**
     * Returns a decoded bitmap only for a 200 reply whose Content-type mentions image or jpg, and
     * only when testLoad is false; otherwise it returns null. An XML body is parsed for an error
     * text, which falls back to a fixed message, and is thrown with code 401. A 302 with a non-XML
     * type is thrown as 402, and any other status returns null.
     */
    public static Bitmap LoadRemoteBigBitmap(final String imgUrl, boolean testLoad) throws DataSourceServiceException {
        Bitmap bitmap = null;

        DefaultHttpClient client = new DefaultHttpClient();

        // 5000 ms gives five seconds to connect and five seconds for each wait on data.
        HttpParams httpParameters = client.getParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        try {
            try {
                HttpResponse response = getResponseFromURL(client, imgUrl);

                HttpEntity entity = response.getEntity();

                // The whole body is read into memory here, before the status or type is checked,
                // so the stream can still be parsed or decoded after the checks.
                BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);

                InputStream instream = bufferedEntity.getContent();

                String contentType = response.getFirstHeader("Content-type").getValue();

                try {
                    // The status is tested only in the first branch, so a 302 whose type contains
                    // xml takes the 401 branch, not the 402 one.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                            && (contentType.contains("image") || contentType
                            .contains("jpg"))) {
                        if (testLoad == false) {
                            bitmap = BitmapFactory
                                    .decodeStream(new FlushedInputStream(instream));
                        }
                    } else if (contentType.contains("xml")) {
                        // content error
                        ILLog.d(logTag, "LoadRemoteBigBitmap Unauthorized");
                        String errorDesc = null;
                        ErrorXmlParser xmlParser = new ErrorXmlParser();
                        try {
                            errorDesc = xmlParser.parse(instream);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }
                        if (errorDesc == null) {
                            errorDesc = "需要登入";
                        }
                        throw new DataSourceServiceException(401, errorDesc);
                    } else if (response.getStatusLine().getStatusCode() == 302) {
                        throw new DataSourceServiceException(402, "未有訂閱本刊物");
                    }
                } finally {
                    // Closes the stream on every path out of this block, including the thrown
                    // service exceptions.
                    if (instream != null) {
                        instream.close();
                    }
                }
            } catch (UnknownHostException e) {
                // UnknownHostException and MalformedURLException are subclasses of IOException, so
                // they must be caught before it; all three log the error and return what was
                // decoded, which is normally null.
                e.printStackTrace();
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            } catch (OutOfMemoryError e) {
                // An out-of-memory error while decoding a large image is logged and rethrown, so
                // the caller still sees it.
                ILLog.e(logTag, "LoadRemoteBigBitmap out of memory");
                throw e;
            }
        } finally {
            // When HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            client.getConnectionManager().shutdown();
        }
        return bitmap;
    }

    /**
     * Makes the same request and checks as LoadRemoteBigBitmap, but returns the body as an
     * in-memory BufferedHttpEntity instead of a bitmap. It catches nothing, so network errors
     * reach the caller. It returns null when testLoad is true or when the status matches neither
     * handled case.
     */
    public static BufferedHttpEntity LoadRemoteBigBitmapEntity(final String imgUrl, boolean testLoad) throws Exception {
        BufferedHttpEntity bufferedEntity = null;
        DefaultHttpClient client = new DefaultHttpClient();

        HttpParams httpParameters = client.getParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        try {
            HttpResponse response = getResponseFromURL(client, imgUrl);
            HttpEntity entity = response.getEntity();

            String contentType = response.getFirstHeader("Content-type").getValue();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    && (contentType.contains("image") || contentType.contains("jpg"))) {
                if (testLoad == false) {
                    // Buffering copies the body into memory, which keeps it readable after the
                    // connection manager is shut down in the finally block.
                    bufferedEntity = new BufferedHttpEntity(entity);
                }
            } else if (contentType.contains("xml")) {
                // content error
                ILLog.d(logTag, "LoadRemoteBigBitmapEntity Unauthorized");

                // Buffers the error body so the parser can read it, and closes the stream before
                // the 401 is thrown.
                bufferedEntity = new BufferedHttpEntity(entity);
                InputStream instream = bufferedEntity.getContent();

                String errorDesc = null;
                ErrorXmlParser xmlParser = new ErrorXmlParser();
                try {
                    errorDesc = xmlParser.parse(instream);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                if (errorDesc == null) {
                    errorDesc = "需要登入";
                }
                instream.close();
                throw new DataSourceServiceException(401, errorDesc);
            } else {
                if (response.getStatusLine().getStatusCode() == 302) {
                    throw new DataSourceServiceException(402, "未有訂閱本刊物");
                }
            }
        } finally {
            // When HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            client.getConnectionManager().shutdown();
        }
        return bufferedEntity;
    }

    /**
     * Streams a 200 image reply into outSaveFile and returns true only when every byte was written
     * and the file was closed. XML and 302 replies throw as in LoadRemoteBigBitmap; any other
     * status, or a network or I/O error, returns false.
     */
    public static boolean getBigBitmapStreamAndSave(final String imgUrl,
                                                    File outSaveFile) throws DataSourceServiceException {
        boolean saveSuccess = false;
        DefaultHttpClient client = new DefaultHttpClient();

        HttpParams httpParameters = client.getParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        // Asks for a 32 KB socket buffer; the copy loop below reads in 30 KB chunks.
        int bufferSocket = 32 * 1024;
        HttpConnectionParams.setSocketBufferSize(httpParameters, bufferSocket);

        try {
            ILLog.d(logTag, "getBigBitmapStreamAndSave: " + imgUrl);
            try {
                HttpResponse response = getResponseFromURL(client, imgUrl);

                ILLog.d(logTag, "getBigBitmapStreamAndSave statusCode: " + response.getStatusLine().getStatusCode());
                HttpEntity entity = response.getEntity();

                BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);

                InputStream instream = bufferedEntity.getContent();

                try {

                    String contentType = response.getFirstHeader("Content-type").getValue();

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                            && (contentType.contains("image") || contentType.contains("jpg"))) {
                        // Creates or truncates the target file before any data is copied.
                        FileOutputStream outputFileStream = new FileOutputStream(outSaveFile);

                        try {
                            // Note that the buffer size is 30K
                            byte buf[] = new byte[30 * 1024];
                            int len;
                            while ((len = instream.read(buf)) != -1) {
                                ILLog.v(logTag, "bytesRead: " + len);
                                outputFileStream.write(buf, 0, len);
                            }
                            outputFileStream.close();
                            // Set only after the copy and the close both succeed. If a read, write
                            // or close throws, the finally below closes the stream and deletes the
                            // partial file, so a failed download leaves no truncated image behind.
                            saveSuccess = true;
                        } finally {
                            if (!saveSuccess) {
                                try {
                                    outputFileStream.close();
                                } finally {
                                    outSaveFile.delete();
                                }
                            }
                        }
                    } else if (contentType.contains("xml")) {
                        // content error
                        ILLog.d(logTag, "getBigBitmapStreamAndSave Unauthorized");

                        String errorDesc = null;
                        ErrorXmlParser xmlParser = new ErrorXmlParser();
                        try {
                            errorDesc = xmlParser.parse(instream);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }
                        if (errorDesc == null) {
                            errorDesc = "需要登入";
                        }
                        throw new DataSourceServiceException(401, errorDesc);
                    } else {
                        if (response.getStatusLine().getStatusCode() == 302) {
                            throw new DataSourceServiceException(402, "未有訂閱本刊物");
                        }
                    }
                } finally {
                    if (instream != null) {
                        instream.close();
                    }
                }
            } catch (UnknownHostException e) {
                // All three I/O failures, including the partial-file case above, fall through to
                // return false.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                ILLog.e(logTag, "getBigBitmapStreamAndSave out of memory");
                throw e;
            }
        } finally {
            // When HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            client.getConnectionManager().shutdown();
        }
        ILLog.d(logTag, "getBigBitmapStreamAndSave saveSuccess:" + saveSuccess);
        return saveSuccess;
    }

    /**
     * When the model reports a logged-in session with cookies, adds those cookies to this client's
     * own store and appends the Android and VIP query parameters; otherwise the URL is used
     * unchanged. Because each caller creates a fresh client, the cookies are added again on every
     * request.
     */
    private static HttpResponse getResponseFromURL(DefaultHttpClient client,
                                                   String imgUrl) throws UnknownHostException,
            MalformedURLException, IOException {
        String cookieUrl = imgUrl;
        if (Model.isLogin() && Model.getLoginCookies() != null) {

            // The suffix starts with &, so it expects imgUrl to already carry a query string: a
            // URL ending in ?id=5 becomes ...?id=5&mediaDevice=Android&isvip=y.
            cookieUrl = imgUrl + "&mediaDevice=Android&isvip=y";
            List<Cookie> cookies = Model.getLoginCookies();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cc = cookies.get(i);
                client.getCookieStore().addCookie(cc);
            }

        }
        HttpGet get = new HttpGet(URI.create(cookieUrl));
        // Turns redirects off so that a 302 reaches the caller, which turns it into the 402 error
        // instead of following it.
        HttpClientParams.setRedirecting(get.getParams(), false);
        HttpResponse response = client.execute(get);
        return response;
    }
}
