/*
 * Builds a Gson in which five list types from the video-list JSON model are read through
 * GsonTypeDeserializer, so each of those fields accepts either a JSON array or a single JSON
 * object. Each step pairs a deserializer for one element class with the exact parameterized List
 * type that Gson will look up when it meets a field of that type.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.VideoGroup;

public class OntvVideoGson {
    /**
     * Returns a new Gson on every call; no instance is cached here.
     */
    public static Gson create() {
        GsonTypeDeserializer<MultimediaRecord.GroupList.Group> groupListGroupGsonTypeDeserializer =
                new GsonTypeDeserializer<>(MultimediaRecord.GroupList.Group.class);
        // The anonymous TypeToken subclass captures the full generic type List<Group>. A
        // registration under raw List or under Group.class would not match fields declared as
        // List<Group>.
        Type groupListGroupType = new TypeToken<List<MultimediaRecord.GroupList.Group>>() {
        }.getType();

        GsonTypeDeserializer<MultimediaRecord.ThumbnailUrlList.Url> thumbnailUrlListUrlGsonTypeDeserializer =
                new GsonTypeDeserializer<>(MultimediaRecord.ThumbnailUrlList.Url.class);
        Type thumbnailUrlListUrlType = new TypeToken<List<MultimediaRecord.ThumbnailUrlList.Url>>() {
        }.getType();

        GsonTypeDeserializer<MultimediaRecord.OriginalFileList.OriginalFile> originalFileListOriginalFileGsonTypeDeserializer =
                new GsonTypeDeserializer<>(MultimediaRecord.OriginalFileList.OriginalFile.class);
        Type originalFileListOriginalFileType = new TypeToken<List<MultimediaRecord.OriginalFileList.OriginalFile>>() {
        }.getType();

        GsonTypeDeserializer<VideoGroup.MultiMediaRecordList.Video> videoListVideoGsonTypeDeserializer =
                new GsonTypeDeserializer<>(VideoGroup.MultiMediaRecordList.Video.class);
        Type videoListVideoType = new TypeToken<List<VideoGroup.MultiMediaRecordList.Video>>() {
        }.getType();

        GsonTypeDeserializer<MultimediaRecord.KeywordList.Keyword> keywordListKeywordGsonTypeDeserializer =
                new GsonTypeDeserializer<>(MultimediaRecord.KeywordList.Keyword.class);
        Type keywordListKeywordType = new TypeToken<List<MultimediaRecord.KeywordList.Keyword>>() {
        }.getType();

        // Registration is by exact type, so only fields declared with one of these five List types
        // get the custom reading. Other lists, such as List<String> or an ArrayList<Group> field,
        // keep Gson's default handling, which rejects a lone object where an array is expected.
        return new GsonBuilder()
                .registerTypeAdapter(groupListGroupType, groupListGroupGsonTypeDeserializer)
                .registerTypeAdapter(thumbnailUrlListUrlType, thumbnailUrlListUrlGsonTypeDeserializer)
                .registerTypeAdapter(originalFileListOriginalFileType, originalFileListOriginalFileGsonTypeDeserializer)
                .registerTypeAdapter(videoListVideoType, videoListVideoGsonTypeDeserializer)
                .registerTypeAdapter(keywordListKeywordType, keywordListKeywordGsonTypeDeserializer)
                .create();
    }
}
