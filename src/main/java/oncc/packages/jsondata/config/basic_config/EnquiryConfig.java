/*
 * Holds six link strings read from snake_case JSON keys. Four getters turn a null or empty value
 * into "", while the disclaimer and privacy getters return the stored value as is.
 */
package oncc.packages.jsondata.config.basic_config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnquiryConfig implements Serializable {

    @SerializedName("disclaimer_link")
    String disclaimerLink;

    @SerializedName("privacy_link")
    String privacyLink;

    @SerializedName("ad_price_link")
    String adPriceLink;

    @SerializedName("copy_right_link")
    String copyRightLink;

    @SerializedName("contact_us_link")
    String contactUsLink;

    @SerializedName("relationship_link")
    String relationshipLink;


    /**
     * May return null when the key was absent, unlike the getters from ad price onward.
     */
    public String getDisclaimerLink() {
        return disclaimerLink;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either comes back as "". Any other value,
     * even whitespace, is returned unchanged.
     */
    public String getAdPriceLink() {
        if(!TextUtils.isEmpty(adPriceLink)){
            return adPriceLink;
        }
        return "";
    }

    public String getCopyRightLink() {
        if(!TextUtils.isEmpty(copyRightLink)){
            return copyRightLink;
        }
        return "";
    }

    public String getContactUsLink() {
        if(!TextUtils.isEmpty(contactUsLink)){
            return contactUsLink;
        }
        return "";
    }

    public String getRelationshipLink() {
        if(!TextUtils.isEmpty(relationshipLink)){
            return relationshipLink;
        }
        return "";
    }
}
