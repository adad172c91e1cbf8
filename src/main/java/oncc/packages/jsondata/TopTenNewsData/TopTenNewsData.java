/*
 * Wraps the top-level payload: an array of Article records plus an array of BknEditorPickType
 * entries, each exposed through a plain getter and setter.
 */
package oncc.packages.jsondata.TopTenNewsData;

public class TopTenNewsData {
    private Article[] article;

    private BknEditorPickType[] bknEditorPickType;

    public Article[] getArticle ()
    {
        return article;
    }

    public void setArticle (Article[] article)
    {
        this.article = article;
    }

    public BknEditorPickType[] getBknEditorPickType ()
    {
        return bknEditorPickType;
    }

    public void setBknEditorPickType (BknEditorPickType[] bknEditorPickType)
    {
        this.bknEditorPickType = bknEditorPickType;
    }

    /**
     * Concatenates the arrays directly, so Java prints their type and identity hash rather than
     * their elements.
     */
    @Override
    public String toString(){
        return "ClassPojo [article = "+article+", bknEditorPickType = "+bknEditorPickType+"]";
    }
}
