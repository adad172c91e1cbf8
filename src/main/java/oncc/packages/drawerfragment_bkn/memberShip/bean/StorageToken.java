package oncc.packages.drawerfragment_bkn.memberShip.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The token endpoint's reply as stored by MEM_Helper: an OAuth access token (a JWT, see
 * AccessTokenContent) and the refresh token sent back with grant_type=refresh_token.
 */
public class StorageToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
