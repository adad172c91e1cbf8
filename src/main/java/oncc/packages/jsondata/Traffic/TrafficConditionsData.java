package oncc.packages.jsondata.Traffic;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

import java.util.ArrayList;
import java.util.List;

@Entity
public class TrafficConditionsData {
    // Auto Increment nodeNo
    @Id(autoincrement = true)
    private Long daoId;

    @Unique
    private String id;

    // 畫面上的text
    private String snapshotLocation;

    private String img;

    private String isDefault;

    // 這個是區域 : 灣仔, 銅鑼灣......等
    @Convert(converter = StringListConverter.class, columnType = String.class)
    private List<String> group;

    // 這個是diplay the order index
    private int seq;

    // 這個是 香港 or 九龍 或者 其他區(現在未知)
    private String region;

    // 這個是 在list view level的isSelected
    private boolean isSelect;

    // 這個用來判斷是否manipu的data是被選擇的值
    private boolean isEnable;

    public TrafficConditionsData(TrafficConditionsData trafficConditionsData) {
        this.daoId = trafficConditionsData.getDaoId();
        this.id = trafficConditionsData.getId();
        this.snapshotLocation = trafficConditionsData.getSnapshotLocation();
        this.img = trafficConditionsData.getImg();
        this.isDefault = trafficConditionsData.getIsDefault();
        this.group = new ArrayList<>();
        if(null != trafficConditionsData.getGroup()){
            for(int i=0; i<trafficConditionsData.getGroup().size(); i++){
                group.add(trafficConditionsData.getGroup().get(i));
            }
        }
        this.seq = trafficConditionsData.getSeq();
        this.region = trafficConditionsData.getRegion();
        this.isSelect = trafficConditionsData.getIsSelect();
        this.isEnable = trafficConditionsData.getIsEnable();
    }


    @Generated(hash = 904467501)
    public TrafficConditionsData(Long daoId, String id, String snapshotLocation, String img,
            String isDefault, List<String> group, int seq, String region,
            boolean isSelect, boolean isEnable) {
        this.daoId = daoId;
        this.id = id;
        this.snapshotLocation = snapshotLocation;
        this.img = img;
        this.isDefault = isDefault;
        this.group = group;
        this.seq = seq;
        this.region = region;
        this.isSelect = isSelect;
        this.isEnable = isEnable;
    }

    @Generated(hash = 1565586716)
    public TrafficConditionsData() {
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

    public String getSnapshotLocation() {
        if(snapshotLocation == null){
            snapshotLocation = "";
        }
        return snapshotLocation;
    }

    public void setSnapshotLocation(String snapshotLocation) {
        this.snapshotLocation = snapshotLocation;
    }

    public String getIsDefault() {
        if(isDefault == null){
            isDefault = "false";
        }
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }


    public List<String> getGroup() {
        if(null == group){
            group = new ArrayList<>();
        }
        return group;
    }

    public void setGroup(List<String> group) {
        this.group = group;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getRegion() {
        if(null == region){
            region = "";
        }
        return region;
    }


    public void setRegion(String region) {
        this.region = region;
    }

    public boolean getIsSelect() {
        return this.isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public String getImg() {
        if(img == null){
            img = "";
        }
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
