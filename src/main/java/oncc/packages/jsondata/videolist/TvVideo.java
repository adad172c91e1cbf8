/*
 * Converts a parsed VideoXmlResult into a flat list of TvVideo rows for display. Each clip becomes
 * a row typed item, and an optional trailing row typed more carries the next-page link.
 * getTvVideoList and getOntvVideoList_noLoadMore both walk videolist, then list, then video, clean
 * every string through handleStr and pick phone and pad MP4 links from the url entries; they
 * differ in which thumbnails they use and in whether keywords are read. getOntvVideoList reuses
 * the no-load-more builder and then appends the same more row that getTvVideoList adds. A missing
 * videolist gives an empty list from every builder.
 */
package oncc.packages.jsondata.videolist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oncc.packages.common.StringManager;

public class TvVideo{
    private int duration;
    private String createtime;
    private String dim;
    private String displaytime;
    private String displaydate;
    private String more;
    private String id;
    private String keywordCode;
    private String updateTime;

    /**
     * Within this class it becomes true only in getOntvVideoList_noLoadMore, when some keyword's
     * trimmed content fully matches 世盃2018.
     */
    private boolean hasWorldCup = false;

    private String thumbnail;
    private String type;
    private String title;
    private String vdobigthum;
    private String vdophone;
    private String vdopad;

    /**
     * Left null unless getOntvVideoList_noLoadMore finds a keywordList; an empty keyword list
     * there gives an empty list, not null.
     */
    private List<String> keywordNameList = null;

    /**
     * Builds the pager row: type more, every other string field blank except more, which holds
     * nextUrl; duration stays 0 and the keyword fields stay at their defaults.
     */
    private static TvVideo getMoreTvVideo(String nextUrl){
        TvVideo tv = new TvVideo();
        tv.setType("more");
        tv.setDisplaydate("");
        tv.setDisplaytime("");
        tv.setTitle("");
        tv.setCreatetime("");
        tv.setUpdateTime("");
        tv.setId("");
        tv.setThumbnail("");
        tv.setVdobigthum("");
        tv.setVdophone("");
        tv.setVdopad("");
        tv.setDim("");
        tv.setMore(nextUrl);
        return tv;
    }

    /**
     * Builds rows from the full thumbnail path and derives the large thumbnail from it. Keywords
     * are not read, so keywordCode, keywordNameList and hasWorldCup keep their defaults.
     */
    public static List<TvVideo> getTvVideoList(VideoXmlResult videoXmlResult) {

        List<TvVideo> vList = new ArrayList<TvVideo>();
        VideoListOverview videoListOverview = videoXmlResult.getVideolist();

        if (null == videoListOverview) {
            return vList;
        }
        VideoList videoList = videoListOverview.getList();

        // With a missing inner list no items are added, but the more row can still be appended
        // below.
        if (null != videoList) {

            List<Video> video = videoList.getVideo();
            for (int i = 0; i < video.size(); i++) {
                Video video2 = video.get(i);
                TvVideo tv = new TvVideo();
                tv.setDuration(video2.getDuration());
                tv.setType("item");
                tv.setDisplaydate(handleStr(video2.getDisplaydate()));
                tv.setDisplaytime(handleStr(video2.getDisplaytime()));
                tv.setTitle(handleStr(video2.getTitle()));
                // Integer values go through String.valueOf, so a missing number becomes the text
                // null rather than an empty string, because handleStr only blanks a real null
                // reference.
                tv.setCreatetime(handleStr(String.valueOf(video2.getCreatetime())));
                tv.setUpdateTime(handleStr(String.valueOf(video2.getUpdatetime())));
                tv.setId(handleStr(String.valueOf(video2.getId())));
                tv.setThumbnail(handleStr(video2.getThumbnail()));
                // The large thumbnail path inserts a bigthumbnail directory before the file name,
                // so img/v/abc.jpg gives img/v/bigthumbnail/abc.jpg.
                File file = new File(handleStr(video2.getThumbnail()));
                tv.setVdobigthum(StringManager.optString(file.getParent() + File.separator + "bigthumbnail" + File.separator + file.getName()));
                List<VideoUrl> urlList = video2.getUrl();

                if (urlList != null) {
                    // Format names match ignoring case. Null entries and other formats are
                    // skipped, and a later entry of the same format overwrites an earlier one, so
                    // vdophone or vdopad stays null when nothing matches.
                    for (VideoUrl url : urlList) {
                        if (url != null && StringManager.optString(url.getFormat()).equalsIgnoreCase("mp4 for iphone")) {
                            tv.setVdophone(handleStr(url.getContent()));
                        } else if (url != null && StringManager.optString(url.getFormat()).equalsIgnoreCase("mp4 for ipad")) {
                            tv.setVdopad(handleStr(url.getContent()));
                        }
                    }
                }
                // Item rows get dim 0 and an empty more, which keeps them apart from the pager
                // row.
                tv.setDim("0");
                tv.setMore("");

                vList.add(tv);
            }
        }

        //更多 url连接
        String next = handleStr(videoListOverview.getNext());
        // Only a cleaned next value longer than four characters adds a pager row; an empty value
        // or one like abcd adds nothing.
        if (next.length() > 4) {
            TvVideo tv = getMoreTvVideo(next);
            if (tv != null) vList.add(tv);
        }
        return vList;
    }

    /**
     * Same row shape as getTvVideoList without the pager row, but it reads keywords, takes
     * thumbnail from smallthumbnail and takes vdobigthum straight from thumbnail.
     */
    public static List<TvVideo> getOntvVideoList_noLoadMore(VideoXmlResult videoXmlResult){
        List<TvVideo> vList = new ArrayList<TvVideo>();
        VideoListOverview videoListOverview = videoXmlResult.getVideolist();
        if(null == videoListOverview){
            return vList;
        }
        VideoList videoList = videoListOverview.getList();
        if(null == videoList){
            return vList;
        }
        List<Video> video = videoList.getVideo();
        for(int i = 0; i < video.size(); i++){
            Video video2 = video.get(i);
            TvVideo tv = new TvVideo();
            tv.setDuration(video2.getDuration());
            tv.setType("item");
            tv.setDisplaydate(handleStr(video2.getDisplaydate()));
            tv.setDisplaytime(handleStr(video2.getDisplaytime()));
            tv.setTitle(handleStr(video2.getTitle()));
            tv.setCreatetime(handleStr(String.valueOf(video2.getCreatetime())));
            tv.setUpdateTime(handleStr(String.valueOf(video2.getUpdatetime())));
            tv.setId(handleStr(String.valueOf(video2.getId())));

            // Names are trimmed keyword contents in source order, and the list is set whenever
            // keywordList exists, even when it holds no keywords.
            if(video2.getKeywordList() != null){
                List<String> keywordList = new ArrayList<String>();
                List<Keyword> keywordList2 = video2.getKeywordList().getKeyword();
                for(Keyword keyWord : keywordList2){
                    keywordList.add(keyWord.getContent().trim());
                }
                tv.setKeywordNameList(keywordList);
            }

            if(video2.getKeywordList() != null
                    && video2.getKeywordList().getKeyword() != null
                    && video2.getKeywordList().getKeyword().size() > 0){
                // keywordCode comes from the first keyword only, after String.valueOf and
                // handleStr.
                tv.setKeywordCode(handleStr(String.valueOf(video2.getKeywordList().getKeyword().get(0).getCode())));

                //世盃关键字
                for (Keyword keyword: video2.getKeywordList().getKeyword()) {
                    String keywordName = keyword.getContent().trim();

                    // matches needs the whole trimmed content to equal 世盃2018, since the pattern
                    // has no special characters; the first hit stops the scan.
                    if (keywordName.matches("世盃2018")) {
                        tv.setHasWorldCup(true);
                        break;
                    }
                }
            }

            // Both thumbnails pass through the Video getters, which collapse double slashes,
            // before handleStr cleans them.
            tv.setThumbnail(handleStr(video2.getSmallthumbnail()));
            tv.setVdobigthum(handleStr(video2.getThumbnail()));

            List<VideoUrl> urlList = video2.getUrl();
            if(urlList != null){
                for(VideoUrl url : urlList){
                    if(url != null && StringManager.optString(url.getFormat()).equalsIgnoreCase("mp4 for iphone")){
                        tv.setVdophone(handleStr(url.getContent()));
                    }else if(url != null && StringManager.optString(url.getFormat()).equalsIgnoreCase("mp4 for ipad")){
                        tv.setVdopad(handleStr(url.getContent()));
                    }
                }
            }
            tv.setDim("0");
            tv.setMore("");
            vList.add(tv);
        }
        return vList;
    }

    /**
     * Returns the no-load-more rows plus, when videolist exists and its cleaned next is longer
     * than four characters, one trailing more row.
     */
    public static List<TvVideo> getOntvVideoList(VideoXmlResult videoXmlResult) {

        List<TvVideo> vList = getOntvVideoList_noLoadMore(videoXmlResult);
        VideoListOverview videoListOverview = videoXmlResult.getVideolist();

        //更多 url连接
        if(vList != null && videoListOverview != null){
            String next = handleStr(videoListOverview.getNext());
            if (next.length() > 4) {
                TvVideo tv = getMoreTvVideo(next);
                if (tv != null) vList.add(tv);
            }
        }

        return vList;
    }

    /**
     * Cleans a text field for display. Null and a lone newline give an empty string; otherwise the
     * text is trimmed and every newline, carriage return, tab and backslash is removed. For
     * example, a space, a, tab, b, backslash, c, newline becomes abc.
     */
    public static String handleStr(String str) {
        if (str == null) {
            return "";
        }
        if (str.equals("\n")) return "";

        return StringManager.optString(str).trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "")
                .replace("\\", "");
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDim() {
        return dim;
    }

    public void setDim(String dim) {
        this.dim = dim;
    }

    public String getDisplaydate() {
        return displaydate;
    }

    public void setDisplaydate(String displaydate) {
        this.displaydate = displaydate;
    }

    public String getDisplaytime() {
        return displaytime;
    }

    public void setDisplaytime(String displaytime) {
        this.displaytime = displaytime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    /**
     * Reading the thumbnail also rewrites the stored value with each pair of slashes turned into
     * one, so later reads see the collapsed path; a///b becomes a//b because replaceAll does not
     * rescan replaced text.
     */
    public String getThumbnail() {
        if (thumbnail != null) {
            this.thumbnail = thumbnail.replaceAll("//", "/");
        }
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVdobigthum() {
        return vdobigthum;
    }

    public void setVdobigthum(String vdobigthum) {
        this.vdobigthum = vdobigthum;
    }

    public String getVdopad() {
        return vdopad;
    }

    public void setVdopad(String vdopad) {
        this.vdopad = vdopad;
    }

    public String getVdophone() {
        return vdophone;
    }

    public void setVdophone(String vdophone) {
        this.vdophone = vdophone;
    }

    public String getKeywordCode() {
        return keywordCode;
    }

    public void setKeywordCode(String keywordCode) {
        this.keywordCode = keywordCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isHasWorldCup() {
        return hasWorldCup;
    }

    public void setHasWorldCup(boolean hasWorldCup) {
        this.hasWorldCup = hasWorldCup;
    }

    public List<String> getKeywordNameList() {
        return keywordNameList;
    }

    public void setKeywordNameList(List<String> keywordNameList) {
        this.keywordNameList = keywordNameList;
    }

}
