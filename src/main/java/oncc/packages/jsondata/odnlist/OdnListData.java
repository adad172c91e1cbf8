/*
 * Deprecated root holder for the list feed, exposing a single ARTICLES container through a getter
 * and a setter.
 */
package oncc.packages.jsondata.odnlist;

@Deprecated
public class OdnListData {
	private ARTICLES ARTICLES;

	public ARTICLES getARTICLES ()
	{
		return ARTICLES;
	}

	public void setARTICLES (ARTICLES ARTICLES)
	{
		this.ARTICLES = ARTICLES;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [ARTICLES = "+ARTICLES+"]";
	}
}
