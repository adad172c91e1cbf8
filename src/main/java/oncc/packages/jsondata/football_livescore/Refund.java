package oncc.packages.jsondata.football_livescore;

/**
 * Pairs a player id string with an array of PlayerName records.
 */
public class Refund {
	private String PlayerID;

	/**
	 * The array is stored and returned as given, and may be null.
	 */
	private PlayerName[] PlayerName;

	public String getPlayerID() {
		return PlayerID;
	}

	public void setPlayerID(String PlayerID) {
		this.PlayerID = PlayerID;
	}

	public PlayerName[] getPlayerName() {
		return PlayerName;
	}

	public void setPlayerName(PlayerName[] PlayerName) {
		this.PlayerName = PlayerName;
	}

	@Override
	public String toString() {
		// The array prints as its default identity text, not as its entries.
		return "ClassPojo [PlayerID = " + PlayerID + ", PlayerName = "
				+ PlayerName + "]";
	}
}
