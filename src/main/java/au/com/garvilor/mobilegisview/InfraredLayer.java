/*
 * Animated infrared satellite layer whose frame times come from a metadata endpoint and whose
 * tiles are fetched by URL. getTimestampUrl names the metadata JSON, and parseTimestamps turns its
 * timestamp list into UTC dates. createTileProvider builds a 512-pixel URL provider per date that
 * formats the date into each tile request.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfraredLayer extends AnimatedCustomTimestampLayer {
    /**
     * Returned by getZIndex; nothing in this class changes it from 0.
     */
    private int opacity = 0;
    private DateFormat timestampFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    private DateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    {
        // Both formats write a literal Z, so they are pinned to UTC; in the device's default zone
        // the stamps would be off by the local offset.
        timestampFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
        requestFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String baseUrl = "https://gs.maptiles.example";

    private List<Date> parseTimestampList(String jsonResponse)throws Exception{
        List<Date> result = new ArrayList<Date>();

        JSONObject jObject = new JSONObject(jsonResponse);
        JSONObject parameterValues = jObject.getJSONObject("parameterValues");
        JSONArray timestamps = parameterValues.getJSONArray("timestamp");
        // Expects an object whose parameterValues.timestamp is an array of strings; a missing key
        // throws, while an entry that fails to parse is logged and skipped, so the list can be
        // shorter than the array.
        for (int r = 0; r < timestamps.length(); r++) {
            String inputTimestamp = timestamps.getString(r);
            try {
                Date parsedDate = timestampFormat3.parse(inputTimestamp);
                result.add(parsedDate);
            }
            catch(ParseException ex){
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Synchronized because requestFormat is a SimpleDateFormat shared by all tile threads. The
     * path puts zoom, then y, then x; e.g. x=3, y=5, zoom=4 gives
     * .../web-mercator-512/4/5/3/infrared/satellite-infrared/png8?timestamp=...
     */
    private synchronized String buildTileUrl(int x, int y, int zoom, String product, String layer, String format, Date date){
        String URLString = String.format(Locale.US, "/cog-server/api/goes16/%s/tile/web-mercator-512/%d/%d/%d/%s/%s?timestamp=%s", product, zoom, y, x, layer, format, requestFormat.format(date));
        return GeoserverDomain.url(baseUrl + URLString);
    }

    @Override
    protected TileProvider createTileProvider(final Date date) {

        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String URLString = buildTileUrl(x,y,zoom,"infrared", "satellite-infrared","png8",date);
                try
                {
                    return new URL(URLString);
                }
                catch (MalformedURLException mu)
                {
                    mu.printStackTrace();
                    // A null URL leaves this tile position empty instead of failing the whole
                    // provider.
                    return null;
                }
            }
        };
    }

    @Override
    public int getZIndex() {
        return opacity;
    }

    @Override
    protected String getTimestampUrl() {
        return GeoserverDomain.url("https://gs.maptiles.example/cog-server/api/goes16/infrared/metadata");
    }

    @Override
    protected List<Date> parseTimestamps(String jsonResponse){
        List<Date> result = new ArrayList<Date>();
        // Any failure in parseTimestampList, such as malformed JSON, yields an empty list rather
        // than a partial one.
        try{
            result = parseTimestampList(jsonResponse);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public int getLayerType() {
        return 22;
    }

    @Override
    public String getCode() {
        return null;
    }
}
