/*
 * Carries one result read by Gson: the sel_ year, month, day and hour values, gender, lunar, the
 * chi_ values, ShengXiao, fiveElements, yinYangGender and a list of Place12 entries. It has no
 * logic beyond getters, setters and toString. The Place12 entries arrive holding only their JSON
 * fields; their star lists exist only after the caller runs setValidMainStar and setValidOtherStar
 * on each one.
 */
package oncc.packages.jsondata.mystery;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurpleResultData {
    /**
     * Boxed Integer fields stay null when the JSON leaves them out, so unboxing a getter result
     * into an int can throw a NullPointerException.
     */
    @SerializedName("sel_Year")
    private Integer selYear;
    @SerializedName("sel_Month")
    private Integer selMonth;
    @SerializedName("sel_Day")
    private Integer selDay;
    @SerializedName("gender")
    private String gender;
    @SerializedName("lunar")
    private String lunar;
    /**
     * sel_Hour and most chi_ fields are Strings while chi_Day is an Integer. Changing these types
     * changes which JSON values Gson will accept.
     */
    @SerializedName("sel_Hour")
    private String selHour;
    /**
     * The getter returns the stored list itself, so changes made through it change this object.
     */
    @SerializedName("place12")
    private List<Place12> place12;
    @SerializedName("chi_Year")
    private String chiYear;
    @SerializedName("chi_Month")
    private String chiMonth;
    @SerializedName("chi_Day")
    private Integer chiDay;
    @SerializedName("chi_Hour")
    private String chiHour;
    @SerializedName("chi_lunar")
    private String chiLunar;
    @SerializedName("ShengXiao")
    private String shengXiao;
    @SerializedName("fiveElements")
    private String fiveElements;
    @SerializedName("yinYangGender")
    private String yinYangGender;


    public Integer getSelYear() {
        return selYear;
    }

    public void setSelYear(Integer selYear) {
        this.selYear = selYear;
    }

    public Integer getSelMonth() {
        return selMonth;
    }

    public void setSelMonth(Integer selMonth) {
        this.selMonth = selMonth;
    }

    public Integer getSelDay() {
        return selDay;
    }

    public void setSelDay(Integer selDay) {
        this.selDay = selDay;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getSelHour() {
        return selHour;
    }

    public void setSelHour(String selHour) {
        this.selHour = selHour;
    }

    public List<Place12> getPlace12() {
        return place12;
    }

    public void setPlace12(List<Place12> place12) {
        this.place12 = place12;
    }

    public String getChiYear() {
        return chiYear;
    }

    public void setChiYear(String chiYear) {
        this.chiYear = chiYear;
    }

    public String getChiMonth() {
        return chiMonth;
    }

    public void setChiMonth(String chiMonth) {
        this.chiMonth = chiMonth;
    }

    public Integer getChiDay() {
        return chiDay;
    }

    public void setChiDay(Integer chiDay) {
        this.chiDay = chiDay;
    }

    public String getChiHour() {
        return chiHour;
    }

    public void setChiHour(String chiHour) {
        this.chiHour = chiHour;
    }

    public String getChiLunar() {
        return chiLunar;
    }

    public void setChiLunar(String chiLunar) {
        this.chiLunar = chiLunar;
    }

    public String getShengXiao() {
        return shengXiao;
    }

    public void setShengXiao(String shengXiao) {
        this.shengXiao = shengXiao;
    }

    public String getFiveElements() {
        return fiveElements;
    }

    public void setFiveElements(String fiveElements) {
        this.fiveElements = fiveElements;
    }

    public String getYinYangGender() {
        return yinYangGender;
    }

    public void setYinYangGender(String yinYangGender) {
        this.yinYangGender = yinYangGender;
    }

    @Override
    public String toString() {
        // Prints place12 through each Place12.toString, which shows only the raw JSON fields of
        // every place.
        return "PurpleStarData{" +
                "selYear=" + selYear +
                ", selMonth=" + selMonth +
                ", selDay=" + selDay +
                ", gender='" + gender + '\'' +
                ", lunar='" + lunar + '\'' +
                ", selHour='" + selHour + '\'' +
                ", place12=" + place12 +
                ", chiYear='" + chiYear + '\'' +
                ", chiMonth='" + chiMonth + '\'' +
                ", chiDay=" + chiDay +
                ", chiHour='" + chiHour + '\'' +
                ", chiLunar='" + chiLunar + '\'' +
                ", shengXiao='" + shengXiao + '\'' +
                ", fiveElements='" + fiveElements + '\'' +
                ", yinYangGender='" + yinYangGender + '\'' +
                '}';
    }
}
