/*
 * Retrofit calls that fetch one video or one playlist for an account, sending the policy value in
 * the BCOV-Policy header with each request.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface BrightcovePlaybackApiService {

    /**
     * Argument order is account, policy, then video id, with the header between the two path
     * values.
     */
    @GET("accounts/{account_id}/videos/{video_id}")
    Call<Video> getVideo(@Path("account_id") String accountId,
                         @Header("BCOV-Policy") String policy,
                         @Path("video_id") String videoId);

    @GET("accounts/{account_id}/playlists/{playlist_id}")
    Call<PlaylistResponse> getPlaylist(@Path("account_id") String accountId,
                                       @Header("BCOV-Policy") String policy,
                                       @Path("playlist_id") String playlistId);
}
