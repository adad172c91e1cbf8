package oncc.packages.jsondata.itvc.v1;

/**
 * A URL element of the v1 XML; its text is read from the key "content".
 */
public class URL {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
