/*
 * Holds one player's name in Chinese, short and English forms together with an id, all as strings
 * with plain accessors.
 */
package oncc.packages.jsondata.football_livescore;

public class PlayerName {
	private String CName;

	private String ShortName;

	private String EName;

	/**
	 * The id is text; no numeric form is kept, and it is not linked to the PlayerID held by
	 * Refund.
	 */
	private String Id;

	public String getCName() {
		return CName;
	}

	public void setCName(String CName) {
		this.CName = CName;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String ShortName) {
		this.ShortName = ShortName;
	}

	public String getEName() {
		return EName;
	}

	public void setEName(String EName) {
		this.EName = EName;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	@Override
	public String toString() {
		return "ClassPojo [CName = " + CName + ", ShortName = " + ShortName
				+ ", EName = " + EName + ", Id = " + Id + "]";
	}
}
