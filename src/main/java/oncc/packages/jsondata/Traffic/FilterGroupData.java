package oncc.packages.jsondata.Traffic;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

import java.util.ArrayList;
import java.util.List;

@Entity
public class FilterGroupData {
    @Id(autoincrement = true)
    private Long daoId;

    @Unique
    private String id;

    @Convert(converter = StringListConverter.class, columnType = String.class)
    private List<String> snapShotIds;

    @Generated(hash = 8444478)
    public FilterGroupData(Long daoId, String id, List<String> snapShotIds) {
        this.daoId = daoId;
        this.id = id;
        this.snapShotIds = snapShotIds;
    }

    @Generated(hash = 1890767400)
    public FilterGroupData() {
    }

    public Long getDaoId() {
        return daoId;
    }

    public void setDaoId(Long daoId) {
        this.daoId = daoId;
    }

    public String getId() {
        if(id == null){
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getSnapShotIds() {
        if(null == snapShotIds){
            snapShotIds = new ArrayList<>();
        }
        return snapShotIds;
    }

    public void setSnapShotIds(List<String> snapShotIds) {
        this.snapShotIds = snapShotIds;
    }
}
