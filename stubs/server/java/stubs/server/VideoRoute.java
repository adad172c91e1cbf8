/*
 * Stand-in for the TV, football and racing servers' dated files: video channel groups, video metadata, pinned
 * videos, hit counts (the hits the server was sent, see NewsRoute), chapters, each listed video's playlist, archive
 * channel pages and entertainment TV's keyword feeds (its related videos); football odds, live scores, results,
 * schedule and TV timetable; football news list; racing news pages. The samples are dated relative to today (Hong
 * Kong time), so every dated path the app builds finds them. A video id carries its sample number and its create
 * time: "ON" + yyMMdd-HHmmss + "-" + n.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VideoRoute implements Route {

    /** title, sub-channel (group) id, group name, main channel (tv feed id), keyword id, keyword; no title: no metadata file. */
    private static final String[][] SAMPLES = {
            {"港聞直播室：今日新聞重點", "hknews", "港聞", "1", "101", "港聞"},
            {"財經速遞：港股收市分析", "finance", "財經", "1", "102", "港股"},
            {"足球快訊：本地聯賽精華", "football", "足球", "2", "103", "足球"},
            {"港聞：交通消息及天氣", "hknews", "港聞", "1", "101", "港聞"},
            {null, "finance", "財經", "1", "102", "港股"},
            {"足球快訊：英超焦點戰前瞻", "football", "足球", "2", "103", "足球"},
    };

    private static final Pattern GROUP = Pattern.compile("xml/(Group|Keyword)/(\\d{4})/(\\w+)_\\2\\.xml");
    private static final Pattern META = Pattern.compile("xml/Metadata/Video/\\d{6}/(ON\\d{6}-\\d{6}-(\\d+))\\.xml");
    private static final Pattern TOTOP = Pattern.compile("videoOrder/js/totop_(\\w+)\\.js");
    private static final Pattern HITS = Pattern.compile("js/videoTotalCount/(\\d{8})\\.js");
    private static final Pattern SEGMENTS = Pattern.compile("hk/video/segments/(ON\\d{6}-\\d{6}-\\d+)_\\d+\\.js");
    private static final DateTimeFormatter ID = DateTimeFormatter.ofPattern("yyMMdd-HHmmss");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * Football: match id, front-end id, number, tournament, home, away, start time, half-time and full-time score
     * (home, away); the first two play tomorrow, the others ended one, two and three days ago.
     */
    private static final String[][] MATCHES = {
            {"50001", "FB1001", "1", "英超", "曼聯", "利物浦", "200000", "", "", "", ""},
            {"50002", "FB1002", "2", "西甲", "皇家馬德里", "巴塞隆拿", "223000", "", "", "", ""},
            {"49001", "FB0901", "1", "意甲", "國際米蘭", "祖雲達斯", "030000", "1", "0", "2", "1"},
            {"48001", "FB0801", "1", "德甲", "拜仁慕尼黑", "多蒙特", "013000", "2", "0", "3", "0"},
            {"47001", "FB0701", "2", "法甲", "巴黎聖日耳門", "馬賽", "040000", "0", "1", "1", "1"},
    };
    private static final Pattern RESULT = Pattern.compile("data/football/cnt/result/result/(\\d{8})/js/result_UTF8\\.js");
    private static final Pattern SCHEDULE = Pattern.compile("cnt/schedule/\\d{8}/js/schedule\\.js");
    private static final Pattern FOOTBALL_NEWS = Pattern.compile("hk/bkn/cnt/sport/spl_list_(\\d+)\\.js");
    private static final Pattern RACING = Pattern.compile("brknews/xml/bknrac/(\\w+)/lst(\\d+)\\.xml");

    /** Sample n was made n * 4 hours before 22:00 yesterday (the same date in UTC), so the dates hold all day. */
    private static long createTime(int n) {
        return LocalDate.now(ContentServer.HK).atStartOfDay(ContentServer.HK).minusHours(2 + 4L * n).toEpochSecond();
    }

    private static ZonedDateTime at(long epoch) {
        return Instant.ofEpochSecond(epoch).atZone(ContentServer.HK);
    }

    private static String id(int n) {
        return "ON" + at(createTime(n)).format(ID) + "-" + n;
    }

    private static boolean inGroup(int n, String group) {
        String[] s = SAMPLES[n];
        return s[1].equals(group) || s[3].equals(group) || s[4].equals(group);
    }

    @Override
    public String answer(HttpExchange ex, String path, String base) {
        Matcher m;
        if ((m = GROUP.matcher(path)).matches()) {
            StringBuilder videos = new StringBuilder();
            for (int n = 0; n < SAMPLES.length; n++) {
                if (inGroup(n, m.group(3)) && at(createTime(n)).getYear() == Integer.parseInt(m.group(2))) {
                    videos.append("<video createTime=\"").append(createTime(n)).append("\" filename=\"").append(id(n))
                            .append(".mp4\">").append(id(n)).append("</video>");
                }
            }
            if (videos.length() == 0) return null;
            String root = m.group(1).toLowerCase();
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "><name>" + m.group(3) + "</name><description>"
                    + m.group(3) + "</description><multimediaRecordList>" + videos + "</multimediaRecordList></" + root + ">";
        }
        if ((m = META.matcher(path)).matches()) {
            int n = Integer.parseInt(m.group(2));
            if (n >= SAMPLES.length || SAMPLES[n][0] == null || !m.group(1).equals(id(n))) return null;
            String[] s = SAMPLES[n];
            long t = createTime(n);
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><multimediaRecord><videoId>" + id(n) + "</videoId><title>" + s[0]
                    + "</title><description>" + s[0] + "。</description><createTime>" + t + "</createTime><updateTime>" + (t + 600)
                    + "</updateTime><groupList><group><id>" + s[1] + "</id><sectionId>" + s[1] + "</sectionId><name>" + s[2]
                    + "</name></group></groupList><keywordList><keyword><keywordId>" + s[4] + "</keywordId><name>" + s[5]
                    + "</name></keyword></keywordList><thumbnailUrlList><url><path>/Thumbnail/" + id(n) + ".jpg</path></url>"
                    + "</thumbnailUrlList><originalFileList><originalFile><duration>" + (60 + 15 * n)
                    + "</duration></originalFile></originalFileList></multimediaRecord>";
        }
        if ((m = TOTOP.matcher(path)).matches()) {
            // The group's oldest video is pinned first.
            for (int n = SAMPLES.length - 1; n >= 0; n--) {
                if (inGroup(n, m.group(1))) {
                    return "{\"videos\":[{\"order\":1,\"vId\":\"" + id(n) + "\",\"createTime\":\"" + createTime(n) + "\"}]}";
                }
            }
            return "{\"videos\":[]}";
        }
        if ((m = HITS.matcher(path)).matches()) {
            return hitCounts(m.group(1));
        }
        if ((m = PLAYLIST.matcher(path)).matches()) {
            return playlist(m.group(1), m.group(2), Integer.parseInt(m.group(3)));
        }
        if ((m = SEGMENTS.matcher(path)).matches()) {
            String v = m.group(1);
            return "{\"videoSegments\":[{\"uuid\":\"" + v + "-1\",\"segmentTime\":\"0\",\"title\":\"開場\",\"image\":\"/" + v
                    + "_1.jpg\"},{\"uuid\":\"" + v + "-2\",\"segmentTime\":\"30\",\"title\":\"重點\",\"image\":\"/" + v + "_2.jpg\"}]}";
        }
        if ((m = KEYWORD.matcher(path)).matches()) {
            return keywordFeed(m.group(2), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(3)));
        }
        String archive = archive(path);
        return archive != null ? archive : sport(path);
    }

    /** Day of a match: the upcoming ones are tomorrow, the finished ones one, two and three days ago. */
    private static LocalDate day(int i) {
        return LocalDate.now(ContentServer.HK).plusDays(i < 2 ? 1 : 1 - i);
    }

    private static String match(int i, boolean had) {
        String[] m = MATCHES[i];
        LocalDate d = day(i);
        String common = "\"DayOfWeek\":\"星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1) + "\",\"StartDate\":\""
                + d.format(YMD) + "\",\"StartTime\":\"" + m[6] + "\",\"TournamentName\":\"" + m[3] + "\",\"FrontendID\":\"" + m[1] + "\",";
        if (had) {
            return "{\"MatchID\":\"" + m[0] + "\",\"MatchNo\":\"" + m[2] + "\"," + common + "\"HometeamCName\":\"" + m[4]
                    + "\",\"AwayteamCName\":\"" + m[5] + "\",\"TvChannel\":\"體育台\",\"LiveChannel\":[],\"Current_Odds\":[{\"Odds\":["
                    + "{\"Category\":\"Home\",\"Odds\":\"2.10\"},{\"Category\":\"Draw\",\"Odds\":\"3.20\"},{\"Category\":\"Away\",\"Odds\":\"3.05\"}]}],"
                    + "\"All_Odds\":[{\"Inplay\":\"false\",\"DisplayFinalStopSell\":\"false\",\"BeforeKickOff\":\"true\"}]}";
        }
        boolean ended = i >= 2;
        return "{\"MatchId\":\"" + m[0] + "\",\"MatchNum\":\"" + m[2] + "\"," + common + "\"HomeTeamCName\":\"" + m[4]
                + "\",\"AwayTeamCName\":\"" + m[5] + "\",\"TvChannel\":\"體育台\",\"MatchStatus\":\"" + (ended ? "完場" : "未開賽")
                + "\",\"Match_Status\":\"" + (ended ? "3" : "0") + "\",\"Match_Concl\":\"" + (ended ? "1" : "0")
                + "\",\"HomeHalfScore\":\"" + m[7] + "\",\"AwayHalfScore\":\"" + m[8]
                + "\",\"HomeFullScore\":\"" + m[9] + "\",\"AwayFullScore\":\"" + m[10]
                + "\",\"HomeRedCardNum\":\"0\",\"AwayRedCardNum\":\"0\"}";
    }

    private static String sport(String path) {
        Matcher m;
        String today = LocalDate.now(ContentServer.HK).format(YMD);
        switch (path) {
            case "cnt/ftbDate/js/sdate.js":
                return "{\"sdate\":\"" + today + "\"}";
            case "js/realtimeodds/HAD2.js":
                return "[{\"Matches\":[" + match(0, true) + "," + match(1, true) + "]}]";
            case "data/football/cnt/result/result/current/js/score_UTF8.js":
                return "[{\"Name\":\"score\",\"MatchDate\":\"" + today + "\",\"Matches\":[" + match(0, false) + "," + match(1, false) + "]}]";
            case "data/sport_schedule.js":
                StringBuilder t = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    String start = day(i).format(YMD) + MATCHES[i][6];
                    t.append(i == 0 ? "[" : ",").append("{\"datetime\":\"").append(start).append("\",\"enddatetime\":\"")
                            .append(day(i).format(YMD)).append(i == 0 ? "220000" : "235900").append("\",\"type\":\"football\",\"match_item\":\"")
                            .append(MATCHES[i][3]).append("\",\"match_name\":\"").append(MATCHES[i][4]).append(" 對 ").append(MATCHES[i][5])
                            .append("\",\"islive\":\"true\",\"match_id\":\"").append(MATCHES[i][0]).append("\"}");
                }
                return t.append("]").toString();
        }
        if ((m = RESULT.matcher(path)).matches()) {
            return results(m.group(1));
        }
        if (SCHEDULE.matcher(path).matches()) {
            return "[{\"LastUpdateTime\":\"" + today + "\",\"Matches\":[" + match(0, false) + "," + match(1, false) + "]}]";
        }
        if ((m = FOOTBALL_NEWS.matcher(path)).matches()) {
            // Page 2 (one item, hasNextPage false) is the last page. The ids are
            // the sport samples' (data/news/sport.json), so the articles open.
            String[] titles = m.group(1).equals("1") ? new String[]{"港隊晉級亞洲盃決賽圈", "馬拉松報名反應熱烈"}
                    : m.group(1).equals("2") ? new String[]{"乒乓球公開賽周末開打"} : new String[0];
            if (titles.length == 0) return null;
            StringBuilder l = new StringBuilder("[");
            for (int i = 0; i < titles.length; i++) {
                String id = today + "-s" + (m.group(1).equals("1") ? i + 1 : 3);
                l.append(i == 0 ? "" : ",").append("{\"articleId\":\"").append(id).append("\",\"title\":\"").append(titles[i])
                        .append("\",\"pubDate\":\"").append(LocalDate.now(ContentServer.HK)).append(" 0").append(8 - i)
                        .append(":00:00\",\"link\":\"/cnt/sport/").append(today).append("/").append(id).append(".html\",\"section\":\"882\",\"district\":\"\",\"list_layout\":\"1A\",\"thumbnailCount\":\"1\",\"thumbnail\":\"cnt/sport/")
                        .append(today).append("/photo/").append(id).append("_t.jpg\",\"hasNextPage\":").append(m.group(1).equals("1")).append("}");
            }
            return l.append("]").toString();
        }
        if ((m = RACING.matcher(path)).matches() && m.group(2).equals("001")) {
            // Two news items (a single one would not be read as a list) dated today.
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncnews>");
            String[] titles = m.group(1).equals("tips") ? new String[]{"第一場貼士", "今日冷門之選"} : new String[]{"沙田賽事前瞻", "騎練動向"};
            for (int i = 0; i < titles.length; i++) {
                String id = m.group(1) + (i + 1);
                x.append("<news><title>").append(titles[i]).append("</title><date>").append(today).append("</date><time>1").append(i)
                        .append(":00</time><href>cnt_").append(id).append(".html</href><content>").append(titles[i])
                        .append("。</content><iphone80x50_thumbnail>photos/").append(id).append(".jpg</iphone80x50_thumbnail></news>");
            }
            return x.append("</ncnews>").toString();
        }
        return null;
    }

    private static final Pattern PLAYLIST = Pattern.compile("Video/(\\d{6})/(ON\\d{6}-\\d{6}-(\\d+))\\.m3u8");

    /** The day's videos with the hits the server was sent for them (hitCount.faces), most first, newer first among equals. */
    private static String hitCounts(String ymd) {
        List<Integer> day = new ArrayList<>();
        for (int n = 0; n < SAMPLES.length; n++) if (at(createTime(n)).format(YMD).equals(ymd)) day.add(n);
        day.sort(Comparator.comparingInt(n -> -ContentServer.hits(id(n))));
        List<String> counts = new ArrayList<>();
        for (int n : day) counts.add("{\"id\":\"" + id(n) + "\",\"hitCount\":" + ContentServer.hits(id(n)) + "}");
        return "[" + String.join(",", counts) + "]";
    }

    /** A listed video's playlist (its month folder and id as the lists give them): ten-second parts over its duration. */
    private static String playlist(String month, String id, int n) {
        if (n >= SAMPLES.length || !id.equals(id(n)) || !month.equals(at(createTime(n)).format(DateTimeFormatter.ofPattern("yyyyMM")))) {
            return null;
        }
        StringBuilder p = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int part = 0; part * 10 < 60 + 15 * n; part++) p.append("#EXTINF:10.0,\n").append(id).append("_").append(part).append(".ts\n");
        return p.append("#EXT-X-ENDLIST\n").toString();
    }

    /** A day's football results: the sample matches that ended that day, none on the other days of the last week. */
    private static String results(String ymd) {
        LocalDate today = LocalDate.now(ContentServer.HK);
        LocalDate day = LocalDate.parse(ymd, YMD);
        if (day.isAfter(today) || day.isBefore(today.minusDays(7))) return null;
        List<String> ended = new ArrayList<>();
        for (int i = 2; i < MATCHES.length; i++) if (day(i).equals(day)) ended.add(match(i, false));
        return "[{\"Name\":\"result\",\"MatchDate\":\"" + ymd + "\",\"Matches\":[" + String.join(",", ended) + "]}]";
    }

    /** Archive channels (config/section.js): a main channel holds its tv feed's samples, a sub-channel its group's. */
    private static final String[][] MAIN_CHANNELS = {{"news", "1"}, {"sport", "2"}};
    private static final Pattern CHANNEL = Pattern.compile("xml/v2/channel_(\\w+)_(\\d+)\\.xml");

    /** One page of a channel's archive (the TV lists' videolist XML), newest first; next names the following page while more remain. */
    private static String archive(String path) {
        Matcher m = CHANNEL.matcher(path);
        if (!m.matches()) return null;
        String channel = m.group(1);
        for (String[] c : MAIN_CHANNELS) if (c[0].equals(channel)) channel = c[1];
        List<Integer> videos = new ArrayList<>();
        for (int n = 0; n < SAMPLES.length; n++) {
            if (SAMPLES[n][0] != null && (SAMPLES[n][1].equals(channel) || SAMPLES[n][3].equals(channel))) videos.add(n);
        }
        int page = Integer.parseInt(m.group(2)), from = (page - 1) * ContentServer.PAGE_SIZE;
        if (page < 1 || from >= videos.size()) return null;
        int to = Math.min(videos.size(), from + ContentServer.PAGE_SIZE);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><videolist><list>");
        for (int n : videos.subList(from, to)) video(x, id(n), SAMPLES[n][0], createTime(n), 60 + 15 * n, SAMPLES[n][4], SAMPLES[n][5]);
        String next = to < videos.size() ? "channel_" + m.group(1) + "_" + (page + 1) + ".xml" : "";
        return x.append("</list><next>").append(next).append("</next></videolist>").toString();
    }

    /** One video of a TV list (the videolist XML): its files and thumbnails in its month's folders. */
    private static void video(StringBuilder x, String id, String title, long created, int duration, String keywordId, String keyword) {
        ZonedDateTime t = at(created);
        String month = t.format(DateTimeFormatter.ofPattern("yyyyMM")), file = "Video/" + month + "/" + id;
        x.append("<video><id>").append(id).append("</id><title>").append(title).append("</title><createtime>")
                .append(created).append("</createtime><updatetime>").append(created + 600).append("</updatetime><duration>")
                .append(duration).append("</duration><displaydate>").append(t.toLocalDate()).append("</displaydate><displaytime>")
                .append(t.format(DateTimeFormatter.ofPattern("HH:mm"))).append("</displaytime><thumbnail>xml/Thumbnail/").append(month)
                .append("/bigthumbnail/").append(id).append(".jpg</thumbnail><smallthumbnail>xml/Thumbnail/").append(month).append("/")
                .append(id).append(".jpg</smallthumbnail><url format=\"mp4 for iphone\">").append(file)
                .append("_iphone.mp4</url><url format=\"mp4 for ipad\">").append(file).append("_ipad.mp4</url><keywordList><keyword code=\"")
                .append(keywordId).append("\">").append(keyword).append("</keyword></keywordList></video>");
    }

    /** Entertainment TV's keyword (data/tv/xml/v2/channel_ent.xml) and its other videos: title; video n was made at 20:00, n + 1 days ago. */
    private static final String ENT_KEYWORD = "104";
    private static final String[] ENT_VIDEOS = {"娛樂快訊：頒獎禮紅地氈", "綜藝節目：周末遊戲大比拼"};
    private static final Pattern KEYWORD = Pattern.compile("tv/xml/Keyword/(\\d{4})/(\\w+)_\\1_(\\d+)\\.xml");

    private static long entCreateTime(int n) {
        return LocalDate.now(ContentServer.HK).minusDays(n + 1).atTime(20, 0).atZone(ContentServer.HK).toEpochSecond();
    }

    /**
     * A keyword's feed of a year (one page): its videos made that year. The feed of each year from its oldest video's
     * to this one has a list (some may hold none); an earlier year's feed has no list, which ends the app's walk back
     * through the years.
     */
    private static String keywordFeed(String keyword, int year, int page) {
        int oldest = at(entCreateTime(ENT_VIDEOS.length - 1)).getYear();
        if (!keyword.equals(ENT_KEYWORD) || page != 1 || year > LocalDate.now(ContentServer.HK).getYear()) return null;
        if (year < oldest) return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><videolist></videolist>";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><videolist><list>");
        for (int n = 0; n < ENT_VIDEOS.length; n++) {
            if (at(entCreateTime(n)).getYear() == year) {
                video(x, "EN" + at(entCreateTime(n)).format(ID) + "-1" + n, ENT_VIDEOS[n], entCreateTime(n), 120 + 30 * n, ENT_KEYWORD, "娛樂");
            }
        }
        return x.append("</list><next></next></videolist>").toString();
    }
}
