/*
 * Data holder for one video's metadata, filled by Gson, as the SerializedName mapping shows.
 * Callers read it through the getters. getPublishedAt returns the publish time as text from
 * DateFormatter, while getPublishedDateTime returns the raw DateTime.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos.api;

import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Video {

    /**
     * Read from the JSON key published_at; no other field carries a SerializedName mapping.
     */
    @SerializedName("published_at")
    DateTime publishedAt;
    DateTime updatedAt;
    DateTime createdAt;

    String name;
    String id;
    String accountId;
    String description;
    String longDescription;
    String referenceId;
    long duration;

    String thumbnail;
    String poster;

    VideoLink link;

    /**
     * The lists start empty, so they are non-null when nothing replaces them.
     */
    List<Source> posterSources = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    List<CuePoint> cuePoints = new ArrayList<>();
    List<VideoSource> sources = new ArrayList<>();
    List<Source> thumbnailSources = new ArrayList<>();

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getPublishedAt() {
        return DateFormatter.formatDateTime(publishedAt);
    }

    public DateTime getPublishedDateTime() {
        return publishedAt;
    }

    public List<String> getTags(){
        return tags;
    }

    /**
     * Prints every field. Poster and thumbnail sources, cue points and the link show the default
     * Object form because Source, CuePoint and VideoLink define no toString, while sources print
     * through VideoSource.toString.
     */
    @Override
    public String toString() {
        return "Video{" +
                "description='" + description + '\'' +
                ", posterSources=" + posterSources +
                ", tags=" + tags +
                ", cuePoints=" + cuePoints +
                ", accountId='" + accountId + '\'' +
                ", sources=" + sources +
                ", name='" + name + '\'' +
                ", referenceId='" + referenceId + '\'' +
                ", longDescription='" + longDescription + '\'' +
                ", duration=" + duration +
                ", publishedAt=" + publishedAt +
                ", updatedAt=" + updatedAt +
                ", thumbnail='" + thumbnail + '\'' +
                ", poster='" + poster + '\'' +
                ", link=" + link +
                ", id='" + id + '\'' +
                ", thumbnailSources=" + thumbnailSources +
                ", createdAt=" + createdAt +
                '}';
    }
}
