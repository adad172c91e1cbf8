/*
 * Gson model for a named group of multimedia records, whose videos can be filtered to drop a NICAM
 * _m copy when a matching sibling exists. getFilteredVideoList copies the raw list and first
 * reduces each NICAM key to a base, recording bases seen more than once. A second pass marks every
 * video whose key equals a recorded base plus nicam_m, and those are removed. The key is either
 * the video id, which Gson fills from the content field, or the filename. The raw list is left
 * unchanged, and each call returns a new list.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VideoGroup {
    @SerializedName("multimediaRecordList")
    @Expose
    private MultiMediaRecordList multiMediaRecordList;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MultiMediaRecordList getMultiMediaRecordList() {
        return multiMediaRecordList;
    }

    public void setMultiMediaRecordList(MultiMediaRecordList multiMediaRecordList) {
        this.multiMediaRecordList = multiMediaRecordList;
    }

    public static class MultiMediaRecordList {
        @SerializedName("video")
        @Expose
        private List<Video> videoList;

        public List<Video> getVideoList() {
            return videoList;
        }

        public List<Video> getFilteredVideoListById() {
            return getFilteredVideoList("id");
        }

        public List<Video> getFilteredVideoListByFilename() {
            return getFilteredVideoList("filename");
        }

        /**
         * Keys other than id or filename leave every key empty, so nothing is removed and the
         * result is a plain copy; a null videoList gives an empty list.
         */
        private List<Video> getFilteredVideoList(String key) {
            List<Video> filteredVideoList = new ArrayList<>();

            if (videoList != null) {
                //先把全部video add了
                filteredVideoList.addAll(videoList);

                //找出重复出现的NICAM视频id
                List<String> mVideoList = new ArrayList<>();
                HashSet<String> mHashSet = new HashSet<>();

                for (Video video: videoList) {
                    String id = "";
                    if (key.equalsIgnoreCase("id")) {
                        id = video.getVideoId();
                    }
                    else if (key.equalsIgnoreCase("filename")) {
                        id = video.getFilename();
                    }

                    // Worked example: ABC-NICAM-C and ABC-NICAM-M are lower-cased, hyphens become
                    // underscores, then nicam_c or nicam_m is stripped, leaving abc_ for both, so
                    // the second one records abc_ as a duplicate.
                    if (id != null && id.toLowerCase().contains("nicam")) {
                        id = id.toLowerCase().replaceAll("-", "_");
                        id = id.replaceAll("nicam_c|nicam_m", "");
                        // A base seen a third time is recorded again, so one video can be marked
                        // more than once; removeAll still removes it.
                        if (mHashSet.contains(id)) {
                            mVideoList.add(id);
                        }
                        else {
                            mHashSet.add(id);
                        }
                    }
                }

                //找出应该移除的nicam_m视频
                List<Video> removeVideoList = new ArrayList<>();
                for (Video video: filteredVideoList) {
                    String id = "";
                    if (key.equalsIgnoreCase("id")) {
                        id = video.getVideoId();
                    }
                    else if (key.equalsIgnoreCase("filename")) {
                        id = video.getFilename();
                    }

                    for (String nicamId: mVideoList) {
                        // Compares the raw key with hyphens turned into underscores, ignoring
                        // case: ABC-NICAM-M becomes ABC_NICAM_M, which equals abc_nicam_m, so it
                        // is marked while ABC-NICAM-C stays. If two _m videos share a base, both
                        // are marked.
                        if (id != null && id.replaceAll("-", "_").equalsIgnoreCase(nicamId + "nicam_m")) {
                            removeVideoList.add(video);
                        }
                    }
                }

                //最后删除重复的
                filteredVideoList.removeAll(removeVideoList);
            }

            return filteredVideoList;
        }

        public void setVideoList(List<Video> videoList) {
            this.videoList = videoList;
        }


        public static class Video {
            @SerializedName("createTime")
            @Expose
            private String createTime;

            @SerializedName("filename")
            @Expose
            private String filename;

            /**
             * The JSON content key is read into videoId, which the id filter uses.
             */
            @SerializedName("content")
            @Expose
            private String videoId;

            /**
             * Copies only createTime and the top item's id; filename stays null, so the filename
             * filter neither groups nor removes videos built here.
             */
            public static Video fromToTopVideo(ToTopResult.ToTopVideo toTopVideo) {
                Video video = new Video();

                video.setCreateTime(toTopVideo.getCreateTime());
                video.setVideoId(toTopVideo.getvId());

                return video;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public String getVideoId() {
                return videoId;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }
        }
    }
}
