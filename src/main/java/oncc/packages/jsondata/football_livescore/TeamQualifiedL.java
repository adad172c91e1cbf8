/*
 * Wraps a single team string for one qualification entry.
 */
package oncc.packages.jsondata.football_livescore;

public class TeamQualifiedL {
	private String TQLTeam;

	public String getTQLTeam() {
		return TQLTeam;
	}

	public void setTQLTeam(String TQLTeam) {
		this.TQLTeam = TQLTeam;
	}

	@Override
	public String toString() {
		return "ClassPojo [TQLTeam = " + TQLTeam + "]";
	}
}
