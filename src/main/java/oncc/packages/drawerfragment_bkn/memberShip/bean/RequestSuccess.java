package oncc.packages.drawerfragment_bkn.memberShip.bean;

/**
 * Reply of the email-sending requests, {"success":true}; null when the key is missing.
 */
public class RequestSuccess {

    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
