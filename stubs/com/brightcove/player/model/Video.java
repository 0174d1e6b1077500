/* STAND-IN for the video SDK's video (the SDK is not served): what the catalog found for an id, and the source the view plays. */
package com.brightcove.player.model;

public class Video {
    private final String id;
    private final String sourceUrl;

    public Video(String id, String sourceUrl) {
        this.id = id;
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
