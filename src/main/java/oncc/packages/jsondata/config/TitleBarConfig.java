/*
 * Pairs a section id with two string arrays named viewsTypeList and viewsTypeContent. The setters
 * store the given array references and the getters return them as they are.
 */
package oncc.packages.jsondata.config;

public class TitleBarConfig {
    private String sectionId;
    private String[] viewsTypeList;
    private String[] viewsTypeContent;
    public String getSectionId ()
    {
        return sectionId;
    }

    public void setSectionId (String sectionId)
    {
        this.sectionId = sectionId;
    }

    public String[] getViewsTypeList ()
    {
        return viewsTypeList;
    }

    public void setViewsTypeList (String[] viewsTypeList)
    {
        this.viewsTypeList = viewsTypeList;
    }

    public String[] getViewsTypeContent ()
    {
        return viewsTypeContent;
    }

    public void setViewsTypeContent (String[] viewsTypeContent)
    {
        this.viewsTypeContent = viewsTypeContent;
    }

    @Override
    public String toString()
    {
        // Arrays are appended through Object.toString, which prints a type and hash code rather
        // than the elements.
        return "ClassPojo [sectionId = "+sectionId+", viewsTypeList = "+viewsTypeList+", viewsTypeContent = "+viewsTypeContent+"]";
    }
}
