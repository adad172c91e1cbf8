package oncc.packages.drawerfragment_bkn.memberShip.model;

import oncc.packages.epaper.error.ErrorCode;

/**
 * refresh token 已不可再用時, 帶住對應 error code 的 model
 */
public class RefreshTokenInvalid {
    /**
     * Public and mutable. It holds whatever code the constructor received.
     */
    public ErrorCode errorCode;
    public RefreshTokenInvalid(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
