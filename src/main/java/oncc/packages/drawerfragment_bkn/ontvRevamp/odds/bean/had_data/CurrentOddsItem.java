package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The current home/draw/away odds of a match, one OddsItem per category.
 */
public class CurrentOddsItem {
	@SerializedName("Odds")
	private List<OddsItem> odds;

	public List<OddsItem> getOdds(){
		return odds;
	}
}
