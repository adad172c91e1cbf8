/*
 * Gson model for a flat JSON race record: race date and number, then seven numbered slots. Each
 * slot has order_eN, hrnoN, hrname_cN, jockeyN, stableN, weightN and drawnoN. After the slots come
 * an unnumbered hrno, pool, dividend, dividend_text and gen_date. Every value is kept as a String
 * behind a plain getter and setter, and nothing here parses or checks it. Objects come from Gson
 * via the no-argument constructor, from the positional all-fields constructor, or from the Detail
 * constructor, which fills only pool, hrno and dividendText.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RaceDividend {
    /**
     * Detail's pool and hrno go to the same-named fields, but its dividend goes into dividendText.
     * That leaves dividend and every numbered slot null. Getters are called on detail directly, so
     * a null argument throws NullPointerException before any field is set.
     */
    public RaceDividend(Detail detail) {
        this.pool = detail.getPool();
        this.hrno = detail.getHrno();
        this.dividendText = detail.getDividend();
    }

    /**
     * Gson calls this when deserializing, so each field starts null and changes only if a matching
     * JSON key is present. Absent keys leave their field null, and unknown keys are ignored.
     */
    public RaceDividend() {

    }

    /**
     * Takes 56 String arguments in field order: racedate, raceno, then slots 1 to 7 with seven
     * values each (orderE, hrno, hrnameC, jockey, stable, weight, drawno), then hrno, pool,
     * dividend, dividendText, genDate. Slot k starts at argument 3 + 7(k-1), so slot 2 begins at
     * argument 10 and slot 7 spans arguments 45 to 51. Since every parameter is a String, a
     * shifted argument compiles and silently lands in the neighbouring field.
     */
    public RaceDividend(String racedate, String raceno, String orderE1, String hrno1, String hrnameC1, String jockey1, String stable1, String weight1, String drawno1, String orderE2, String hrno2, String hrnameC2, String jockey2, String stable2, String weight2, String drawno2, String orderE3, String hrno3, String hrnameC3, String jockey3, String stable3, String weight3, String drawno3, String orderE4, String hrno4, String hrnameC4, String jockey4, String stable4, String weight4, String drawno4, String orderE5, String hrno5, String hrnameC5, String jockey5, String stable5, String weight5, String drawno5, String orderE6, String hrno6, String hrnameC6, String jockey6, String stable6, String weight6, String drawno6, String orderE7, String hrno7, String hrnameC7, String jockey7, String stable7, String weight7, String drawno7, String hrno, String pool, String dividend, String dividendText, String genDate) {
        this.racedate = racedate;
        this.raceno = raceno;
        this.orderE1 = orderE1;
        this.hrno1 = hrno1;
        this.hrnameC1 = hrnameC1;
        this.jockey1 = jockey1;
        this.stable1 = stable1;
        this.weight1 = weight1;
        this.drawno1 = drawno1;
        this.orderE2 = orderE2;
        this.hrno2 = hrno2;
        this.hrnameC2 = hrnameC2;
        this.jockey2 = jockey2;
        this.stable2 = stable2;
        this.weight2 = weight2;
        this.drawno2 = drawno2;
        this.orderE3 = orderE3;
        this.hrno3 = hrno3;
        this.hrnameC3 = hrnameC3;
        this.jockey3 = jockey3;
        this.stable3 = stable3;
        this.weight3 = weight3;
        this.drawno3 = drawno3;
        this.orderE4 = orderE4;
        this.hrno4 = hrno4;
        this.hrnameC4 = hrnameC4;
        this.jockey4 = jockey4;
        this.stable4 = stable4;
        this.weight4 = weight4;
        this.drawno4 = drawno4;
        this.orderE5 = orderE5;
        this.hrno5 = hrno5;
        this.hrnameC5 = hrnameC5;
        this.jockey5 = jockey5;
        this.stable5 = stable5;
        this.weight5 = weight5;
        this.drawno5 = drawno5;
        this.orderE6 = orderE6;
        this.hrno6 = hrno6;
        this.hrnameC6 = hrnameC6;
        this.jockey6 = jockey6;
        this.stable6 = stable6;
        this.weight6 = weight6;
        this.drawno6 = drawno6;
        this.orderE7 = orderE7;
        this.hrno7 = hrno7;
        this.hrnameC7 = hrnameC7;
        this.jockey7 = jockey7;
        this.stable7 = stable7;
        this.weight7 = weight7;
        this.drawno7 = drawno7;
        // The unnumbered hrno is its own field, apart from hrno1 to hrno7; neither is derived from
        // the other.
        this.hrno = hrno;
        this.pool = pool;
        this.dividend = dividend;
        this.dividendText = dividendText;
        this.genDate = genDate;
    }

    /**
     * Accessors below read and write fields directly, with no conversion or null check; a setter
     * given null stores null.
     */
    public String getRacedate() {
        return racedate;
    }

    public void setRacedate(String racedate) {
        this.racedate = racedate;
    }

    /**
     * raceno is text, so comparing or sorting it compares strings: "10" comes before "2" unless
     * the caller parses it first.
     */
    public String getRaceno() {
        return raceno;
    }

    public void setRaceno(String raceno) {
        this.raceno = raceno;
    }

    /**
     * Slot 1 accessors start here. Slots 1 to 7 repeat the same seven getter/setter pairs and
     * share no state, so a setter in one slot never touches another.
     */
    public String getOrderE1() {
        return orderE1;
    }

    public void setOrderE1(String orderE1) {
        this.orderE1 = orderE1;
    }

    public String getHrno1() {
        return hrno1;
    }

    public void setHrno1(String hrno1) {
        this.hrno1 = hrno1;
    }

    public String getHrnameC1() {
        return hrnameC1;
    }

    public void setHrnameC1(String hrnameC1) {
        this.hrnameC1 = hrnameC1;
    }

    public String getJockey1() {
        return jockey1;
    }

    public void setJockey1(String jockey1) {
        this.jockey1 = jockey1;
    }

    public String getStable1() {
        return stable1;
    }

    public void setStable1(String stable1) {
        this.stable1 = stable1;
    }

    /**
     * weight1 and drawno1 stay as received. Arithmetic needs a parse such as Integer.parseInt,
     * which throws NumberFormatException on null, empty or non-numeric text.
     */
    public String getWeight1() {
        return weight1;
    }

    public void setWeight1(String weight1) {
        this.weight1 = weight1;
    }

    public String getDrawno1() {
        return drawno1;
    }

    public void setDrawno1(String drawno1) {
        this.drawno1 = drawno1;
    }

    /**
     * Slot 2 accessors mirror slot 1 field for field, backed by the suffix-2 fields.
     */
    public String getOrderE2() {
        return orderE2;
    }

    public void setOrderE2(String orderE2) {
        this.orderE2 = orderE2;
    }

    public String getHrno2() {
        return hrno2;
    }

    public void setHrno2(String hrno2) {
        this.hrno2 = hrno2;
    }

    public String getHrnameC2() {
        return hrnameC2;
    }

    public void setHrnameC2(String hrnameC2) {
        this.hrnameC2 = hrnameC2;
    }

    public String getJockey2() {
        return jockey2;
    }

    public void setJockey2(String jockey2) {
        this.jockey2 = jockey2;
    }

    public String getStable2() {
        return stable2;
    }

    public void setStable2(String stable2) {
        this.stable2 = stable2;
    }

    public String getWeight2() {
        return weight2;
    }

    public void setWeight2(String weight2) {
        this.weight2 = weight2;
    }

    public String getDrawno2() {
        return drawno2;
    }

    public void setDrawno2(String drawno2) {
        this.drawno2 = drawno2;
    }

    /**
     * Slot 3 accessors, same seven pairs, suffix 3.
     */
    public String getOrderE3() {
        return orderE3;
    }

    public void setOrderE3(String orderE3) {
        this.orderE3 = orderE3;
    }

    public String getHrno3() {
        return hrno3;
    }

    public void setHrno3(String hrno3) {
        this.hrno3 = hrno3;
    }

    public String getHrnameC3() {
        return hrnameC3;
    }

    public void setHrnameC3(String hrnameC3) {
        this.hrnameC3 = hrnameC3;
    }

    public String getJockey3() {
        return jockey3;
    }

    public void setJockey3(String jockey3) {
        this.jockey3 = jockey3;
    }

    public String getStable3() {
        return stable3;
    }

    public void setStable3(String stable3) {
        this.stable3 = stable3;
    }

    public String getWeight3() {
        return weight3;
    }

    public void setWeight3(String weight3) {
        this.weight3 = weight3;
    }

    public String getDrawno3() {
        return drawno3;
    }

    public void setDrawno3(String drawno3) {
        this.drawno3 = drawno3;
    }

    /**
     * Slot 4 accessors, same seven pairs, suffix 4.
     */
    public String getOrderE4() {
        return orderE4;
    }

    public void setOrderE4(String orderE4) {
        this.orderE4 = orderE4;
    }

    public String getHrno4() {
        return hrno4;
    }

    public void setHrno4(String hrno4) {
        this.hrno4 = hrno4;
    }

    public String getHrnameC4() {
        return hrnameC4;
    }

    public void setHrnameC4(String hrnameC4) {
        this.hrnameC4 = hrnameC4;
    }

    public String getJockey4() {
        return jockey4;
    }

    public void setJockey4(String jockey4) {
        this.jockey4 = jockey4;
    }

    public String getStable4() {
        return stable4;
    }

    public void setStable4(String stable4) {
        this.stable4 = stable4;
    }

    public String getWeight4() {
        return weight4;
    }

    public void setWeight4(String weight4) {
        this.weight4 = weight4;
    }

    public String getDrawno4() {
        return drawno4;
    }

    public void setDrawno4(String drawno4) {
        this.drawno4 = drawno4;
    }

    /**
     * Slot 5 accessors, same seven pairs, suffix 5.
     */
    public String getOrderE5() {
        return orderE5;
    }

    public void setOrderE5(String orderE5) {
        this.orderE5 = orderE5;
    }

    public String getHrno5() {
        return hrno5;
    }

    public void setHrno5(String hrno5) {
        this.hrno5 = hrno5;
    }

    public String getHrnameC5() {
        return hrnameC5;
    }

    public void setHrnameC5(String hrnameC5) {
        this.hrnameC5 = hrnameC5;
    }

    public String getJockey5() {
        return jockey5;
    }

    public void setJockey5(String jockey5) {
        this.jockey5 = jockey5;
    }

    public String getStable5() {
        return stable5;
    }

    public void setStable5(String stable5) {
        this.stable5 = stable5;
    }

    public String getWeight5() {
        return weight5;
    }

    public void setWeight5(String weight5) {
        this.weight5 = weight5;
    }

    public String getDrawno5() {
        return drawno5;
    }

    public void setDrawno5(String drawno5) {
        this.drawno5 = drawno5;
    }

    /**
     * Slot 6 accessors, same seven pairs, suffix 6.
     */
    public String getOrderE6() {
        return orderE6;
    }

    public void setOrderE6(String orderE6) {
        this.orderE6 = orderE6;
    }

    public String getHrno6() {
        return hrno6;
    }

    public void setHrno6(String hrno6) {
        this.hrno6 = hrno6;
    }

    public String getHrnameC6() {
        return hrnameC6;
    }

    public void setHrnameC6(String hrnameC6) {
        this.hrnameC6 = hrnameC6;
    }

    public String getJockey6() {
        return jockey6;
    }

    public void setJockey6(String jockey6) {
        this.jockey6 = jockey6;
    }

    public String getStable6() {
        return stable6;
    }

    public void setStable6(String stable6) {
        this.stable6 = stable6;
    }

    public String getWeight6() {
        return weight6;
    }

    public void setWeight6(String weight6) {
        this.weight6 = weight6;
    }

    public String getDrawno6() {
        return drawno6;
    }

    public void setDrawno6(String drawno6) {
        this.drawno6 = drawno6;
    }

    /**
     * Slot 7 accessors, the last slot; there is no eighth.
     */
    public String getOrderE7() {
        return orderE7;
    }

    public void setOrderE7(String orderE7) {
        this.orderE7 = orderE7;
    }

    public String getHrno7() {
        return hrno7;
    }

    public void setHrno7(String hrno7) {
        this.hrno7 = hrno7;
    }

    public String getHrnameC7() {
        return hrnameC7;
    }

    public void setHrnameC7(String hrnameC7) {
        this.hrnameC7 = hrnameC7;
    }

    public String getJockey7() {
        return jockey7;
    }

    public void setJockey7(String jockey7) {
        this.jockey7 = jockey7;
    }

    public String getStable7() {
        return stable7;
    }

    public void setStable7(String stable7) {
        this.stable7 = stable7;
    }

    public String getWeight7() {
        return weight7;
    }

    public void setWeight7(String weight7) {
        this.weight7 = weight7;
    }

    public String getDrawno7() {
        return drawno7;
    }

    public void setDrawno7(String drawno7) {
        this.drawno7 = drawno7;
    }

    /**
     * This is the hrno that the Detail constructor fills, kept apart from hrno1 to hrno7.
     */
    public String getHrno() {
        return hrno;
    }

    public void setHrno(String hrno) {
        this.hrno = hrno;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    /**
     * dividend and dividendText are independent fields bound to different keys. Setting one leaves
     * the other unchanged, and the Detail constructor fills only dividendText.
     */
    public String getDividend() {
        return dividend;
    }

    public void setDividend(String dividend) {
        this.dividend = dividend;
    }

    public String getDividendText() {
        return dividendText;
    }

    public void setDividendText(String dividendText) {
        this.dividendText = dividendText;
    }

    /**
     * genDate holds the raw gen_date text; nothing here parses it into a date.
     */
    public String getGenDate() {
        return genDate;
    }

    public void setGenDate(String genDate) {
        this.genDate = genDate;
    }

    @Expose
    @SerializedName("racedate")
    private String racedate;

    @Expose
    @SerializedName("raceno")
    private String raceno;

    /**
     * Underscored keys map to camel-case fields, order_e1 to orderE1 and hrname_c1 to hrnameC1.
     * The other slot keys match their field names exactly.
     */
    @Expose
    @SerializedName("order_e1")
    private String orderE1;

    @Expose
    @SerializedName("hrno1")
    private String hrno1;

    @Expose
    @SerializedName("hrname_c1")
    private String hrnameC1;

    @Expose
    @SerializedName("jockey1")
    private String jockey1;

    @Expose
    @SerializedName("stable1")
    private String stable1;

    /**
     * Gson's String adapter also accepts a JSON number here and stores its text, so weight1 may
     * appear in the JSON as a number or as a quoted string.
     */
    @Expose
    @SerializedName("weight1")
    private String weight1;

    @Expose
    @SerializedName("drawno1")
    private String drawno1;

    /**
     * Slot 2 fields begin; each key differs from slot 1's only by its trailing digit.
     */
    @Expose
    @SerializedName("order_e2")
    private String orderE2;

    @Expose
    @SerializedName("hrno2")
    private String hrno2;

    @Expose
    @SerializedName("hrname_c2")
    private String hrnameC2;

    @Expose
    @SerializedName("jockey2")
    private String jockey2;

    @Expose
    @SerializedName("stable2")
    private String stable2;

    @Expose
    @SerializedName("weight2")
    private String weight2;

    @Expose
    @SerializedName("drawno2")
    private String drawno2;

    /**
     * Slot 3 fields, keys ending in 3.
     */
    @Expose
    @SerializedName("order_e3")
    private String orderE3;

    @Expose
    @SerializedName("hrno3")
    private String hrno3;

    @Expose
    @SerializedName("hrname_c3")
    private String hrnameC3;

    @Expose
    @SerializedName("jockey3")
    private String jockey3;

    @Expose
    @SerializedName("stable3")
    private String stable3;

    @Expose
    @SerializedName("weight3")
    private String weight3;

    @Expose
    @SerializedName("drawno3")
    private String drawno3;

    /**
     * Slot 4 fields, keys ending in 4.
     */
    @Expose
    @SerializedName("order_e4")
    private String orderE4;

    @Expose
    @SerializedName("hrno4")
    private String hrno4;

    @Expose
    @SerializedName("hrname_c4")
    private String hrnameC4;

    @Expose
    @SerializedName("jockey4")
    private String jockey4;

    @Expose
    @SerializedName("stable4")
    private String stable4;

    @Expose
    @SerializedName("weight4")
    private String weight4;

    @Expose
    @SerializedName("drawno4")
    private String drawno4;

    /**
     * Slot 5 fields, keys ending in 5.
     */
    @Expose
    @SerializedName("order_e5")
    private String orderE5;

    @Expose
    @SerializedName("hrno5")
    private String hrno5;

    @Expose
    @SerializedName("hrname_c5")
    private String hrnameC5;

    @Expose
    @SerializedName("jockey5")
    private String jockey5;

    @Expose
    @SerializedName("stable5")
    private String stable5;

    @Expose
    @SerializedName("weight5")
    private String weight5;

    @Expose
    @SerializedName("drawno5")
    private String drawno5;

    /**
     * Slot 6 fields, keys ending in 6.
     */
    @Expose
    @SerializedName("order_e6")
    private String orderE6;

    @Expose
    @SerializedName("hrno6")
    private String hrno6;

    @Expose
    @SerializedName("hrname_c6")
    private String hrnameC6;

    @Expose
    @SerializedName("jockey6")
    private String jockey6;

    @Expose
    @SerializedName("stable6")
    private String stable6;

    @Expose
    @SerializedName("weight6")
    private String weight6;

    @Expose
    @SerializedName("drawno6")
    private String drawno6;

    /**
     * Slot 7 fields are the last, so keys such as order_e8 have no field and are dropped when
     * deserializing.
     */
    @Expose
    @SerializedName("order_e7")
    private String orderE7;

    @Expose
    @SerializedName("hrno7")
    private String hrno7;

    @Expose
    @SerializedName("hrname_c7")
    private String hrnameC7;

    @Expose
    @SerializedName("jockey7")
    private String jockey7;

    @Expose
    @SerializedName("stable7")
    private String stable7;

    @Expose
    @SerializedName("weight7")
    private String weight7;

    @Expose
    @SerializedName("drawno7")
    private String drawno7;

    /**
     * The key hrno without a digit binds only this field and never fills a numbered hrno.
     */
    @Expose
    @SerializedName("hrno")
    private String hrno;

    /**
     * Same key as Detail's pool, so one JSON value fills either class.
     */
    @Expose
    @SerializedName("pool")
    private String pool;

    /**
     * dividend and dividend_text are separate keys; JSON holding only one leaves the other field
     * null.
     */
    @Expose
    @SerializedName("dividend")
    private String dividend;

    @Expose
    @SerializedName("dividend_text")
    private String dividendText;

    /**
     * gen_date keeps whatever string the JSON holds; no format is enforced.
     */
    @Expose
    @SerializedName("gen_date")
    private String genDate;
}
