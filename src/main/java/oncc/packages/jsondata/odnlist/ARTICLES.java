/*
 * Deprecated list container pairing an ARTICLE array with a modification-time string and a content
 * string.
 */
package oncc.packages.jsondata.odnlist;

@Deprecated
public class ARTICLES {
	private String MODTIME;

	private String content;

	public String getMODTIME() {
		return MODTIME;
	}

	public void setMODTIME(String MODTIME) {
		this.MODTIME = MODTIME;
	}

	private ARTICLE[] ARTICLE;

	public String getContent ()
	{
		return content;
	}

	public void setContent (String content)
	{
		this.content = content;
	}

	public ARTICLE[] getARTICLE ()
	{
		return ARTICLE;
	}

	public void setARTICLE (ARTICLE[] ARTICLE)
	{
		this.ARTICLE = ARTICLE;
	}

	@Override
	public String toString()
	{
		// MODTIME is left out of this text, and the array prints as a reference rather than its
		// items.
		return "ClassPojo [content = "+content+", ARTICLE = "+ARTICLE+"]";
	}
}
