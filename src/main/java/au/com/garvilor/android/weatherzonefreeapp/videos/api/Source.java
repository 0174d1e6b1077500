package au.com.garvilor.android.weatherzonefreeapp.videos.api;

/**
 * Source relative to a Video.
 */
public class Source {

    /**
     * URL of one image rendition. Video keeps these in posterSources and thumbnailSources.
     */
    String src;
}
