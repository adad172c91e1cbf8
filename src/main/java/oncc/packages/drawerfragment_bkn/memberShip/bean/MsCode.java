/*
 * Gson model for the code carried in a membership response body, which may arrive as either
 * msg_code or code.
 */
package oncc.packages.drawerfragment_bkn.memberShip.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsCode {

    @Expose
    @SerializedName("msg_code")
    private String msgCode;

    @Expose
    @SerializedName("code")
    private String code;

    @SerializedName("details")
    private String details;

    public String getDetails() {
        return details;
    }

    public MsCode() {
    }

    public MsCode(String msgCode) {
        this.msgCode = msgCode;
    }

    /**
     * msg_code wins when non-empty; otherwise a non-empty code is used, e.g. {"code":"M0306"}
     * yields "M0306". When both are empty, the raw msg_code (null or "") is returned.
     */
    public String getMsgCode() {
        if(msgCode != null && !(msgCode.isEmpty()))
            return msgCode;
        else if(code == null || code.isEmpty())
            return msgCode;
        else
            return code;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
