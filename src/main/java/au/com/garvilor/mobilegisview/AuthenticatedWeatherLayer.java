/*
 * Fetches WMS map tiles over HTTP with Basic authentication; subclasses supply the user name and
 * password. The constructor builds one OkHttp client whose authenticator answers auth challenges.
 * Each WmsTileProvider from getTileProvider builds its base URL from the layer's title and
 * description and sends tile requests through that shared client. It attaches the Authorization
 * header up front when both credentials are set. A 200 reply becomes a 512-pixel tile, any other
 * status becomes no tile, and an exception becomes null.
 */
package au.com.garvilor.mobilegisview;

import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.IOException;
import java.util.Date;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;

/**
 * Wrapper for a WMS product with authentication headers.
 */
public abstract class AuthenticatedWeatherLayer extends WmsTileOverlayLayer {
    /**
     * Shared by every tile provider this layer creates, so connections and the authenticator are
     * reused across tiles.
     */
    protected final OkHttpClient client;

    /**
     * Builds the Basic Authorization value from the two abstract credential getters; getTile and
     * the authenticator both call it, so the header the authenticator compares against is built
     * the same way as the one getTile sends.
     */
    private String buildCredentials()
    {
        return Credentials.basic(getPassword(), getUsername());
    }

    private Authenticator createAuthenticator()
    {
        return new Authenticator() {
            // Counts the given response plus each earlier one in its priorResponse chain; e.g. a
            // reply to the second retry has two priors and gives 3.
            private int countPriorResponses(Response response)
            {
                int count = 1;

                for(;;)
                {
                    response = response.priorResponse();
                    if(response == null)
                        break;
                    count++;
                }

                return count;
            }

            @Override
            public Request authenticate(Route route, Response response) throws IOException {

                // Returning null makes OkHttp stop retrying and hand back the challenge response,
                // here once the chain holds three responses.
                if(countPriorResponses(response) >= 3)
                    return null;

                // If we already failed with these credentials, don't retry.
                String credentials = buildCredentials();
                if (credentials.equals(response.request().header("Authorization")))
                {
                    return null;
                }

                return response.request().newBuilder()
                        .header("Authorization", credentials)
                        .build();
            }
        };
    }

    public AuthenticatedWeatherLayer()
    {
        super();
        this.client = new OkHttpClient.Builder().authenticator(createAuthenticator()).build();
    }

    @Override
    protected TileProvider getTileProvider() {

        return new WmsTileProvider();
    }

    /**
     * Requests each tile from the WMS endpoint.
     */
    class WmsTileProvider implements TileProvider {
        /**
         * Evaluated once when the provider is built, so later title or description changes only
         * apply to providers made afterwards.
         */
        final String baseUrl = getTitle() + "/" + getDescription() + "/wms?";

        public WmsTileProvider() {
            super();
        }

        @Override
        public Tile getTile(int x, int y, int zoom) {
            Request request = null;

            // Only send the Authorization header when both credentials are present.
            if(TextUtils.isEmpty(getPassword()) || TextUtils.isEmpty(getUsername()))
            {
                request = new Request.Builder()
                        .url(buildTileUrl(baseUrl, x, y, zoom))
                        .build();
            }
            else{
                request = new Request.Builder()
                        .url(buildTileUrl(baseUrl, x, y, zoom))
                        .header("Authorization", buildCredentials())
                        .build();
            }

            try {
                Response response = client.newCall(request).execute();

                ResponseBody body = response.body();
                if(response.code() == 200) {
                    // body.bytes() reads the whole image and closes the body; the tile is declared
                    // as 512 by 512.
                    return new Tile(512, 512, body.bytes());
                }
                else {
                    response.close();
                    // NO_TILE tells the map there is no image at this position, unlike the null
                    // returned on an exception.
                    return TileProvider.NO_TILE;
                }
            }
            catch (Exception err)
            {
                // Network and read failures return null so the map requests the tile again later,
                // and one failed tile does not stop the others.
                err.printStackTrace();
                return null;
            }
        }
    }

    /**
     * An empty or null value from either getter makes getTile send requests without an
     * Authorization header.
     */
    protected abstract String getUsername();

    protected abstract String getPassword();

    @Override
    public void preload(boolean reload, GoogleMap map, Date animationTime) {
        /* Preloading is disabled for this layer. */
    }
}
