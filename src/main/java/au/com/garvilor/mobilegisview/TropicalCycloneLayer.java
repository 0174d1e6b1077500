/*
 * Configures an AuthenticatedWeatherLayer for one fixed layer name on the GeoServer domain. style
 * is returned as the username and filter as the password, the description is fixed, and the value
 * stored through setOpacity4 is reported as the z-index.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

public class TropicalCycloneLayer extends AuthenticatedWeatherLayer {
    private final String filter;
    private final String style;
    private int opacity;

    public TropicalCycloneLayer(String filter, String style) {
        this.filter = filter;
        this.style = style;
    }

    @Override
    protected String getTitle() {
        // The domain is read again on each call.
        return GeoserverDomain.url("http://" + GeoserverDomain.geoserverDomain());
    }

    @Override
    public int getZIndex() {
        return opacity;
    }

    @Override
    protected String getUsername() {
        return style;
    }

    @Override
    protected String getPassword() {
        return filter;
    }

    @Override
    protected String getDescription() {
        return "external";
    }

    @Override
    protected String getLayerName() { return "wz:tropical_cyclones_bom"; }

    public void setOpacity4(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public int getLayerType() {
        return 3;
    }
}
