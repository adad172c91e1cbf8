/*
 * Holds the user's notification and display preferences as boolean flags, with the defaults set in
 * the constructor. The settings can be written to and read from a JSON string. toJsonString and
 * createMap use the same 14 keys, the edition, script, category, hrs, vid, survey and mute flags.
 * Night mute, popup and the three advertising flags are never serialized, so after a round trip
 * they take the constructor defaults again.
 */
package oncc.packages.amazon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 使用者訂閱設定
 */
public class AWSSettingMap
{
    private boolean _verHk;
    private boolean _verCn;
    private boolean _verTw;
    private boolean _tChi;   // TRAD
    private boolean _sChi;   // SIMP
    private boolean _news;   // NEWS
    private boolean _ent;    // ENT
    private boolean _fin;    // FIN
    private boolean _sport;  // SPORT
    private boolean _life;   // LIFE
    /**
     * Not set in the constructor, so a new map starts with the Java default false; its getter is
     * is_hrs rather than get_hrs.
     */
    private boolean _hrs;
    private boolean _vid;
    private boolean _survey;
    /**
     * Serialized as "mute"; unlike the neighbouring popup and night-mute flags, it survives a JSON
     * round trip.
     */
    private boolean _mute;   // 靜音
    private boolean _popup;  // 推送彈出
    private boolean _nightMute; // 夜間靜音
    
    /**
     * None of the advertising flags are written by toJsonString, so they always come back as true,
     * false and false from createMap.
     */
    private boolean _advOpen;  // 開畫面廣告
    private boolean _advWifi;  // 開畫面廣告 - wifi only
    private boolean _AdvClose;  // 關廣告
    
    /**
     * Defaults: Hong Kong edition, traditional script, news, entertainment, finance, sport, video
     * and survey on; everything else off, with advertising on screen open enabled.
     */
    public AWSSettingMap()
    {
        // 預設設定
        set_verHk(true);
        set_verCn(false);
        set_verTw(false);
        set_tChi(true);
        set_sChi(false);
        set_news(true);
        set_ent(true);
        set_fin(true);
        set_sport(true);
        set_life(false);
        set_vid(true);
        set_survey(true);
        set_mute(false);
        set_nightMute(false);
        set_popup(false);
        
        // 畫面廣告
        set_advOpen(true);
        set_advWifi(false);
        // 畫面廣告關閉
        set_AdvClose(false);
    }
    
    /**
     * Starts from the constructor defaults but then overwrites each of the 14 keys with
     * optBoolean, so a missing key becomes false rather than its default; e.g. JSON without "news"
     * turns news off even though the default is true. Malformed JSON returns null instead of a
     * default map.
     */
    public static AWSSettingMap createMap(String jsonString)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(jsonString);
            
            AWSSettingMap arn = new AWSSettingMap();
            arn.set_verHk(jsonObj.optBoolean("verHk"));
            arn.set_verCn(jsonObj.optBoolean("verCn"));
            arn.set_verTw(jsonObj.optBoolean("verTw"));
            arn.set_tChi(jsonObj.optBoolean("tChi"));
            arn.set_sChi(jsonObj.optBoolean("sChi"));
            
            arn.set_news(jsonObj.optBoolean("news"));
            arn.set_ent(jsonObj.optBoolean("ent"));
            arn.set_fin(jsonObj.optBoolean("fin"));
            arn.set_sport(jsonObj.optBoolean("sport"));
            arn.set_life(jsonObj.optBoolean("life"));
            arn.set_hrs(jsonObj.optBoolean("hrs"));
            
            arn.set_vid(jsonObj.optBoolean("vid"));
            arn.set_survey(jsonObj.optBoolean("survey"));
            arn.set_mute(jsonObj.optBoolean("mute"));
            
            return arn;
        }
        catch (JSONException e)
        {
        }
        
        return null;
    }

    public boolean get_nightMute()
    {
        return _nightMute;
    }

    public void set_nightMute(boolean _nightMute)
    {
        this._nightMute = _nightMute;
    }

    public boolean get_verHk()
    {
        return _verHk;
    }

    public void set_verHk(boolean _verHk)
    {
        this._verHk = _verHk;
    }

    public boolean get_verCn()
    {
        return _verCn;
    }

    public void set_verCn(boolean _verCn)
    {
        this._verCn = _verCn;
    }

    public boolean get_verTw()
    {
        return _verTw;
    }

    public void set_verTw(boolean _verTw)
    {
        this._verTw = _verTw;
    }

    public boolean get_tChi()
    {
        return _tChi;
    }

    public void set_tChi(boolean _tChi)
    {
        this._tChi = _tChi;
    }

    public boolean get_sChi()
    {
        return _sChi;
    }

    public void set_sChi(boolean _sChi)
    {
        this._sChi = _sChi;
    }

    public boolean get_news()
    {
        return _news;
    }

    public void set_news(boolean _news)
    {
        this._news = _news;
    }

    public boolean get_ent()
    {
        return _ent;
    }

    public void set_ent(boolean _ent)
    {
        this._ent = _ent;
    }

    public boolean get_fin()
    {
        return _fin;
    }

    public void set_fin(boolean _fin)
    {
        this._fin = _fin;
    }

    public boolean get_sport()
    {
        return _sport;
    }

    public void set_sport(boolean _sport)
    {
        this._sport = _sport;
    }

    public boolean get_life()
    {
        return _life;
    }

    public void set_life(boolean _life)
    {
        this._life = _life;
    }

    public boolean get_survey()
    {
        return _survey;
    }

    public void set_survey(boolean _survey)
    {
        this._survey = _survey;
    }

    public boolean get_mute()
    {
        return _mute;
    }

    public void set_mute(boolean _mute)
    {
        this._mute = _mute;
    }

    public boolean get_popup()
    {
        return _popup;
    }

    public void set_popup(boolean _popup)
    {
        this._popup = _popup;
    }

    /**
     * Writes the same 14 flags that createMap reads; returns null only if building the JSON object
     * fails.
     */
    public String toJsonString()
    {
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("verHk", get_verHk());
            jsonObj.put("verCn", get_verCn());
            jsonObj.put("verTw", get_verTw());
            jsonObj.put("tChi", get_tChi());
            jsonObj.put("sChi", get_sChi());
            
            jsonObj.put("news", get_news());
            jsonObj.put("ent", get_ent());
            jsonObj.put("fin", get_fin());
            jsonObj.put("sport", get_sport());
            jsonObj.put("life", get_life());
            // Uses is_hrs, the one getter not named with the get_ prefix.
            jsonObj.put("hrs", is_hrs());
            
            jsonObj.put("vid", get_vid());
            jsonObj.put("survey", get_survey());
            jsonObj.put("mute", get_mute());     // 靜音
            
            return jsonObj.toString();
        }
        catch (JSONException e)
        {
        }
        
        return null;
    }

    public boolean get_advOpen()
    {
        return _advOpen;
    }

    public void set_advOpen(boolean _advOpen)
    {
        this._advOpen = _advOpen;
    }

    public boolean get_advWifi()
    {
        return _advWifi;
    }

    public void set_advWifi(boolean _advWifi)
    {
        this._advWifi = _advWifi;
    }

    public boolean get_AdvClose()
    {
        return _AdvClose;
    }

    public void set_AdvClose(boolean _AdvClose)
    {
        this._AdvClose = _AdvClose;
    }

    public boolean is_hrs()
    {
        return _hrs;
    }

    public void set_hrs(boolean _hrs)
    {
        this._hrs = _hrs;
    }

    public boolean get_vid()
    {
        return _vid;
    }

    public void set_vid(boolean _vid)
    {
        this._vid = _vid;
    }
}
