/*
 * Keeps the signed-in member's token and email in private SharedPreferences, with an in-memory
 * copy of each, and maps membership response codes to configured MSCodeItem entries. Login stores
 * both values through the setters, logout clears both, and request code reads the token through
 * getStorageToken to build bearer headers. getMsCodeItem accepts either a raw body string or an Rx
 * error, so success and failure callbacks share one lookup.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.bean.MsCode;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.instance.MSCodeIns;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.log.CLog;

import retrofit2.HttpException;

public class MEM_Helper {

    public static final String CLIENT_ID = "onccclient";
    public static final String APP_ID = App.getInstance().getString(R.string.mem_app_id);
    public static final String AUTH = App.getInstance().getString(R.string.mem_auth);
    public static final String DOMAIN_MEMBERSHIP = TvConfigHelper.DOMAIN_MEMBERSHIP;

    private static final String pName = "membership_login_token";
    /**
     * sp must be initialized above sToken, because sToken's initializer reads the stored JSON
     * through sp when the class loads.
     */
    private static final SharedPreferences sp = App.getInstance().getSharedPreferences(pName, Context.MODE_PRIVATE);
    private static final String pKey = "sToken";
    /**
     * Loaded once when the class loads; setStorageToken keeps it in step with the stored JSON.
     */
    private static StorageToken sToken = getStorageToken();

    private static final String pEmailKey = "sEmail";
    private static String sEmail;


    /**
     * Works like getStorageToken, but any exception, such as stored JSON that Gson cannot parse,
     * becomes null.
     */
    public static StorageToken getStorageTokenRevamp(){
        StorageToken storageToken;
        try{
            storageToken = getStorageToken();
        }catch (Exception e){
            storageToken = null;
        }
        return storageToken;
    }
    /**
     * While sToken is null, the stored JSON is parsed afresh on each call and the result is not
     * kept in sToken.
     */
    public static StorageToken getStorageToken(){
        if(sToken != null){
            return sToken;
        }

        String json = sp.getString(pKey, null);
        if(json != null && !json.isEmpty()){
            return new Gson().fromJson(json, StorageToken.class);
        }

        return null;
    }

    public static void setStorageToken(String value){
        SharedPreferences.Editor editor = sp.edit();
        // A null value clears both the cache and the stored key; any other value is parsed into
        // the cache and stored as given.
        if(value != null){
            sToken = new Gson().fromJson(value, StorageToken.class);
            editor.putString(pKey, value);
        }else{
            sToken = null;
            editor.remove(pKey);
        }
        editor.apply();
    }


    public static String getStorageEmail(){
        if(!TextUtils.isEmpty(sEmail)){
            return sEmail;
        }

        return sp.getString(pEmailKey, "");
    }

    /**
     * A null or empty value clears the email, so getStorageEmail then returns "" from its default.
     */
    public static void setStorageEmail(String value){
        SharedPreferences.Editor editor = sp.edit();
        if(!TextUtils.isEmpty(value)){
            sEmail = value;
            editor.putString(pEmailKey, value);
        }else{
            sEmail = "";
            editor.remove(pEmailKey);
        }
        editor.apply();
    }


    public static void logout(){
        setStorageEmail(null);
        setStorageToken(null);
    }


    /**
     * Returns the first configured item whose code equals the body's code, ignoring case, or null
     * when there is no code, no match or the JSON cannot be parsed.
     */
    public static MSCodeItem getMsCodeItem(String json){
        MSCodeItem item = null;
        try {
            MsCode msCode = new Gson().fromJson(json, MsCode.class);
            if (msCode != null && msCode.getMsgCode() != null) {
                for (MSCodeItem msi : MSCodeIns.getConfig()) {
                    if (msi.getCode().equalsIgnoreCase(msCode.getMsgCode())) {
                        item = msi;
                        break;
                    }
                }
            }
        }catch (Exception e){}

        return item;
    }

    /**
     * Only HttpException bodies are examined; any other throwable, or a failure reading the error
     * body, gives null.
     */
    public static MSCodeItem getMsCodeItem(Throwable e){
        MSCodeItem item = null;
        if(e != null && e instanceof HttpException){
            try{
                String s = "";
                ResponseBody body = ((HttpException) e).response().errorBody();
                if(body != null)
                    s = body.string();
                CLog.d("the_club","MEM_Helper.getMsCodeItem(.) s > " + s);
                return getMsCodeItem(s);
            }catch (Exception excpetion){
            }
        }

        return item;
    }

    public static boolean isUserDeleted(MSCodeItem msCodeItem) {

        if (msCodeItem == null || TextUtils.isEmpty(msCodeItem.getCode()))
            return false;

        return msCodeItem.getCode().equalsIgnoreCase("M0336");
    }
}
