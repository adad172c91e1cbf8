package oncc.packages.drawerfragment_bkn.memberShip.bean;

/**
 * A member profile from GET api/onccmem/v1/users; the same object, edited, is the PUT body.
 */
public class MemUserInfo {

    private String email;

    private UserInfo userInfo;

    public String getEmail() {
        return email;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Drops the identity fields the app never shows (HKID and mobile number), so they are not
     * kept in memory nor sent back when the profile is saved; null fields are left out of the
     * JSON, and the server keeps its values.
     */
    public void privacyFilter() {
        if (userInfo != null) {
            userInfo.hkid = null;
            userInfo.mobile = null;
        }
    }
}
