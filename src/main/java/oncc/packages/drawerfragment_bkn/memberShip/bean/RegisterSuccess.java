package oncc.packages.drawerfragment_bkn.memberShip.bean;

/**
 * Reply of a successful registration: the new account's id and email.
 */
public class RegisterSuccess {

    private String id;

    private String email;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
