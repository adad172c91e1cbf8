/*
 * Holds an array of URL objects, and ItvcV1.setImpressionAdvertisingId rewrites the content of
 * each in place.
 */
package oncc.packages.jsondata.itvc.v1;

public class Impression {
	private URL[] URL;


	public URL[] getURL() {
		return URL;
	}

//********** Setter Methods **********
	public void setURL( URL[] URL ) {
		this.URL = URL;
	}

	@Override
	public String toString() {
		return "ClassPojo [URL = "+URL+"]";
	}
}
