package au.com.garvilor.mobilegisview;

/**
 * Wrapper for the radarOverlay product, including sources and parameter customisations.
 */
public class RadarOverlayLayer extends AnimatedRadarLayer {
    /**
     * Returned as the z-index by getZIndex; it stays 0 until setOpacity8 is called.
     */
    private int opacity = 0;

    public RadarOverlayLayer(String layerName) {
        super(layerName);
    }

    public void setOpacity8(int opacity) {
        this.opacity = opacity;
    }

    @Override
    String getProductName() {
        // Uses the same product name as the radar layer; this class is told apart by layer type
        // 11.
        return "radar";
    }

    @Override
    public int getZIndex() {
        return opacity;
    }

    @Override
    public int getLayerType() {
        return 11;
    }

    @Override
    public String getCode() {
        return null;
    }
}
