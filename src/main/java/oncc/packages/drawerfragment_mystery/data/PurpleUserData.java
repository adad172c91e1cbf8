/*
 * Bundles a user's birth details, age and a formatted birth description with a PurpleResultData
 * that is attached later. Every constructor argument has a matching setter, and the result data
 * always starts null until setPurpleResultData fills it in.
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.Date;

import oncc.packages.jsondata.mystery.PurpleResultData;

/**
 * <p>
 * 紫微的用戶data
 */

public class PurpleUserData {
    String gender;       //性別
    int yearOfBirth;    //公元年
    int mouthOfBirth;   //月份
    int dayOfBirth;     //農曆生日日期
    /**
     * Stored as given, with no range check and no link to chiHourOfBitrh, so changing one through
     * its setter leaves the other as it was.
     */
    int hourOfBirth;    //出生時間（24小時）
    Date fullDataOfBirth;//出生時間date
    String chiHourOfBitrh; //出生生辰
    /**
     * Age is stored, not computed from the birth date, so it only changes through setAge.
     */
    int age;            //年紀

    String fullDataOfBirthChi; //出生資訊

    PurpleResultData purpleResultData;  //紫微解卦資料

    /**
     * Public and never set by the constructor, so both text sizes stay 0 until a caller assigns
     * them.
     */
    public float textSize;
    public float textSizeLunar;

    public PurpleUserData(String gender, int yearOfBirth, int mouthOfBirth, int dayOfBirth,
                          int hourOfBirth, Date fullDataOfBirth, String chiHourOfBitrh, int age, String fullDataOfBirthChi) {
        this.gender = gender;
        this.yearOfBirth = yearOfBirth;
        this.mouthOfBirth = mouthOfBirth;
        this.dayOfBirth = dayOfBirth;
        this.hourOfBirth = hourOfBirth;
        this.fullDataOfBirth = fullDataOfBirth;
        this.chiHourOfBitrh = chiHourOfBitrh;
        this.age = age;
        this.fullDataOfBirthChi = fullDataOfBirthChi;

        // The result data is not known at construction and stays null until setPurpleResultData
        // supplies it, so readers must handle null.
        this.purpleResultData = null;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(int yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public int getMouthOfBirth() {
        return mouthOfBirth;
    }

    public void setMouthOfBirth(int mouthOfBirth) {
        this.mouthOfBirth = mouthOfBirth;
    }

    public int getDayOfBirth() {
        return dayOfBirth;
    }

    public void setDayOfBirth(int dayOfBirth) {
        this.dayOfBirth = dayOfBirth;
    }

    public int getHourOfBirth() {
        return hourOfBirth;
    }

    public void setHourOfBirth(int hourOfBirth) {
        this.hourOfBirth = hourOfBirth;
    }

    public Date getFullDataOfBirth() {
        return fullDataOfBirth;
    }

    public void setFullDataOfBirth(Date fullDataOfBirth) {
        this.fullDataOfBirth = fullDataOfBirth;
    }

    public String getChiHourOfBitrh() {
        return chiHourOfBitrh;
    }

    public void setChiHourOfBitrh(String chiHourOfBitrh) {
        this.chiHourOfBitrh = chiHourOfBitrh;
    }


    public PurpleResultData getPurpleResultData() {
        return purpleResultData;
    }

    /**
     * Replaces the whole result reference, and passing null clears it again.
     */
    public void setPurpleResultData(PurpleResultData purpleStarResultData) {
        this.purpleResultData = purpleStarResultData;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getFullDataOfBirthChi() {
        return fullDataOfBirthChi;
    }

    public void setFullDataOfBirthChi(String fullDataOfBirthChi) {
        this.fullDataOfBirthChi = fullDataOfBirthChi;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field except the two text sizes, labelled
        // PurpleStarUserData rather than with the class name; the Date and the PurpleResultData
        // use their own toString.
        return "PurpleStarUserData{" +
                "gender='" + gender + '\'' +
                ", yearOfBirth=" + yearOfBirth +
                ", mouthOfBirth=" + mouthOfBirth +
                ", dayOfBirth=" + dayOfBirth +
                ", hourOfBirth=" + hourOfBirth +
                ", fullDataOfBirth=" + fullDataOfBirth +
                ", chiHourOfBitrh='" + chiHourOfBitrh + '\'' +
                ", age=" + age +
                ", purpleStarResultData=" + purpleResultData +
                ", fullDataOfBirthChi='" + fullDataOfBirthChi + '\'' +
                '}';
    }
}
