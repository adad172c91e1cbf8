/*
 * Parses an XML app config whose root holds config, adconfig, appscount and menuduration elements.
 * Each value is stored in Model as soon as it is read, and any other element is skipped together
 * with its children. parse returns true only when both config and adconfig were found. The stream
 * is closed whether parsing succeeds or throws.
 */
package oncc.packages.epaper;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import oncc.packages.epaper.model.Model;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfigParser {

    public Boolean parse(InputStream configStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it. nextTag then moves to the root start tag,
            // whose name is not checked.
            parser.setInput(configStream, null);
            parser.nextTag();
            return readConfig(parser);
        } finally {
            configStream.close();
        }
    }


    private Boolean readConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        Boolean retConfig = false;
        Boolean retAdConfig = false;
        String tag;
        // The loop ends at the root's closing tag, because each child is consumed up to its own
        // end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            tag = parser.getName();
            if (tag.equals("config")) {
                String configUrl = readText(parser);
                if(configUrl!=null){
                    Model.setPubConfigUrl(configUrl);
                    retConfig = true;
                }
            } else if (tag.equals("adconfig")) {
                String adConfigUrl = readText(parser);
                if(adConfigUrl!=null) {
                    Model.setAdConfigUrl(adConfigUrl);
                    retAdConfig = true;
                }
            } else if (tag.equals("appscount")) {
                String appsCountUrl = readText(parser);
                if(appsCountUrl!=null)
                    Model.setAppsCountUrlFormat(appsCountUrl);
            } else if (tag.equals("menuduration")) {
                String durationStr = readText(parser);
                // A missing, non-numeric or negative value leaves Model's duration unchanged; for
                // example, "abc" gives -1, which is not stored.
                long duration = -1;
                try{
                    duration = Long.parseLong(durationStr);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                if(duration>=0)
                    Model.setMenuDuration(duration);
            } else {
                skip(parser);
            }
        }
        return retConfig&&retAdConfig;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // For <a><b/></a>, b's start raises depth to 2, b's end lowers it to 1, and a's end lowers
        // it to 0.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // An element with no text, such as <config/>, returns an empty string with the parser
        // already on its end tag, just as after nextTag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
