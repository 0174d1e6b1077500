package au.com.garvilor.mobilegisview.model2;

import java.util.List;

/**
 * A GeoJSON feature collection as a geoserver lists the granules of a coverage (Gson).
 */
public class FeatureCollectionResponse {
    private List<Features> features;

    public List<Features> getFeatures() {
        return features;
    }
}
