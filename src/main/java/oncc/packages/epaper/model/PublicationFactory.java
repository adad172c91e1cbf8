/*
 * Builds the epaper model objects (Publication, Issue, Page, Section, Subsection) from two kinds
 * of input: ContentValues rows keyed by column names, and SAX Attributes from parsed XML elements.
 * Each child object copies its publication code and date from the parent passed in, so a parent
 * must be built before its children. The only state is the shared instance that newInstance
 * creates lazily, so every gen method depends only on its arguments.
 */
package oncc.packages.epaper.model;

import android.content.ContentValues;

import org.xml.sax.Attributes;

public class PublicationFactory {
	/**
	 * Created on the first newInstance call and returned by every later call.
	 */
	private static PublicationFactory factory;

	private PublicationFactory(){}

	public static PublicationFactory newInstance(){
		if(factory == null) factory = new PublicationFactory();
		return factory;
	}

	public Publication genPublication(ContentValues cv){
		Publication p = new Publication();
		p.setPublicationCode(cv.getAsString("pubcode"));
		p.setTitle(cv.getAsString("pubtitle"));
		p.setType(cv.getAsString("type"));
		p.setLogoSrc(cv.getAsString("logosrc"));
		p.setBigLogoSrc(cv.getAsString("biglogosrc"));
		p.setPhoneLogoSrc(cv.getAsString("phonelogosrc"));
		p.setPhoneBigLogoSrc(cv.getAsString("phonebiglogosrc"));
		// getAsInteger returns an Integer that is unboxed here, so any non-zero value such as 1 or
		// 2 means free. A row without a usable "free" value yields null, and unboxing it throws.
		p.setIsFree(cv.getAsInteger("free") != 0);
		return p;
	}

	public Issue genIssue(Publication parent, ContentValues cv){
		// Returns null instead of throwing when either argument is missing.
		if(parent == null || cv == null) return null;

		Issue i = new Issue();
		i.setPublicationCode(parent.getPublicationCode());
		i.setIssueId(cv.getAsString("issueid"));
        i.setReverse(cv.getAsInteger("reverse"));
		i.setPublicationDate(cv.getAsString("pubdate"));
		i.setTitle(cv.getAsString("issuetitle"));
        i.setBigSource(cv.getAsString("bigsrc"));
		i.setSmallSource(cv.getAsString("smallsrc"));
		i.setPhoneBigSource(cv.getAsString("bigsrc")); // the phone uses big picture?!
		i.setPhoneSmallSrc(cv.getAsString("phonesmallsrc"));
		i.setPagesURL(cv.getAsString("pagesurl"));
		i.setNumberOfPages(cv.getAsInteger("numofpages"));
		i.setDownloadStatus(cv.getAsInteger("downloadstatus"));
		i.setDownloadedPages(cv.getAsInteger("downloadedpages"));
        return i;
	}

    /**
     * Same row mapping as the overload above, but takes the publication code directly, for callers
     * that have no Publication object.
     */
    public Issue genIssue(String publicationCode, ContentValues cv){
        if(publicationCode == null || cv == null) return null;

        Issue i = new Issue();
        i.setPublicationCode(publicationCode);
        i.setIssueId(cv.getAsString("issueid"));
        i.setReverse(cv.getAsInteger("reverse"));
        i.setPublicationDate(cv.getAsString("pubdate"));
        i.setTitle(cv.getAsString("issuetitle"));
        i.setBigSource(cv.getAsString("bigsrc"));
        i.setSmallSource(cv.getAsString("smallsrc"));
        i.setPhoneBigSource(cv.getAsString("bigsrc")); // the phone uses big picture?!
        i.setPhoneSmallSrc(cv.getAsString("phonesmallsrc"));
        i.setPagesURL(cv.getAsString("pagesurl"));
        i.setNumberOfPages(cv.getAsInteger("numofpages"));
        i.setDownloadStatus(cv.getAsInteger("downloadstatus"));
        i.setDownloadedPages(cv.getAsInteger("downloadedpages"));
        return i;
    }
	
	/**
	 * Publication code and date come from the arguments, not the row. The page's thumb source is
	 * read from the "phonebigsrc" column.
	 */
	public Page genPage(String pubCode, String pubdate, ContentValues cv){
		Page p = new Page();
		p.setPublicationCode(pubCode);
		p.setPubDate(pubdate);
		p.setPageId(cv.getAsString("pageid"));
		p.setScode(cv.getAsString("scode"));
		p.setPcode(cv.getAsString("pcode"));
		p.setTitle(cv.getAsString("pagetitle"));
		p.setSmallSource(cv.getAsString("smallsrc"));
		p.setBigSource(cv.getAsString("bigsrc"));
		p.setLocalBigSource(cv.getAsString("localbigsrc"));
		p.setPhoneSmallSrc(cv.getAsString("phonesmallsrc"));
		p.setThumbSource(cv.getAsString("phonebigsrc"));
		p.setSequenceNum(cv.getAsInteger("seqnum"));
		p.setDownloadStatus(cv.getAsInteger("downloadstatus"));
		p.setErrorMsg(cv.getAsString("errmsg"));

		return p;
	}
	
	public Page genPage(Issue parentIssue, ContentValues cv){
		// A null issue becomes empty strings for code and date, so the page is still built from
		// the row.
		return this.genPage(parentIssue == null? "": parentIssue.getPublicationCode(), parentIssue == null ? "" : parentIssue.getPublicationDate(), cv);
	}

	/**
	 * parent must be non-null. Unlike the XML version, the section id is read from the "sectionid"
	 * column.
	 */
	public Section genSection(Issue parent, ContentValues cv){
		Section s = new Section();
		s.setPubCode(parent.getPublicationCode());
		s.setPubDate(parent.getPublicationDate());
		s.setSectionId(cv.getAsInteger("sectionid"));
		s.setTitle(cv.getAsString("sectiontitle"));
		s.setPageId(cv.getAsString("pageid"));
		return s;
	}

	/**
	 * The section id is inherited from the parent Section rather than read from the row. The title
	 * comes from the same "sectiontitle" column that sections use.
	 */
	public Subsection genSubsection(Section parent, ContentValues cv){
		Subsection s = new Subsection();
		s.setPubCode(parent.getPubCode());
		s.setPubDate(parent.getPubDate());
		s.setSectionId(parent.getSectionId());
		s.setTitle(cv.getAsString("sectiontitle"));
		s.setPageId(cv.getAsString("pageid"));
		s.setSeqNum(cv.getAsInteger("secseqnum"));
		return s;
	}

	public Publication genPublication(Attributes attrs){
		Publication p = new Publication();
		p.setPublicationCode(attrs.getValue("code"));
		p.setTitle(attrs.getValue("title"));
		p.setType(attrs.getValue("type"));
		p.setLogoSrc(attrs.getValue("logosrc"));
		p.setBigLogoSrc(attrs.getValue("biglogosrc"));
		p.setPhoneLogoSrc(attrs.getValue("phonelogosrc"));
		p.setPhoneBigLogoSrc(attrs.getValue("phonebiglogosrc"));
		// parseBoolean gives true only for "true" in any letter case; a missing attribute or any
		// other text gives false.
		p.setIsFree(Boolean.parseBoolean(attrs.getValue("free")));
		return p;
	}

	/**
	 * Reads the issue id from "uid" and the pages URL from "xmlhref", which differ from the column
	 * names used for rows.
	 */
	public Issue genIssue(Publication parent, Attributes attrs){
		Issue i = new Issue();
		i.setPublicationCode(parent.getPublicationCode());
		i.setIssueId(attrs.getValue("uid"));
		// The "reverse" attribute must be present and numeric, or Integer.parseInt throws
		// NumberFormatException.
		i.setReverse(Integer.parseInt(attrs.getValue("reverse")));
		i.setPublicationDate(attrs.getValue("pubdate"));
		i.setTitle(attrs.getValue("title"));
        i.setBigSource(attrs.getValue("bigsrc"));
		i.setSmallSource(attrs.getValue("smallsrc"));
		i.setPhoneBigSource(attrs.getValue("phonebigsrc"));
		i.setPhoneSmallSrc(attrs.getValue("phonesmallsrc"));
		i.setPagesURL(attrs.getValue("xmlhref"));
		// Default value.
		i.setDownloadStatus(Model.NOT_DOWNLOAD);
		i.setDownloadedPages(0);
		i.setIsNotified(false);
        return i;
	}
	
	/**
	 * The sequence number is supplied by the caller instead of being read from the attributes.
	 */
	public Page genPage(Issue parentIssue, Attributes attrs, int seqNum){
		Page p = new Page();
		p.setPublicationCode(parentIssue.getPublicationCode());
		p.setPubDate(parentIssue.getPublicationDate());
		p.setPageId(attrs.getValue("p"));
		p.setScode(attrs.getValue("scode"));
		p.setPcode(attrs.getValue("pcode"));
		p.setTitle(attrs.getValue("title"));
		
		String smallSrc = attrs.getValue("smallsrc");
		// Appends Model.getExtraParamsForPageViewCount(3) to the small source and, below, the
		// result for 4 to the big source. A missing attribute becomes the text "null" followed by
		// those parameters, because of string concatenation.
		smallSrc += Model.getExtraParamsForPageViewCount(3);
		
		String bigSrc = attrs.getValue("bigsrc");
		bigSrc += Model.getExtraParamsForPageViewCount(4);

		p.setSmallSource(smallSrc);
		p.setBigSource(bigSrc);

		p.setPhoneSmallSrc(attrs.getValue("phonesmallsrc"));
		p.setThumbSource(attrs.getValue("thumbsrc"));
		p.setSequenceNum(seqNum);
		return p;
	}

	/**
	 * The section id is the caller's secNum, unlike the row version, which reads "sectionid".
	 */
	public Section genSection(Issue parent, Attributes attrs, int secNum){
		Section s = new Section();
		s.setPubCode(parent.getPublicationCode());
		s.setPubDate(parent.getPublicationDate());
		s.setTitle(attrs.getValue("title"));
		String pid = attrs.getValue("p");
		s.setSectionId(secNum);
		s.setPageId(pid);
		return s;
	}

	/**
	 * The section id is copied from the parent, and the sequence number is supplied by the caller.
	 */
	public Subsection genSubsection(Section parent, Attributes attrs, int seqNum){
		Subsection s = new Subsection();
		s.setPubCode(parent.getPubCode());
		s.setPubDate(parent.getPubDate());
		s.setSectionId(parent.getSectionId());
		s.setTitle(attrs.getValue("title"));
		s.setPageId(attrs.getValue("p"));
		s.setSeqNum(seqNum);
		return s;
	}
}
