package oncc.packages.drawerfragment_bkn.memberShip.bean;

/**
 * The userInfo part of a member profile, as sent on registration and read back from the users
 * endpoint.
 */
public class UserInfo {

    private Boolean willToMemberPromote;

    private String dateOfBirth;

    private String gender;

    String hkid;

    String mobile;

    public Boolean getWillToMemberPromote() {
        return willToMemberPromote;
    }

    public void setWillToMemberPromote(Boolean willToMemberPromote) {
        this.willToMemberPromote = willToMemberPromote;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
