/*
 * Configures an AuthenticatedWeatherLayer for several coverages at once. The constructor values
 * are returned through the inherited hooks, with workspace as description, style as username and
 * filter as password, and the coverage names are joined into one layer name.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;
import java.util.List;

public class MultiLayerWmsLayer extends AuthenticatedWeatherLayer {
    private final String filter;
    private final String style;
    private final String workspace;
    private final List<String> layerList;

    public MultiLayerWmsLayer(String filter, String style, String workspace, List<String> coverageNameList) {
        this.filter = filter;
        this.style = style;
        this.workspace = workspace;
        this.layerList = coverageNameList;
    }

    @Override
    protected String getDescription() {
        return workspace;
    }

    @Override
    protected String getLayerName() {
        // A null or empty list gives null. Otherwise names are joined with commas and no trailing
        // comma; for example, [a, b, c] gives "a,b,c".
        if (layerList == null || layerList.size() < 1) {
            return null;
        }

        StringBuilder layerNames = new StringBuilder();
        for (int i= 0; i < layerList.size(); i++) {
            layerNames.append(layerList.get(i));
            if (i != layerList.size() -1) {
                layerNames.append(",");
            }
        }
        return layerNames.toString();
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
    public int getLayerType() {
        return  4;
    }

    /**
     * The title hook returns a fixed GeoServer address passed through GeoserverDomain.url.
     */
    @Override
    protected String getTitle() {
        return GeoserverDomain.url("http://geo.mapservice.example/geoserver");
    }

    @Override
    public int getZIndex() {
        return 20;
    }
}
