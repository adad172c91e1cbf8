package oncc.packages.jsondata.itvc.v1;

/**
 * One v1 media file; the field name itself is the JSON key "URL".
 */
public class MediaFile {
	private String URL;

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
