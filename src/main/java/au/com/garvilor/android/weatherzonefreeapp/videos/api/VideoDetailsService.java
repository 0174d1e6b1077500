/*
 * Supplies a Retrofit call for a playlist selected by a keys string.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos.api;

import retrofit2.Call;

public interface VideoDetailsService {
    Call<PlaylistResponse> getPlaylist(String keys);
}
