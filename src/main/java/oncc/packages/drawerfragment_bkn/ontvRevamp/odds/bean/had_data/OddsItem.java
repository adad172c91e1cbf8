/*
 * Holds one odds entry parsed by Gson from the keys Category, Odds and Change_Odds. The odds value
 * stays a string. Gson's default binding turns the untyped change-list elements into maps, Double
 * or String, so callers must check and cast them.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OddsItem {

	@SerializedName("Category")
	private String category;

	@SerializedName("Change_Odds")
	private List<Object> changeOdds;

	@SerializedName("Odds")
	private String odds;

	public String getCategory(){
		return category;
	}

	public void setCategory(String category){
		this.category = category;
	}

	public List<Object> getChangeOdds(){
		return changeOdds;
	}

	public void setChangeOdds(List<Object> changeOdds){
		this.changeOdds = changeOdds;
	}

	/**
	 * Prints category, then odds, then changeOdds, an order unlike the field declarations.
	 */
	@Override
 	public String toString(){
		return 
			"OddsItem{" + 
			"category = '" + category + '\'' + 
			",odds = '" + odds + '\'' + 
			",change_Odds = '" + changeOdds + '\'' + 
			"}";
		}

	public String getOdds() {
		return odds;
	}

	public void setOdds(String odds) {
		this.odds = odds;
	}
}
