package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root element of the real-time home/away/draw odds file (js/realtimeodds/HAD2.js), an array whose
 * first element holds the matches.
 */
public class HADdata {
	@SerializedName("Matches")
	private List<MatchesItem> matches;

	public List<MatchesItem> getMatches(){
		return matches;
	}
}
