package au.com.garvilor.mobilegisview;

/**
 * Wrapper for the satellite product, including sources and parameter customisations.
 */
public class SatelliteLayer extends AnimatedSatelliteLayer {
    /**
     * Empty until setLayerName is called; getProductName returns it as is.
     */
    private String layerName = "";
    /**
     * Returned as the z-index by getZIndex; it stays 0 until setOpacity11 is called.
     */
    private int opacity = 0;


    /**
     * Configure the layer name for a given cloud/satellite product.
     * @param layerName Cloud product name.
     */
    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Configure the opacity for cloud tiles.
     * @param opacity Opacity level.
     */
    public void setOpacity11(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public int getLayerType() {
        // Only the exact name "IR" gives type 5; every other name, including the empty default,
        // gives 6.
        if("IR".equals(layerName)){
            return 5;
        }
        else{
            return 6;
        }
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
    String getServiceName() {
        return "satellite";
    }

    @Override
    String getStyleName() {
        return "default";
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
