/*
 * Holds one entry of a match's All_Odds list as parsed by Gson. It keeps the update time and the
 * kickoff, in-play and stop-sell values as strings, and the odds as a list of untyped values. None
 * of these fields carries @Expose, so a Gson set to include only exposed fields would leave them
 * all null.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllOddsItem {

	@SerializedName("BeforeKickOff")
	private String beforeKickOff;

	@SerializedName("DisplayFinalStopSell")
	private String displayFinalStopSell;

	@SerializedName("Inplay")
	private String inplay;

	/**
	 * Because the element type is Object, Gson's default binding turns JSON objects into maps,
	 * numbers into Double and text into String. Callers must check and cast each element.
	 */
	@SerializedName("Odds")
	private List<Object> odds;

	@SerializedName("OddsUpdateTime")
	private String oddsUpdateTime;

	public String getBeforeKickOff(){
		return beforeKickOff;
	}

	public void setBeforeKickOff(String beforeKickOff){
		this.beforeKickOff = beforeKickOff;
	}

	public List<Object> getOdds(){
		return odds;
	}

	public void setOdds(List<Object> odds){
		this.odds = odds;
	}

	public String getOddsUpdateTime(){
		return oddsUpdateTime;
	}

	public void setOddsUpdateTime(String oddsUpdateTime){
		this.oddsUpdateTime = oddsUpdateTime;
	}

	public String getDisplayFinalStopSell(){
		return displayFinalStopSell;
	}

	public void setDisplayFinalStopSell(String displayFinalStopSell){
		this.displayFinalStopSell = displayFinalStopSell;
	}

	public String getInplay(){
		return inplay;
	}

	public void setInplay(String inplay){
		this.inplay = inplay;
	}

	/**
	 * Prints the fields in an order unlike their declaration; a null list prints as null.
	 */
	@Override
 	public String toString(){
		return 
			"AllOddsItem{" + 
			"beforeKickOff = '" + beforeKickOff + '\'' + 
			",odds = '" + odds + '\'' + 
			",oddsUpdateTime = '" + oddsUpdateTime + '\'' + 
			",displayFinalStopSell = '" + displayFinalStopSell + '\'' + 
			",inplay = '" + inplay + '\'' +
			"}";
		}
}
