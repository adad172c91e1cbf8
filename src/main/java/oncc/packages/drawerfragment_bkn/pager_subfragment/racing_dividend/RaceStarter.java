/*
 * Holds one starter entry of a race card, with its odds, as Gson maps it from JSON. Each field is
 * filled from the key named in its SerializedName annotation, and every value is kept as a string
 * with no parsing or checks. Gson uses the no-argument constructor, and the 27-argument
 * constructor lets callers build an entry by hand. The getters and setters only read and write the
 * fields.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RaceStarter {
	@SerializedName("racedate")
	@Expose
	private String racedate;
	@SerializedName("raceno")
	@Expose
	private String raceno;
	@SerializedName("hrno")
	@Expose
	private String hrno;
	@SerializedName("hrname_c")
	@Expose
	private String hrnameC;
	@SerializedName("hrid")
	@Expose
	private String hrid;
	@SerializedName("buyyear")
	@Expose
	private String buyyear;
	@SerializedName("withdraw")
	@Expose
	private String withdraw;
	@SerializedName("blinker")
	@Expose
	private String blinker;
	@SerializedName("drawno")
	@Expose
	private String drawno;
	@SerializedName("jockey")
	@Expose
	private String jockey;
	@SerializedName("weight")
	@Expose
	private String weight;
	/**
	 * The JSON key contains a space, not an underscore, and must match the feed exactly or the
	 * field stays null.
	 */
	@SerializedName("weight diff")
	@Expose
	private String weightDiff;
	@SerializedName("stable")
	@Expose
	private String stable;
	@SerializedName("rating")
	@Expose
	private String rating;
	@SerializedName("rate_diff")
	@Expose
	private String rateDiff;
	@SerializedName("age")
	@Expose
	private String age;
	@SerializedName("hrweight")
	@Expose
	private String hrweight;
	@SerializedName("hrwht_diff")
	@Expose
	private String hrwhtDiff;
	@SerializedName("odds")
	@Expose
	private String odds;
	/**
	 * This key also contains a space, unlike the underscore-separated place odds keys below.
	 */
	@SerializedName("odds favor")
	@Expose
	private String oddsFavor;
	@SerializedName("win_odds_drop")
	@Expose
	private String winOddsDrop;
	/**
	 * Minimum and maximum are separate strings; the class does not compare them or require min to
	 * be at most max.
	 */
	@SerializedName("place_odds_min")
	@Expose
	private String placeOddsMin;
	@SerializedName("place_odds_max")
	@Expose
	private String placeOddsMax;
	@SerializedName("place_odds_favor")
	@Expose
	private String placeOddsFavor;
	@SerializedName("place_odds_drop")
	@Expose
	private String placeOddsDrop;
	@SerializedName("odds_date")
	@Expose
	private String oddsDate;
	/**
	 * A key absent from the JSON leaves its field null after parsing, so callers must handle null
	 * for this field and every other one.
	 */
	@SerializedName("gen_date")
	@Expose
	private String genDate;

	/**
	 * No args constructor for use in serialization
	 */
	public RaceStarter() {
	}

	/**
	 * Arguments are stored in the same order as the fields are declared, so callers must pass them
	 * in that order; the parameter hrname fills hrnameC.
	 */
	public RaceStarter(String racedate, String raceno, String hrno, String hrname, String hrid, String buyyear, String withdraw, String blinker, String drawno, String jockey, String weight, String weightDiff, String stable, String rating, String rateDiff, String age, String hrweight, String hrwhtDiff, String odds, String oddsFavor, String winOddsDrop, String placeOddsMin, String placeOddsMax, String placeOddsFavor, String placeOddsDrop, String oddsDate, String genDate) {
		super();
		this.racedate = racedate;
		this.raceno = raceno;
		this.hrno = hrno;
		this.hrnameC = hrname;
		this.hrid = hrid;
		this.buyyear = buyyear;
		this.withdraw = withdraw;
		this.blinker = blinker;
		this.drawno = drawno;
		this.jockey = jockey;
		this.weight = weight;
		this.weightDiff = weightDiff;
		this.stable = stable;
		this.rating = rating;
		this.rateDiff = rateDiff;
		this.age = age;
		this.hrweight = hrweight;
		this.hrwhtDiff = hrwhtDiff;
		this.odds = odds;
		this.oddsFavor = oddsFavor;
		this.winOddsDrop = winOddsDrop;
		this.placeOddsMin = placeOddsMin;
		this.placeOddsMax = placeOddsMax;
		this.placeOddsFavor = placeOddsFavor;
		this.placeOddsDrop = placeOddsDrop;
		this.oddsDate = oddsDate;
		this.genDate = genDate;
	}

	public String getRacedate() {
		return racedate;
	}

	public void setRacedate(String racedate) {
		this.racedate = racedate;
	}

	public String getRaceno() {
		return raceno;
	}

	public void setRaceno(String raceno) {
		this.raceno = raceno;
	}

	public String getHrno() {
		return hrno;
	}

	public void setHrno(String hrno) {
		this.hrno = hrno;
	}

	/**
	 * Returns the value read from the JSON key hrname_c.
	 */
	public String getHrnameC() {
		return hrnameC;
	}

	/**
	 * The parameter is named hrname but writes hrnameC, the field behind the hrname_c key.
	 */
	public void setHrnameC(String hrname) {
		this.hrnameC = hrname;
	}

	public String getHrid() {
		return hrid;
	}

	public void setHrid(String hrid) {
		this.hrid = hrid;
	}

	public String getBuyyear() {
		return buyyear;
	}

	public void setBuyyear(String buyyear) {
		this.buyyear = buyyear;
	}

	public String getWithdraw() {
		return withdraw;
	}

	public void setWithdraw(String withdraw) {
		this.withdraw = withdraw;
	}

	public String getBlinker() {
		return blinker;
	}

	public void setBlinker(String blinker) {
		this.blinker = blinker;
	}

	public String getDrawno() {
		return drawno;
	}

	public void setDrawno(String drawno) {
		this.drawno = drawno;
	}

	public String getJockey() {
		return jockey;
	}

	public void setJockey(String jockey) {
		this.jockey = jockey;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeightDiff() {
		return weightDiff;
	}

	public void setWeightDiff(String weightDiff) {
		this.weightDiff = weightDiff;
	}

	public String getStable() {
		return stable;
	}

	public void setStable(String stable) {
		this.stable = stable;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRateDiff() {
		return rateDiff;
	}

	public void setRateDiff(String rateDiff) {
		this.rateDiff = rateDiff;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHrweight() {
		return hrweight;
	}

	public void setHrweight(String hrweight) {
		this.hrweight = hrweight;
	}

	public String getHrwhtDiff() {
		return hrwhtDiff;
	}

	public void setHrwhtDiff(String hrwhtDiff) {
		this.hrwhtDiff = hrwhtDiff;
	}

	/**
	 * Odds are returned exactly as received, so callers that need numbers must parse them and
	 * handle bad input themselves.
	 */
	public String getOdds() {
		return odds;
	}

	public void setOdds(String odds) {
		this.odds = odds;
	}

	public String getOddsFavor() {
		return oddsFavor;
	}

	public void setOddsFavor(String oddsFavor) {
		this.oddsFavor = oddsFavor;
	}

	public String getWinOddsDrop() {
		return winOddsDrop;
	}

	public void setWinOddsDrop(String winOddsDrop) {
		this.winOddsDrop = winOddsDrop;
	}

	public String getPlaceOddsMin() {
		return placeOddsMin;
	}

	public void setPlaceOddsMin(String placeOddsMin) {
		this.placeOddsMin = placeOddsMin;
	}

	public String getPlaceOddsMax() {
		return placeOddsMax;
	}

	public void setPlaceOddsMax(String placeOddsMax) {
		this.placeOddsMax = placeOddsMax;
	}

	public String getPlaceOddsFavor() {
		return placeOddsFavor;
	}

	public void setPlaceOddsFavor(String placeOddsFavor) {
		this.placeOddsFavor = placeOddsFavor;
	}

	public String getPlaceOddsDrop() {
		return placeOddsDrop;
	}

	public void setPlaceOddsDrop(String placeOddsDrop) {
		this.placeOddsDrop = placeOddsDrop;
	}

	public String getOddsDate() {
		return oddsDate;
	}

	public void setOddsDate(String oddsDate) {
		this.oddsDate = oddsDate;
	}

	public String getGenDate() {
		return genDate;
	}

	public void setGenDate(String genDate) {
		this.genDate = genDate;
	}
}
