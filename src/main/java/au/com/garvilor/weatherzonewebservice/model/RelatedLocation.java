package au.com.garvilor.weatherzonewebservice.model;

/**
 * A block of a weather response that belongs to a location of its own (the district of a district forecast, the
 * station of an observation, ...). LocalWeather picks one of them by LocationType.
 */
public interface RelatedLocation {

    enum LocationType {
        CONDITIONS, DISTRICT_FORECAST, LOCAL_FORECAST, IMAGES, PART_DAY_FORECAST
    }

    Location getRelatedLocation();
}
