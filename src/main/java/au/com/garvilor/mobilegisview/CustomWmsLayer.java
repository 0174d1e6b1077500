/*
 * Configures an AnimatedFloodsVisWxLayer from four constructor strings, each returned unchanged
 * through one inherited hook: baseUrl as the username, layerName as the password, styleName as the
 * coverage code and filter as the region name.
 */
package au.com.garvilor.mobilegisview;

public class CustomWmsLayer extends AnimatedFloodsVisWxLayer {
    private final String baseUrl;
    private final String layerName;
    private final String styleName;
    private final String filter;

    public CustomWmsLayer(String baseUrl, String layerName, String styleName, String filter) {
        this.baseUrl = baseUrl;
        this.layerName = layerName;
        this.styleName = styleName;
        this.filter = filter;
    }

    @Override
    protected String getRegionName() {
        return filter;
    }

    @Override
    protected String getCoverageCode() {
        return styleName;
    }

    @Override
    protected String getPassword() {
        return layerName;
    }

    @Override
    protected String getUsername() {
        return baseUrl;
    }

    @Override
    public int getLayerType() {
        return 12;
    }

    /**
     * No code is reported, and the z-index is fixed at 0 regardless of any other setting.
     */
    @Override
    public String getCode() {
        return null;
    }

    @Override
    public int getZIndex() {
        return 0;
    }
}
