package oncc.packages.jsondata.collection;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

@Entity
public class CollectionData {
    @Id(autoincrement = true)
    @Index(unique = true)
    private Long id;

    private String articleId;

    private long saveTime;

    private String fullPath;

    private String sectionCode;

    private String dateFolder;

    private String country;

    @Generated(hash = 1503820944)
    public CollectionData(String articleId, long saveTime, String fullPath,
            String sectionCode, String dateFolder, String country) {
        this.articleId = articleId;
        this.saveTime = saveTime;
        this.fullPath = fullPath;
        this.sectionCode = sectionCode;
        this.dateFolder = dateFolder;
        this.country = country;
    }

    @Generated(hash = 2070180781)
    public CollectionData(Long id, String articleId, long saveTime,
            String fullPath, String sectionCode, String dateFolder,
            String country) {
        this.id = id;
        this.articleId = articleId;
        this.saveTime = saveTime;
        this.fullPath = fullPath;
        this.sectionCode = sectionCode;
        this.dateFolder = dateFolder;
        this.country = country;
    }

    @Generated(hash = 776255394)
    public CollectionData() {
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getDateFolder() {
        return dateFolder;
    }

    public void setDateFolder(String dateFolder) {
        this.dateFolder = dateFolder;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
