/*
 * Reads an error response XML with a pull parser and returns the text of its msg element, logging
 * it together with the action element's text. parse takes ownership of the stream and closes it
 * even when parsing throws.
 */
package oncc.packages.epaper;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorXmlParser {
    private final static String logTag = "ErrorXmlParser";
    // We don't use namespaces
    private static final String ns = null;

    /**
     * Namespace processing is off and a null encoding leaves detection to the parser; the finally
     * block closes the stream whether parsing succeeds or fails.
     */
    public String parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            return readErrorXml(parser);
        } finally {
            in.close();
        }

    }

    /**
     * Walks every event to the end of the document, and for an action or msg tag reads the
     * following text event. A later element with the same name overwrites an earlier one, and an
     * element without text keeps the prior value. The result is null when no msg text was found.
     */
    private String readErrorXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        String action = null;
        String msg = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equals("action")) {
                    event = parser.next();
                    if (event == XmlPullParser.TEXT) {
                        action = parser.getText();
                        event = parser.next();
                    }
                } else if (tag.equals("msg")) {
                    event = parser.next();
                    if (event == XmlPullParser.TEXT) {
                        msg = parser.getText();
                        event = parser.next();
                    }
                } else {
                    event = parser.next();
                }
            } else {
                event = parser.next();
            }
        }
        ILLog.d(logTag, "action: " + action + ", msg: " + msg);
        return msg;
    }
}
