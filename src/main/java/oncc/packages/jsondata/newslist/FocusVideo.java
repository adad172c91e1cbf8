/*
 * Holds one focus video entry: an index, id, hit count and duration, string fields for title,
 * photo and creation date and time, and a list of VGroup id and name pairs. Every member is a
 * plain getter and setter. toString nests each group's own toString in its output.
 */
package oncc.packages.jsondata.newslist;

import java.util.ArrayList;

public class FocusVideo {
    /**
     * index, hitCount and vvDuration are int primitives, so each is 0 until set, and a 0 cannot be
     * told apart from a value that was never supplied.
     */
    private int index;
    private String vvId;
    private int hitCount;
    private int vvDuration;
    private String vvTitle;
    private String notificationPhoto;
    private String vvCreateDate;
    private String vvCreateTime;
    /**
     * setVvGroup keeps the caller's list itself rather than a copy, so later changes to that list
     * show through getVvGroup.
     */
    private ArrayList<VGroup> vvGroup;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVvId() {
        return vvId;
    }

    public void setVvId(String vvId) {
        this.vvId = vvId;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getVvDuration() {
        return vvDuration;
    }

    public void setVvDuration(int vvDuration) {
        this.vvDuration = vvDuration;
    }

    public String getVvTitle() {
        return vvTitle;
    }

    public void setVvTitle(String vvTitle) {
        this.vvTitle = vvTitle;
    }

    public String getNotificationPhoto() {
        return notificationPhoto;
    }

    public void setNotificationPhoto(String notificationPhoto) {
        this.notificationPhoto = notificationPhoto;
    }

    public String getVvCreateDate() {
        return vvCreateDate;
    }

    public void setVvCreateDate(String vvCreateDate) {
        this.vvCreateDate = vvCreateDate;
    }

    public String getVvCreateTime() {
        return vvCreateTime;
    }

    public void setVvCreateTime(String vvCreateTime) {
        this.vvCreateTime = vvCreateTime;
    }

    public ArrayList<VGroup> getVvGroup() {
        return vvGroup;
    }

    public void setVvGroup(ArrayList<VGroup> vvGroup) {
        this.vvGroup = vvGroup;
    }

    @Override
    public String toString() {
        // The vvGroup part uses ArrayList's toString, which renders each element through
        // VGroup.toString and prints "null" when the list is null.
        return "FocusVideo{" +
                "index=" + index +
                ", vvId='" + vvId + '\'' +
                ", hitCount=" + hitCount +
                ", vvDuration=" + vvDuration +
                ", vvTitle='" + vvTitle + '\'' +
                ", notificationPhoto='" + notificationPhoto + '\'' +
                ", vvCreateDate='" + vvCreateDate + '\'' +
                ", vvCreateTime='" + vvCreateTime + '\'' +
                ", vvGroup=" + vvGroup +
                '}';
    }

    /**
     * A non-static inner class, so each VGroup carries a reference to an enclosing FocusVideo.
     * Outside this class it must be created as outer.new VGroup().
     */
    public class VGroup {
        private String groupId;
        private String groupName;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        @Override
        public String toString() {
            // Prints only the id and name, not the enclosing FocusVideo, so printing a FocusVideo
            // does not recurse back into itself.
            return "VGroup{" +
                    "groupId='" + groupId + '\'' +
                    ", groupName='" + groupName + '\'' +
                    '}';
        }
    }
}
