/*
 * Holds a Long row id and the id of an article marked as read. It has an empty constructor with
 * setters and a full constructor. id is a boxed Long, so the empty constructor leaves it null.
 */
package oncc.packages.jsondata.content;

/**
 * An article id stored as read (dim).
 */
public class DimData {
    private Long id;
    private String articleId;

    public DimData(Long id, String articleId) {
        this.id = id;
        this.articleId = articleId;
    }

    public DimData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
