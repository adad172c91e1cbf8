/*
 * Deprecated holder for one article record with upper-case property names, storing plain strings
 * next to nested PARAGRAPHES, IPHONE_PHOTOS and PHOTOS objects. Each field is declared just before
 * its getter and setter, which store and return references without copying. Counts and dates stay
 * as strings, so callers parse them themselves.
 */
package oncc.packages.jsondata.odncontent;

@Deprecated
public class ARTICLE {
	/**
	 * A count kept as text; nothing here checks that it matches the number of entries in
	 * PARAGRAPHES.
	 */
	private String TOTAL_PARAGRAPHES;

	public String getTOTAL_PARAGRAPHES() {
		return TOTAL_PARAGRAPHES;
	}

	public void setTOTAL_PARAGRAPHES(String TOTAL_PARAGRAPHES) {
		this.TOTAL_PARAGRAPHES = TOTAL_PARAGRAPHES;
	}

    private String PRIORITY;

    public String getPRIORITY() {
		return PRIORITY;
	}

	public void setPRIORITY(String PRIORITY) {
		this.PRIORITY = PRIORITY;
	}

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String SITE_MAP_CODE;

    public String getSITE_MAP_CODE() {
		return SITE_MAP_CODE;
	}

	public void setSITE_MAP_CODE(String SITE_MAP_CODE) {
		this.SITE_MAP_CODE = SITE_MAP_CODE;
	}

    private String SOURCE;

    public String getSOURCE() {
		return SOURCE;
	}

	public void setSOURCE(String SOURCE) {
		this.SOURCE = SOURCE;
	}

    /**
     * Field and type share the name PARAGRAPHES. Inside this class the field is meant in
     * expressions and the type in declarations.
     */
    private PARAGRAPHES PARAGRAPHES;

	public PARAGRAPHES getPARAGRAPHES() {
		return PARAGRAPHES;
	}

	public void setPARAGRAPHES(PARAGRAPHES PARAGRAPHES) {
		this.PARAGRAPHES = PARAGRAPHES;
	}

	private String THUMBNAIL_URL;

	public String getTHUMBNAIL_URL() {
		return THUMBNAIL_URL;
	}

	public void setTHUMBNAIL_URL(String THUMBNAIL_URL) {
		this.THUMBNAIL_URL = THUMBNAIL_URL;
	}

	private String DATE;

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String DATE) {
		this.DATE = DATE;
	}

	private String ARTICLE_ID;

	public String getARTICLE_ID() {
		return ARTICLE_ID;
	}

	public void setARTICLE_ID(String ARTICLE_ID) {
		this.ARTICLE_ID = ARTICLE_ID;
	}

	/**
	 * Also text, and nothing checks it against the entries in PHOTOS or IPHONE_PHOTOS.
	 */
	private String TOTAL_PHOTOS;

	public String getTOTAL_PHOTOS() {
		return TOTAL_PHOTOS;
	}

	public void setTOTAL_PHOTOS(String TOTAL_PHOTOS) {
		this.TOTAL_PHOTOS = TOTAL_PHOTOS;
	}

	private String URL;

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	private IPHONE_PHOTOS IPHONE_PHOTOS;

	public IPHONE_PHOTOS getIPHONE_PHOTOS() {
		return IPHONE_PHOTOS;
	}

	public void setIPHONE_PHOTOS(IPHONE_PHOTOS IPHONE_PHOTOS) {
		this.IPHONE_PHOTOS = IPHONE_PHOTOS;
	}

	private String TITLE;

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	private PHOTOS PHOTOS;

	public PHOTOS getPHOTOS() {
		return PHOTOS;
	}

	public void setPHOTOS(PHOTOS PHOTOS) {
		this.PHOTOS = PHOTOS;
	}

	@Override
	public String toString() {
		// Concatenates the nested objects, so their own toString output appears inline, or "null"
		// where a field is unset.
		return "ClassPojo [TOTAL_PARAGRAPHES = " + TOTAL_PARAGRAPHES + ", PRIORITY = " + PRIORITY + ", content = " + content + ", SITE_MAP_CODE = " + SITE_MAP_CODE + ", SOURCE = " + SOURCE + ", PARAGRAPHES = " + PARAGRAPHES + ", THUMBNAIL_URL = " + THUMBNAIL_URL + ", DATE = " + DATE + ", ARTICLE_ID = " + ARTICLE_ID + ", TOTAL_PHOTOS = " + TOTAL_PHOTOS + ", URL = " + URL + ", IPHONE_PHOTOS = " + IPHONE_PHOTOS + ", TITLE = " + TITLE + ", PHOTOS = " + PHOTOS + "]";
	}
}
