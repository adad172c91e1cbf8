/*
 * Describes one response-code entry whose fields Gson fills from matching JSON keys. When title
 * and message are both empty, showAlert is "true" in any case and a code is set, the title and
 * message getters return default strings from app resources instead. Each of those getters first
 * replaces both title and message with StringManager.optString results and stores them, so calling
 * either one changes both fields.
 */
package oncc.packages.jsondata.config;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;

public class MSCodeItem {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("actionType")
    private List<String> actionType;

    @Expose
    @SerializedName("isError")
    private String isError;

    @Expose
    @SerializedName("showAlert")
    private String showAlert;

    /**
     * actionType starts out null here, so callers of getActionType must handle a null list.
     */
    public MSCodeItem() {
        this.actionType = null;
    }

    public MSCodeItem(String code, String name, String title, String message, List<String> actionType, String isError, String showAlert) {
        this.code = code;
        this.name = name;
        this.title = title;
        this.message = message;
        this.actionType = actionType;
        this.isError = isError;
        this.showAlert = showAlert;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        // Both fields are rewritten here, not only title, so this getter also changes what
        // getMessage later finds stored.
        title = StringManager.optString(title);
        message = StringManager.optString(message);
        if(title.isEmpty() && message.isEmpty()
                && showAlert != null && showAlert.equalsIgnoreCase("true")
                && code != null && !code.isEmpty()){
            // For example, code "E01", showAlert "TRUE" and empty title and message give the
            // resource default title.
            return App.getInstance().getString(R.string.alert_def_code_response_title);
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        title = StringManager.optString(title);
        message = StringManager.optString(message);
        if(title.isEmpty() && message.isEmpty()
                && showAlert != null && showAlert.equalsIgnoreCase("true")
                && code != null && !code.isEmpty()){
            if(code == null || code.isEmpty()){
                return App.getInstance().getString(R.string.alert_def_code_response_message);
            }else{
                // With code "E01", the result is the default resource message followed by "(E01)",
                // so the user sees which code triggered the alert.
                return String.format("%s(%s)", App.getInstance().getString(R.string.alert_def_code_response_message), code);
            }
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getActionType() {
        return actionType;
    }

    public void setActionType(List<String> actionType) {
        this.actionType = actionType;
    }

    public String getIsError() {
        return isError;
    }

    public void setIsError(String isError) {
        this.isError = isError;
    }

    public String getShowAlert() {
        return showAlert;
    }

    public void setShowAlert(String showAlert) {
        this.showAlert = showAlert;
    }

    /**
     * The comparison ignores case, so "True" and "TRUE" both count. A null or empty value gives
     * false because TextUtils.isEmpty is checked first.
     */
    public boolean isShowAlert() {
        return !TextUtils.isEmpty(showAlert) && showAlert.equalsIgnoreCase("true");
    }
}
