/*
 * Pairs a pubCode string with a country string; the @SerializedName keys equal the field names, so
 * JSON keys pubCode and country fill them, and each stays null when absent.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.SerializedName;

public class PubCodeMap {
    @SerializedName("pubCode")
    String pubCode;
    @SerializedName("country")
    String country;


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPubCode() {
        return pubCode;
    }

    public void setPubCode(String pubCode) {
        this.pubCode = pubCode;
    }
}
