/*
 * Gson model for one audio item: a location string and a language string, each tied to its JSON
 * key by @SerializedName and marked @Expose so a Gson that only handles exposed fields still reads
 * and writes them.
 */
package oncc.packages.jsondata.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Audio {

    @SerializedName("audioLocation")
    @Expose
    private String audioLocation;
    @SerializedName("language")
    @Expose
    private String language;

    /**
     * Gson uses this no-argument constructor when creating instances before filling the fields.
     */
    public Audio() {
    }

    public Audio(String audioLocation, String language) {
        this.audioLocation = audioLocation;
        this.language = language;
    }

    public String getAudioLocation() {
        return audioLocation;
    }

    public void setAudioLocation(String audioLocation) {
        this.audioLocation = audioLocation;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
