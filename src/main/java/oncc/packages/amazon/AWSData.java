/*
 * Keeps the user's push-notification choices in an in-memory AWSSettingMap, loaded from
 * AWSLocalStorage when constructed and again on each refreshDataFromStorage call. Getters turn the
 * flags into what push code needs: section codes, a publication country code, a color string and
 * several on/off states. Setters change only the in-memory map and always return true; nothing
 * here writes back to storage, so a later refreshDataFromStorage replaces those changes with the
 * stored values or the defaults.
 */
package oncc.packages.amazon;

import android.content.Context;

import java.util.ArrayList;

import oncc.packages.log.CLog;

public class AWSData {

    /**
     * Created on the first refresh, so it is non-null once the constructor returns; every getter
     * and setter relies on that.
     */
    private AWSSettingMap awsLocalValue;
    private Context _context;
    private AWSLocalStorage _awsStorage;

    public AWSData(Context context) {
        _context = context;
        _awsStorage = new AWSLocalStorage(_context);
        refreshDataFromStorage();
    }

    public void refreshDataFromStorage() {
        // Reuses the existing map on later calls, so callers holding the object from
        // getAwsLocalValue see the reloaded flags.
        if (awsLocalValue == null) awsLocalValue = new AWSSettingMap();
        // Defaults apply when a key was never stored: the hk edition, tChi, and every section but
        // life on, with mute, night mute and popup off.
        awsLocalValue.set_verHk(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_verHk, true));
        awsLocalValue.set_verCn(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_verCn, false));
        awsLocalValue.set_verTw(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_verTw, false));

        awsLocalValue.set_tChi(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_tChi, true));
        awsLocalValue.set_sChi(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_sChi, false));

        awsLocalValue.set_news(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_news, true));
        awsLocalValue.set_ent(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_ent, true));
        awsLocalValue.set_fin(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_fin, true));
        awsLocalValue.set_sport(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_sport, true));
        awsLocalValue.set_life(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_life, false));
        awsLocalValue.set_hrs(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_hrs, true));
        awsLocalValue.set_vid(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_vid, true));
        awsLocalValue.set_survey(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_survey, true));
        awsLocalValue.set_mute(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_mute, false));
        awsLocalValue.set_nightMute(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_nightMute, false));
        awsLocalValue.set_popup(_awsStorage.getBoolean(AWSLocalStorage.KEY_SETTING_popup, false));
    }

    /**
     * Returns the live map, not a copy, so changes through it act on the same flags as the
     * setters.
     */
    public AWSSettingMap getAwsLocalValue() {
        return awsLocalValue;
    }

    public boolean getAWS_nightMute() {
        return awsLocalValue.get_nightMute();
    }

    public boolean getAWS_popup() {
        return awsLocalValue.get_popup();
    }

    /**
     * Builds a new list on each call in fixed order; with the default flags it is [loc, ent, fin,
     * spt, hrs, vid], since life is off.
     */
    public ArrayList<String> getAWS_section() {
        ArrayList<String> topic_section = new ArrayList<String>();
        if (awsLocalValue.get_news()) topic_section.add("loc");
        if (awsLocalValue.get_ent()) topic_section.add("ent");
        if (awsLocalValue.get_fin()) topic_section.add("fin");
        if (awsLocalValue.get_sport()) topic_section.add("spt");
        if (awsLocalValue.get_life()) topic_section.add("lfs");
        if (awsLocalValue.is_hrs()) topic_section.add("hrs");
        if (awsLocalValue.get_vid()) topic_section.add("vid");
        return topic_section;
    }

    /**
     * Checks hk first, then tw, then cn, and falls back to hk when none is set.
     */
    public String getAWS_pubcountrycode() {
        if (awsLocalValue.get_verHk()) return "hk";
        else if (awsLocalValue.get_verTw()) return "tw";
        else if (awsLocalValue.get_verCn()) return "cn";
        else return "hk";  // default
    }

    /**
     * Checks tw, then cn, and otherwise returns the hk color.
     */
    public String getAWS_pubcolorcode() {
        if(awsLocalValue.get_verTw())return "#d463d5";//verTw
        if(awsLocalValue.get_verCn())return "#d60009";//verCn
        return "#ff9933";//verHk
    }

    /**
     * True means sChi; setAWS_cnpush keeps sChi and tChi opposite.
     */
    public boolean getAWS_cnPush() {
        return awsLocalValue.get_sChi();
    }

    public boolean getAWS_mute() {
        return awsLocalValue.get_mute();
    }

    /**
     * True when any of the news, ent, fin, sport or life flags is on; hrs and vid do not count.
     */
    public boolean getAWS_bknSubscribe() {
        CLog.d("aws-debug", "AWSData getAWS_bknSubscribe()");
        if (awsLocalValue.get_news() || awsLocalValue.get_ent() || awsLocalValue.get_fin()
                || awsLocalValue.get_sport() || awsLocalValue.get_life()) return true;
        return false;
    }

    public boolean getAWS_surveySubscribe() {
        return awsLocalValue.get_survey();
    }

    /**
     * Expects a non-null list. Every section flag is first cleared, then only recognised codes set
     * theirs again: [ent, vid] leaves just ent and vid on, an empty list turns all seven off, and
     * unknown codes are ignored.
     */
    public boolean setAWS_section(ArrayList<String> topic_section) {
        if (topic_section.size() > 0) {
            awsLocalValue.set_news(false);
            awsLocalValue.set_ent(false);
            awsLocalValue.set_fin(false);
            awsLocalValue.set_sport(false);
            awsLocalValue.set_life(false);
            awsLocalValue.set_hrs(false);
            awsLocalValue.set_vid(false);
            if (topic_section.contains("loc")) awsLocalValue.set_news(true);
            if (topic_section.contains("ent")) awsLocalValue.set_ent(true);
            if (topic_section.contains("fin")) awsLocalValue.set_fin(true);
            if (topic_section.contains("spt")) awsLocalValue.set_sport(true);
            if (topic_section.contains("lfs")) awsLocalValue.set_life(true);
            if (topic_section.contains("hrs")) awsLocalValue.set_hrs(true);
            if (topic_section.contains("vid")) awsLocalValue.set_vid(true);
        } else {
            awsLocalValue.set_news(false);
            awsLocalValue.set_ent(false);
            awsLocalValue.set_fin(false);
            awsLocalValue.set_sport(false);
            awsLocalValue.set_life(false);
            awsLocalValue.set_hrs(false);
            awsLocalValue.set_vid(false);
        }
        return true;
    }

    /**
     * Matches hk, tw or cn ignoring case and makes that edition the only one set; any other code,
     * or a call for an edition already set, leaves the flags as they are. Expects a non-null code.
     */
    public boolean setAWS_pub(String pubcode) {
        if (pubcode.equalsIgnoreCase("hk")) {
            if (awsLocalValue.get_verHk() != true) {
                awsLocalValue.set_verHk(true);
                awsLocalValue.set_verTw(false);
                awsLocalValue.set_verCn(false);
            }
        }
        else if (pubcode.equalsIgnoreCase("tw")) {
            if (awsLocalValue.get_verTw() != true) {
                awsLocalValue.set_verHk(false);
                awsLocalValue.set_verTw(true);
                awsLocalValue.set_verCn(false);
            }
        }
        else if (pubcode.equalsIgnoreCase("cn")) {
            if (awsLocalValue.get_verCn() != true) {
                awsLocalValue.set_verHk(false);
                awsLocalValue.set_verTw(false);
                awsLocalValue.set_verCn(true);
            }
        }
        return true;
    }

    /**
     * Sets exactly one of sChi and tChi: true picks sChi, false picks tChi.
     */
    public boolean setAWS_cnpush(boolean cnpush) {
        if (cnpush) {
            awsLocalValue.set_sChi(true);
            awsLocalValue.set_tChi(false);
        } else {
            awsLocalValue.set_sChi(false);
            awsLocalValue.set_tChi(true);
        }
        return true;
    }

    public boolean setAWS_mute(boolean mode) {
        awsLocalValue.set_mute(mode);
        return true;
    }

    public boolean setAWS_surveySubscribe(boolean active) {
        awsLocalValue.set_survey(active);
        return true;
    }

    public boolean setAWS_nightMute(boolean active) {
        if (active) {
            awsLocalValue.set_nightMute(true);
        } else {
            awsLocalValue.set_nightMute(false);
        }
        return true;
    }

    public boolean setAWS_Popup(boolean active) {
        if (active) {
            awsLocalValue.set_popup(true);
        } else {
            awsLocalValue.set_popup(false);
        }
        return true;
    }

    /**
     * Changes no flag and returns true; getAWS_bknSubscribe derives its answer from the section
     * flags instead.
     */
    public boolean setAWS_bknSubscribe(boolean active) {
        return true;
    }
}
