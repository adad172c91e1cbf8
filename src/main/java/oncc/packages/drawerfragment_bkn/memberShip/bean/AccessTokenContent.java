package oncc.packages.drawerfragment_bkn.memberShip.bean;

/**
 * The JSON payload (second dot-separated segment) of the access token: its expiry in epoch
 * seconds and the user it was issued to.
 */
public class AccessTokenContent {

    private Long exp;

    private User user;

    public Long getExp() {
        return exp;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
