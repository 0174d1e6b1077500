/*
 * Plain holder for a video link's URL and its text.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos.api;

public class VideoLink {
    String url;
    String text;
}
