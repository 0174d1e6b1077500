package au.com.garvilor.mobilegisview;

/**
 * Wrapper for the WMS product, including sources and parameter customisations.
 */
public class WmsLayer extends AnimatedSatelliteLayer {
    /**
     * This is the product name until setLayerName replaces it; getProductName returns it
     * unchanged.
     */
    private String layerName = "meteosat:msg_ir108";
    /**
     * Returned as the z-index by getZIndex; it stays 0 until setOpacity10 is called.
     */
    private int opacity = 0;
    /**
     * Service name reported by getServiceName.
     */
    private static String SERVICE_TYPE = "wms";

    public WmsLayer() {
        super();
    }

    @Override
    String getServiceName() {
        return SERVICE_TYPE;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setOpacity10(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public int getZIndex() {
        return opacity;
    }

    @Override
    String getProductName() {
        return layerName;
    }

    @Override
    String getStyleName() {
        return "default";
    }

    @Override
    public int getLayerType() {
        return 24;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    boolean usesJpeg() {
        return true;
    }

}
