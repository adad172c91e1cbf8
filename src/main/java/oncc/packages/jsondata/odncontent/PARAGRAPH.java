/*
 * Deprecated mutable bean for one paragraph, holding a generic content string plus a title string
 * and a body string under upper-case names, each with a plain getter and setter.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class PARAGRAPH {
	private String content;

	private String PARAGRAPH_TITLE;

	private String PARAGRAPH_CONTENT;

	public String getContent ()
	{
		return content;
	}

	public void setContent (String content)
	{
		this.content = content;
	}

	public String getPARAGRAPH_TITLE ()
	{
		return PARAGRAPH_TITLE;
	}

	public void setPARAGRAPH_TITLE (String PARAGRAPH_TITLE)
	{
		this.PARAGRAPH_TITLE = PARAGRAPH_TITLE;
	}

	public String getPARAGRAPH_CONTENT ()
	{
		return PARAGRAPH_CONTENT;
	}

	public void setPARAGRAPH_CONTENT (String PARAGRAPH_CONTENT)
	{
		this.PARAGRAPH_CONTENT = PARAGRAPH_CONTENT;
	}

	@Override
	public String toString()
	{
		// Concatenation prints the text null for unset fields rather than failing, so partially
		// filled objects can still be logged.
		return "ClassPojo [content = "+content+", PARAGRAPH_TITLE = "+PARAGRAPH_TITLE+", PARAGRAPH_CONTENT = "+PARAGRAPH_CONTENT+"]";
	}
}
