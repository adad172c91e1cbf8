/*
 * Describes one node of a section tree: codes, a priority string and a Chinese name, plus nested
 * OdnSubsection children and the OdnArticle items under this node. Because subsections holds the
 * same type, the structure can nest to any depth and walking it needs recursion or a stack. Both
 * lists are null until set, so callers must check before iterating.
 */
package oncc.packages.jsondata.odnlist;

import java.util.List;

import oncc.packages.jsondata.odncontent.OdnArticle;

public class OdnSubsection {
    private String psCode;
    private String pubCode;
    private String priority;
    private String chiName;
    private String sectionCode;
    /**
     * Recursive reference: each child may carry its own children and articles.
     */
    private List<OdnSubsection> subsections;
    /**
     * Articles come from the odncontent package, linking this list tree to the content model.
     */
    private List<OdnArticle> articles;

    public String getPsCode() {
        return psCode;
    }

    public void setPsCode(String psCode) {
        this.psCode = psCode;
    }

    public String getPubCode() {
        return pubCode;
    }

    public void setPubCode(String pubCode) {
        this.pubCode = pubCode;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getChiName() {
        return chiName;
    }

    public void setChiName(String chiName) {
        this.chiName = chiName;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public List<OdnSubsection> getSubsections() {
        return subsections;
    }

    public void setSubsections(List<OdnSubsection> subsections) {
        this.subsections = subsections;
    }

    public List<OdnArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<OdnArticle> articles) {
        this.articles = articles;
    }
}
