package oncc.packages.jsondata.football_livescore;

/**
 * Records one red card as three strings: the team, the player's name and the minute.
 */
public class Red {
	private String Team;

	/**
	 * A plain String here, unlike Refund, which holds an array of PlayerName records under the
	 * same name.
	 */
	private String PlayerName;

	/**
	 * The minute stays as text, so any sorting by time must parse it.
	 */
	private String Min;

	public String getTeam() {
		return Team;
	}

	public void setTeam(String Team) {
		this.Team = Team;
	}

	public String getPlayerName() {
		return PlayerName;
	}

	public void setPlayerName(String PlayerName) {
		this.PlayerName = PlayerName;
	}

	public String getMin() {
		return Min;
	}

	public void setMin(String Min) {
		this.Min = Min;
	}

	@Override
	public String toString() {
		return "ClassPojo [Team = " + Team + ", PlayerName = " + PlayerName
				+ ", Min = " + Min + "]";
	}
}
