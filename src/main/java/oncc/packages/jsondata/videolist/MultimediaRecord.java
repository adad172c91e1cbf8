/*
 * Gson fills the annotated fields from the converted XML. hitCount, emojiDataList, emojiGroup and
 * videoSegmentList have no annotations and are set through their setters afterwards. The nested
 * types mirror the XML's list wrappers: each holds a list under its element name (group, keyword,
 * url, originalFile), and callers walk from the record into these wrappers. Any wrapper or list
 * may be null when its element is absent, since Gson leaves unmatched fields unset.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.EmojiGroup;

/**
 * Video metadata read from the XML root multimediaRecord (converted by XmlToJson, then parsed with
 * OntvVideoGson so that each list accepts a single element too). createTime and updateTime are
 * epoch seconds kept as text. Hit count, emoji data and segments are filled in later by the
 * loaders, not by the XML.
 */
public class MultimediaRecord {
    @SerializedName("videoId")
    @Expose
    private String videoId;
    /**
     * Epoch seconds, so "1700000000" means 1700000000000 in the milliseconds Java dates use; a
     * caller must parse the text and scale it first.
     */
    @SerializedName("createTime")
    @Expose
    private String createTime;
    @SerializedName("updateTime")
    @Expose
    private String updateTime;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * May be null when the XML lacks groupList; once present, getIdList copes with a missing group
     * list.
     */
    @SerializedName("groupList")
    @Expose
    private GroupList groupList;
    /**
     * The nested KeywordList below, not the package-level class of the same name, is the type
     * here, so its entries carry keywordId and name rather than code and content.
     */
    @SerializedName("keywordList")
    @Expose
    private KeywordList keywordList;
    @SerializedName("thumbnailUrlList")
    @Expose
    private ThumbnailUrlList thumbnailUrlList;
    @SerializedName("originalFileList")
    @Expose
    private OriginalFileList originalFileList;

    /**
     * A primitive, so it reads 0 until a loader calls setHitCount; that cannot be told apart from
     * a real zero count.
     */
    private int hitCount;
    /**
     * Null until a loader calls setEmojiDataList; check before iterating.
     */
    private List<EmojiData> emojiDataList;
    private EmojiGroup emojiGroup;
    /**
     * Likewise null until setVideoSegmentList is called.
     */
    private List<VideoSegment> videoSegmentList;

    public String getVideoId() {
        return videoId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public GroupList getGroupList() {
        return groupList;
    }

    public KeywordList getKeywordList() {
        return keywordList;
    }

    public ThumbnailUrlList getThumbnailUrlList() {
        return thumbnailUrlList;
    }

    public OriginalFileList getOriginalFileList() {
        return originalFileList;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public List<EmojiData> getEmojiDataList() {
        return emojiDataList;
    }

    public void setEmojiDataList(List<EmojiData> emojiDataList) {
        this.emojiDataList = emojiDataList;
    }

    public EmojiGroup getEmojiGroup() {
        return emojiGroup;
    }

    public void setEmojiGroup(EmojiGroup emojiGroup) {
        this.emojiGroup = emojiGroup;
    }

    public List<VideoSegment> getVideoSegmentList() {
        return videoSegmentList;
    }

    public void setVideoSegmentList(List<VideoSegment> videoSegmentList) {
        this.videoSegmentList = videoSegmentList;
    }

    /**
     * The channels (groups) the video belongs to.
     */
    public static class GroupList {
        /**
         * The element name is group while the field is groups, so the annotation is what binds
         * them.
         */
        @SerializedName("group")
        @Expose
        private List<Group> groups;

        public List<Group> getGroups() {
            return groups;
        }

        /**
         * The ids of all non-null groups, in list order; empty when there are none.
         */
        public List<String> getIdList() {
            // A new list on each call, so callers may change it freely; groups [A(id "1"), null,
            // B(id null), C(id "3")] gives ["1", "3"], skipping null ids as well as null groups.
            List<String> idList = new ArrayList<>();
            if (groups != null) {
                for (Group group : groups) {
                    if (group != null && group.getId() != null) {
                        idList.add(group.getId());
                    }
                }
            }
            return idList;
        }

        public static class Group {
            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("sectionId")
            @Expose
            private String sectionId;
            @SerializedName("name")
            @Expose
            private String name;

            public String getId() {
                return id;
            }

            public String getSectionId() {
                return sectionId;
            }

            public String getName() {
                return name;
            }
        }
    }

    /**
     * Shadows the package-level videolist.KeywordList inside this class.
     */
    public static class KeywordList {
        @SerializedName("keyword")
        @Expose
        private List<Keyword> keywords;

        public List<Keyword> getKeywords() {
            return keywords;
        }

        public static class Keyword {
            @SerializedName("keywordId")
            @Expose
            private String keywordId;
            @SerializedName("name")
            @Expose
            private String name;

            public String getKeywordId() {
                return keywordId;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class ThumbnailUrlList {
        /**
         * Binds the XML url elements to urls; each Url carries only a path.
         */
        @SerializedName("url")
        @Expose
        private List<Url> urls;

        public List<Url> getUrls() {
            return urls;
        }

        public static class Url {
            @SerializedName("path")
            @Expose
            private String path;

            public String getPath() {
                return path;
            }
        }
    }

    public static class OriginalFileList {
        @SerializedName("originalFile")
        @Expose
        private List<OriginalFile> originalFiles;

        public List<OriginalFile> getOriginalFiles() {
            return originalFiles;
        }

        public static class OriginalFile {
            /**
             * Length of the video in seconds.
             */
            @SerializedName("duration")
            @Expose
            private int duration;

            /**
             * Returns 0 when the element had no duration, as the field is a primitive int; a
             * fractional value such as 12.5 makes Gson's int parsing fail for the whole record.
             */
            public int getDuration() {
                return duration;
            }
        }
    }
}
