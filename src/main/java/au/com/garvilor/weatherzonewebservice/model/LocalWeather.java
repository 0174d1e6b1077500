/*
 * Holds the weather data for one location, with some JSON keys mapped through Gson annotations,
 * and derives views from that data for display, widgets and ad requests. Icon and background
 * lookups try the first part-day forecast first. They fall back to the first local forecast day,
 * treating a missing list or a resource id of 0 as the signal to move on. attachDistrictForecasts
 * must run after both district and local forecasts are set, so that each local day carries its
 * matching district entry. Ad targeting flattens the first observation and one or all local
 * forecast days into a string map. The object moves between Android components as a Parcelable,
 * and writeToParcel and the Parcel constructor share one fixed field order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.garvilor.weatherzonewebservice.model.animator.Animator;

import app.api.params.FilenameUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

/**
 * A LocalWeather is itself a Location and also acts as its own RelatedLocation, so it can be
 * passed wherever either is expected.
 */
public class LocalWeather extends Location implements RelatedLocation, Parcelable {
    /**
     * Written to the parcel between moon and snow, so its slot must stay in that position in both
     * parcel methods.
     */
    private String tag;
    Warnings warnings;
    /**
     * Starts as an empty list under the no-arg constructor, so getConditions(0) returns null
     * instead of failing when nothing was set. Index 0 is treated as the current observation by ad
     * targeting and by the CONDITIONS related-location lookup.
     */
    List<Condition> conditions = new ArrayList<>();
    DistrictForecasts districtForecasts;
    LocalForecasts localForecasts;
    PartDayForecasts partDayForecasts;
    DailyExtremes dailyExtremes;
    DailyObservations dailyObservations;
    /**
     * Entries are consumed in order by getRainfallLastHourArray, which treats each one as the step
     * after the previous one.
     */
    @SerializedName("historical_observation")
    List<Condition> historicalObservations;
    List<Images> images = new ArrayList<>();
    /**
     * Source of the district code: getDistrictCode reads the code of this object's related
     * location, not that of districtForecasts.
     */
    RainForecasts forecastRainDates ;
    RainfallForecasts rainfallForecasts;
    @SerializedName("wave_model")
    Waves wavesModel;
    Tides tides;
    List<Script> scripts = new ArrayList<>();
    Animator animator;
    Almanac almanac;
    MarineForecast marineForecast;
    Moon moon;
    Snow snow;
    @SerializedName("climate_data")
    ClimateData climateData;
    @SerializedName("aggregated_daily_observations")
    AggregatedDailyObservations aggregatedDailyObservations;
    List<Country> province;
    List<NewsItem> newsItems;
    ObsWaves obsWaves;
    ObsTides obsTides;
    CurrentForecasts forecastCurrents;
    ObsCurrent obsCurrents;
    AirQuality latestAirQuality;

    public LocalWeather(){
        super();
    }

    public List<Country> getProvince() {
        return province;
    }

    public void setProvince(List<Country> province) {
        this.province = province;
    }

    public AggregatedDailyObservations getAggregatedDailyObservations() {
        return aggregatedDailyObservations;
    }

    public void setAggregatedDailyObservations(AggregatedDailyObservations aggregatedDailyObservations) {
        this.aggregatedDailyObservations = aggregatedDailyObservations;
    }

    /**
     * Links each local forecast day to the district forecast for the same period by setting
     * Forecast.districtForecast in place. Call it once both forecast sets are present; until then,
     * local days keep whatever district entry they had.
     */
    public void attachDistrictForecasts(){

        // Both containers are needed, and their list getters can still return null, hence the
        // second check below.
        if(districtForecasts != null && localForecasts != null){
            List<DistrictForecast> districtForecastList = getDistrictForecastsList();
            List<Forecast> localForecastList = getLocalForecastsList();

            if(districtForecastList != null && localForecastList != null) {
                //Put the District Data into the Local Forecast
                for(DistrictForecast districtForecast: districtForecastList){
                    for(Forecast localForecast: localForecastList){
                        //matching on period is called "periodName" in the DistrictForecast and
                        // "dayName" in Forecast
                        if(districtForecast.periodName != null && districtForecast.periodName.toUpperCase(Locale.US).equals(localForecast.dayName.toUpperCase(Locale.US))){
                            // The match ignores case through Locale.US uppercasing, so a period of
                            // "monday" matches a day of "Monday". If two district entries match
                            // one day, the later one wins, and one district entry can attach to
                            // several local days.
                            localForecast.districtForecast = districtForecast;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a content URL from the state, the district code and the town name. It returns null
     * unless the name, the state and a district related location with a non-empty code are all
     * present.
     */
    public String getAdContentUrl() {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(state) && districtForecasts != null) {
            Location districtRelatedLocation = districtForecasts.getRelatedLocation();
            if (districtRelatedLocation != null && !TextUtils.isEmpty(districtRelatedLocation.code)) {
                // Each part is lowercased with Locale.US, and single spaces in the district code
                // and name become hyphens. State "NSW", code "North Coast" and name "Port Town"
                // give the host prefix followed by /nsw/north-coast/port-town.
                return "http://m.forecasts.example" +
                        "/" + state.toLowerCase(Locale.US) +
                        "/" + districtRelatedLocation.code.toLowerCase(Locale.US).replace(" ", "-") +
                        "/" + name.toLowerCase(Locale.US).replace(" ", "-");
            }
        }
        // Null means one of the required parts is missing or empty.
        return null;
    }

    /**
     * Get Map of strings for Ad targeting
     *
     * @param includeLocation true to include the location, town, district et al
     * @param includeConditions true to include current conditions
     * @param includeForecasts true to include Localforecasts
     * @param includeAllForecastDays true to include every local forecast day instead of only the first
     * @return {@link Map}
     */
    public Map<String, String> getAdTargeting(boolean includeLocation, boolean includeConditions, boolean includeForecasts, boolean includeAllForecastDays) {
        // A key is added only when its source value is non-null (and, for most strings,
        // non-empty), so callers must expect any key to be absent. A call with every flag false
        // returns an empty map.
        Map<String, String>adParams = new HashMap<>();
        if (includeLocation) {
            String localTown = name;
            String localState = state;
            String localDistrict = null;
            String localPcode = postcode;
            // The district comes from the rain-forecast block's related location, unlike
            // getAdContentUrl, which uses districtForecasts.
            if (forecastRainDates != null) {
                localDistrict = getDistrictCode();
            }
            if (localTown != null) {
                // toLowerCase() without an argument uses the device default locale, unlike the
                // Locale.US calls elsewhere in this class.
                localTown = localTown.toLowerCase();
                adParams.put("town", localTown);
            }

            if (localState != null) {
                localState = localState.toLowerCase();
                adParams.put("state", localState);
            }

            if (localDistrict != null) {
                localDistrict = localDistrict.toLowerCase();
                adParams.put("district", localDistrict);
            }

            if (localPcode != null) {
                // The postcode goes in unchanged, with no lowercasing.
                adParams.put("pcode", localPcode);
            }
        }


        if (includeConditions) {
            // Only the first observation is used; a null or empty conditions list skips this whole
            // block.
            Condition localConditions = getConditions(0);
            if (localConditions != null) {
                Double localTemp = localConditions.temperature;
                Double localFeelsLike = localConditions.feelsLike;
                Double localRain = localConditions.rainfallSince9am;
                Integer localHumidity = localConditions.relativeHumidity;
                Integer localWind = localConditions.windSpeed;

                if (localTemp != null) {
                    // Math.round on a Double rounds half up to a long, so 23.5 gives "24" and -2.5
                    // gives "-2".
                    adParams.put("temp", String.valueOf(Math.round(localTemp)));
                }

                if (localFeelsLike != null) {
                    adParams.put("feels_like", String.valueOf(Math.round(localFeelsLike)));
                }

                if (localRain != null) {
                    // Rain is rounded up, so any trace counts: 0.2 gives "1" and 0.0 gives "0".
                    adParams.put("rain", String.valueOf((int)Math.ceil(localRain)));
                }

                if (localHumidity != null){
                    adParams.put("humidity", String.valueOf(localHumidity));
                }

                if (localHumidity != null){
                    // The band comes from getHumidityBand, so a humidity of 60 adds "high".
                    adParams.put("humidityband", getHumidityBand(localHumidity));
                }

                if (localWind != null) {
                    adParams.put("wind", String.valueOf(localWind));
                }
            }
        }

        if (latestAirQuality != null){

        }

        if (includeForecasts) {
            // By default only the first day is sent; with includeAllForecastDays, every entry in
            // the local forecast list is sent, and zero days are sent when there are no local
            // forecasts.
            int forecastCount = 1;

            if (includeAllForecastDays) {
                forecastCount = getLocalForecastCount();
            }

            for (int i = 0; i < forecastCount; i++) {
                // Day 0 keys carry no suffix and later days append their index. Day 0's maximum is
                // therefore forecast_max, and day 2's is forecast_max2.
                String dayNumber = i == 0 ? "" : String.valueOf(i);

                // getLocalForecast returns null past the end of the list, which skips that day
                // rather than failing.
                Forecast localForecast = getLocalForecast(i);
                if (localForecast != null) {
                    Integer localMax = localForecast.max;
                    Integer localMin = localForecast.min;
                    String localForecastIcon = localForecast.iconPhrase;
                    String localForecastUV = localForecast.uvText;
                    String localForecastPollen = localForecast.pollenText;
                    String localForecastFire = null;

                    // The fire rating is optional; without a fireDangerRating object, no fire key
                    // is added.
                    if (localForecast.fireDangerRating != null) {
                        localForecastFire = localForecast.fireDangerRating.rating;
                    }

                    // The condition and temperature-band strings are added exactly as Forecast
                    // returns them, with no lowercasing or whitespace removal.
                    String localForecastConditions = localForecast.getAdTargetingForecast();
                    String localForecastTempBand = localForecast.getAdTargetingTempBand();

                    if (localMax != null) {
                        String fieldName = "forecast_max";
                        fieldName += dayNumber;
                        adParams.put(fieldName, String.valueOf(localMax));
                    }

                    if (localMin != null) {
                        String fieldName = "forecast_min";
                        fieldName += dayNumber;
                        adParams.put(fieldName, String.valueOf(localMin));
                    }

                    if (!TextUtils.isEmpty(localForecastIcon)) {
                        String fieldName = "forecast";
                        fieldName += dayNumber;
                        // The icon phrase is passed through FilenameUtils.removeExtension, then
                        // has every space removed and is lowercased.
                        localForecastIcon = FilenameUtils.removeExtension(localForecastIcon);
                        localForecastIcon = localForecastIcon.replace(" ", "");
                        localForecastIcon = localForecastIcon.toLowerCase();
                        adParams.put(fieldName, localForecastIcon);
                    }

                    if (!TextUtils.isEmpty(localForecastUV)) {
                        String fieldName = "uv";
                        fieldName += dayNumber;
                        localForecastUV = localForecastUV.toLowerCase();
                        adParams.put(fieldName, localForecastUV);
                    }

                    if (!TextUtils.isEmpty(localForecastPollen)) {
                        String fieldName = "pollen";
                        fieldName += dayNumber;
                        localForecastPollen = localForecastPollen.toLowerCase();
                        // Unlike the icon, pollen text loses every kind of whitespace, not only
                        // spaces.
                        localForecastPollen = localForecastPollen.replaceAll("\\s+", ""); //regex for any whitespace
                        adParams.put(fieldName, localForecastPollen);
                    }

                    if (localForecastFire != null && !TextUtils.isEmpty(localForecastFire)) {
                        String fieldName = "fire";
                        fieldName += dayNumber;
                        localForecastFire = localForecastFire.toLowerCase();
                        adParams.put(fieldName, localForecastFire);
                    }

                    if (!TextUtils.isEmpty(localForecastConditions)) {
                        String fieldName = "conditions";
                        fieldName += dayNumber;
                        adParams.put(fieldName, localForecastConditions);
                    }

                    if (!TextUtils.isEmpty(localForecastTempBand)) {
                        String fieldName = "tempband";
                        fieldName += dayNumber;
                        adParams.put(fieldName, localForecastTempBand);
                    }

                    if(!TextUtils.isEmpty(localForecast.airQualityRating)){

                    }
                }
            }
        }
        // The map is newly built on each call, so callers can change it without affecting this
        // object.
        return adParams;
    }

    /**
     * Returning this lets the CONDITIONS-style lookups treat a LocalWeather like any other
     * related-location source.
     */
    @Override
    public Location getRelatedLocation() {
        return this;
    }

    public List<Condition> getConditionsList() {
        return conditions;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions){
        this.conditions = conditions;
    }

    /**
     * Null when localForecasts is absent; getLocalForecast and getLocalForecastCount both guard
     * against this.
     */
    public List<Forecast> getLocalForecastsList(){
        return localForecasts != null ? localForecasts.getForecasts() : null;
    }

    /**
     * Returns the entry at offset, or null when the list is missing or too short; offset 3 on a
     * three-item list gives null.
     */
    public Forecast getLocalForecast(int offset) {
        List<Forecast> localForecastList = getLocalForecastsList();
        if(localForecastList != null &&
                localForecastList.size() > offset){
            return localForecastList.get(offset);
        }
        return null;
    }

    /**
     * Zero covers both a missing container and a missing list, which makes hasLocalForecasts
     * false.
     */
    public int getLocalForecastCount() {
        if (localForecasts != null && localForecasts.getForecasts() != null) {
            return localForecasts.getForecasts().size();
        }
        return 0;
    }

    public LocalForecasts getLocalForecasts() {
        return localForecasts;
    }

    public void setLocalForecasts(LocalForecasts localForecasts) {
        this.localForecasts = localForecasts;
    }

    public List<NewsItem> getNews() {
        return newsItems;
    }

    public void setNews(List<NewsItem> newsList) {
        this.newsItems = newsList;
    }

    public ObsWaves getObsWaves() { return obsWaves; }

    public ObsTides getObsTides() { return obsTides; }


    public CurrentForecasts getForecastCurrents() { return forecastCurrents; }

    public void setForecastCurrents(CurrentForecasts currentForecasts) {
        this.forecastCurrents = currentForecasts;
    }

    public ObsCurrent getObsCurrents() { return obsCurrents; }

    public void setObsCurrents(ObsCurrent obsCurrents) {
        this.obsCurrents = obsCurrents;
    }

    public AirQuality getLatestAirQuality() { return latestAirQuality; }

    public void setLatestAirQuality(AirQuality latestAirQuality) {
        this.latestAirQuality = latestAirQuality;
    }

    /**
     * Prefers the first part-day forecast, then the first local day, and falls back to "sunny"
     * when neither exists.
     */
    public String getBackgroundConditions(){
        if(hasPointForecasts()) {
            return getCurrentPointForecast().getBackgroundConditions();
        } else if(hasLocalForecasts()){
            return localForecasts.getForecasts().get(0).getBackgroundConditions();
        }
        return "sunny";
    }

    /**
     * A resource id of 0 counts as no icon, so the lookup falls through from the current part-day
     * forecast to the first local forecast day and finally to null.
     */
    public Integer getCurrentLargeIcon(Context context, boolean isWidget) {
        PointForecast current = getCurrentPointForecast();
        if(current != null) {
            Integer icon = current.getLargeIconResource(context, isWidget);
            if (icon != 0) {
                return icon;
            }
        }

        Forecast forecast = getLocalForecast(0);
        if(forecast != null) {
            Integer icon = forecast.getLargeIconResource(context, isWidget);
            if (icon != 0) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Unlike getCurrentLargeIcon, this looks only at the first local forecast day and never at
     * part-day forecasts.
     */
    public Integer getWidgetLargeIcon(Context context, boolean isWidget){
        Forecast current = getLocalForecast(0);
        if(current != null) {
            Integer icon = current.getLargeIconResource(context, isWidget);
            if (icon != 0) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Same lookup as getWidgetLargeIcon, but it asks the forecast for its PDF icon resource.
     */
    public Integer getWidgetPDFLargeIcon(Context context, boolean isWidget){
        Forecast current = getLocalForecast(0);
        if(current != null) {
            Integer icon = current.getLargePDFIconResource(context, isWidget);
            if (icon != 0) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Same fallback order as getCurrentLargeIcon, using small icon resources.
     */
    public Integer getCurrentSmallIcon(Context context) {
        PointForecast current = getCurrentPointForecast();
        if(current != null) {
            Integer icon = current.getSmallIconResource(context);
            if (icon != 0) {
                return icon;
            }
        }

        Forecast forecast = getLocalForecast(0);
        if(forecast != null) {
            Integer icon = forecast.getSmallIconResource(context);
            if (icon != 0) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Picks the source for the given type, using the first item for the list-backed types, then
     * asks that source for its location. Types not handled by the switch, and null or empty
     * sources, give null.
     */
    public Location getRelatedLocation(RelatedLocation.LocationType locationType) {
        RelatedLocation relatedLocation = null;
        Location location = null;

        switch (locationType){
            case CONDITIONS:
                if(conditions != null && conditions.size() > 0){
                    relatedLocation = conditions.get(0);
                }
                break;
            case DISTRICT_FORECAST:
                relatedLocation = districtForecasts;
                break;
            case LOCAL_FORECAST:
                relatedLocation = localForecasts;
                break;
            case IMAGES:
                if(images != null && images.size() > 0){
                    relatedLocation = images.get(0);
                }
                break;
            case PART_DAY_FORECAST:
                relatedLocation = partDayForecasts;
                break;
        }

        if(relatedLocation!=null){
            location = relatedLocation.getRelatedLocation();
        }

        return location;
    }

    public Warnings getWarnings() {
        return warnings;
    }

    public Waves getWaves() {
        return wavesModel;
    }

    public boolean hasWavesData (){
        return wavesModel != null;
    }

    public Tides getTides(){
        return tides;
    }

    /**
     * Tides count as present only when there is at least one entry, not merely a Tides object.
     */
    public boolean hasTides(){
        return tides!= null && tides.getCount()>0;
    }

    public boolean hasRainfallForecast(){
        return rainfallForecasts!= null && rainfallForecasts.getCount()>0;
    }

    /**
     * Radar needs both an animator and a true isCurrent(), so an outdated animator hides radar.
     */
    public boolean hasRadar(){
        return animator != null && animator.isCurrent();
    }

    /**
     * History exists if any daily extreme has a value, a local time or a UTC time, or if daily
     * observations are present.
     */
    public boolean hasHistory(){
        boolean hasHistory = false;

        if(dailyExtremes!= null && dailyExtremes.getCount()>0){
            for(Extreme extreme:dailyExtremes.getExtremes()){
                if(extreme.getValue()!=null ||
                        extreme.getLocalTime()!=null ||
                        extreme.getUtcTime()!=null){
                    hasHistory = true;
                    break;
                }//if
            }//for
        }//if
        // Daily observations alone are enough when no extreme has any data.
        if(!hasHistory && !hasDailyObservations()) {
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * True whenever a marine forecast object exists, even with empty text; hasMarineForecast also
     * needs non-empty fullText.
     */
    public boolean hasTidesSummary(){
        return marineForecast != null;
    }

    public boolean hasMarineForecast(){
        return marineForecast != null && !TextUtils.isEmpty(marineForecast.fullText);
    }

    /**
     * Needs a positive count and a non-empty day list together, so a count without days still
     * gives false.
     */
    public boolean hasDailyObservations(){
        return dailyObservations != null && dailyObservations.getCount()>0 && dailyObservations.getDays() != null && !dailyObservations.getDays().isEmpty();
    }

    /**
     * Returns null when there are no rain forecasts or no related location.
     */
    public String getDistrictCode(){
        String code = null;
        if(forecastRainDates != null){
            Location location = forecastRainDates.getRelatedLocation();
            if(location != null){
                code = location.code;
            }
        }
        return code;
    }

    /**
     * This order is the parcel format: the Parcel constructor reads fields in exactly this
     * sequence after the Location part. Adding or moving a field must be mirrored there, or every
     * later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeParcelable(warnings, flags);
        // Lists are written with writeList and read back into new ArrayLists using the element
        // class's class loader.
        dest.writeList(conditions);
        dest.writeParcelable(districtForecasts, flags);
        dest.writeParcelable(localForecasts, flags);
        dest.writeParcelable(partDayForecasts, flags);
        dest.writeParcelable(dailyExtremes, flags);
        dest.writeParcelable(dailyObservations, flags);
        dest.writeList(historicalObservations);
        dest.writeList(images);
        dest.writeParcelable(forecastRainDates, flags);
        dest.writeParcelable(rainfallForecasts, flags);
        dest.writeParcelable(wavesModel, flags);
        dest.writeParcelable(tides, flags);
        dest.writeList(scripts);
        dest.writeParcelable(animator, flags);
        dest.writeParcelable(almanac, flags);
        dest.writeParcelable(marineForecast, flags);
        dest.writeParcelable(moon, flags);
        // The tag sits between moon and snow; the constructor reads it at the same point.
        dest.writeString(tag);
        dest.writeParcelable(snow, flags);
        dest.writeParcelable(climateData, flags);
        dest.writeParcelable(aggregatedDailyObservations, flags);
        dest.writeParcelable(obsWaves, flags);
        dest.writeParcelable(obsTides, flags);
        dest.writeParcelable(forecastCurrents, flags);
        dest.writeParcelable(obsCurrents, flags);
        dest.writeParcelable(latestAirQuality, flags);
    }

    /**
     * Zero declares that no special objects such as file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor, and
     * to size arrays of them.
     */
    public static final Creator<LocalWeather> CREATOR
            = new Creator<LocalWeather>() {
        @Override
        public LocalWeather createFromParcel(Parcel in) {
            return new LocalWeather(in);
        }

        @Override
        public LocalWeather[] newArray(int size) {
            return new LocalWeather[size];
        }
    };

    /**
     * Returns null for an index beyond the list or a null list; index 0 is the current
     * observation.
     */
    public Condition getConditions(int index){
        Condition retVal = null;
        if(conditions != null && conditions.size()>index){
            retVal = conditions.get(index);
        }
        return retVal;
    }

    /**
     * Must read in the same order writeToParcel writes; super(in) consumes the Location fields
     * first.
     */
    protected LocalWeather(Parcel in) {
        super(in);
        warnings = in.readParcelable(Warnings.class.getClassLoader());
        // Each list is created here before readList fills it, since readList adds into an existing
        // list.
        conditions = new ArrayList<>();
        in.readList(conditions, Condition.class.getClassLoader());
        districtForecasts = in.readParcelable(DistrictForecasts.class.getClassLoader());
        localForecasts = in.readParcelable(LocalForecasts.class.getClassLoader());
        partDayForecasts = in.readParcelable(PartDayForecasts.class.getClassLoader());
        dailyExtremes = in.readParcelable(DailyExtremes.class.getClassLoader());
        dailyObservations = in.readParcelable(DailyObservations.class.getClassLoader());
        historicalObservations = new ArrayList<>();
        in.readList(historicalObservations, Condition.class.getClassLoader());
        images = new ArrayList<>();
        in.readList(images, Images.class.getClassLoader());
        forecastRainDates = in.readParcelable(RainForecasts.class.getClassLoader());
        rainfallForecasts = in.readParcelable(RainfallForecast.class.getClassLoader());
        wavesModel = in.readParcelable(Waves.class.getClassLoader());
        tides = in.readParcelable(Tides.class.getClassLoader());
        scripts = new ArrayList<>();
        in.readList(scripts, Script.class.getClassLoader());
        animator = in.readParcelable(Animator.class.getClassLoader());
        almanac = in.readParcelable(Almanac.class.getClassLoader());
        marineForecast = in.readParcelable(MarineForecast.class.getClassLoader());
        moon = in.readParcelable(Moon.class.getClassLoader());
        // Read between moon and snow to match the write order.
        tag = in.readString();
        snow = in.readParcelable(Snow.class.getClassLoader());
        climateData = in.readParcelable(ClimateData.class.getClassLoader());
        aggregatedDailyObservations = in.readParcelable(AggregatedDailyObservations.class.getClassLoader());
        obsWaves = in.readParcelable(ObsWaves.class.getClassLoader());
        obsTides = in.readParcelable(ObsTides.class.getClassLoader());
        forecastCurrents = in.readParcelable(CurrentForecasts.class.getClassLoader());
        obsCurrents = in.readParcelable(ObsCurrent.class.getClassLoader());
        latestAirQuality = in.readParcelable(AirQuality.class.getClassLoader());
    }

    public Moon getMoon() {
        return moon;
    }

    public void setMoon(Moon moon) {
        this.moon = moon;
    }

    public void setMoonInfo(Moon moon) {
        this.moon = moon;
    }

    /**
     * A moon counts only when it has at least one phase.
     */
    public boolean hasMoon(){
        return  (moon != null && moon.phases != null && moon.phases.size() > 0);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public PartDayForecasts getPartDayForecasts() {
        return partDayForecasts;
    }

    public void setPartDayForecasts(PartDayForecasts partDayForecasts) {
        this.partDayForecasts = partDayForecasts;
    }

    public List<PointForecast> getPartDayForecastsList() {
        return partDayForecasts != null ? partDayForecasts.getForecasts() : null;
    }

    /**
     * Relies on the container's count rather than on the list, which is what
     * getCurrentPointForecast reads.
     */
    public boolean hasPointForecasts(){
        return partDayForecasts != null && partDayForecasts.getCount() > 0;
    }

    public boolean hasLocalForecasts(){
        return getLocalForecastCount() > 0;
    }

    public boolean hasObservations(){
        return conditions != null && conditions.size() > 0;
    }

    public boolean hasHistoricalObservations() {
        return historicalObservations != null && historicalObservations.size() > 0;
    }

    /**
     * The first part-day entry is taken as the current one; this returns null when there are none.
     */
    public PointForecast getCurrentPointForecast() {
        List<PointForecast> forecastList = getPartDayForecastsList();
        return forecastList != null && forecastList.size() >= 1 ? forecastList.get(0) : null;
    }

    /**
     * Returns false, meaning day, whenever there are no local forecasts, the first one is null, or
     * the date, sunrise or sunset is missing.
     */
    public boolean isNight(DateTime dateTime) {
        if (!hasLocalForecasts()) return false;
        // Sunrise and sunset come from the first local forecast day, whatever date is passed in.
        Forecast localForecast = localForecasts.getForecasts().get(0);
        if (localForecast == null) return false;

        // Find sunrise and sunset.
        DateTime localDate = dateTime;
        AbstractDateTime sunriseTime = localForecast.getSunrise();
        AbstractDateTime sunsetTime = localForecast.getSunset();
        if (localDate == null || sunriseTime == null || sunsetTime == null) return false;

        // Output the sunrise and sunset on the same day as the given date, and take into account the timezone of the given date.
        DateTime sunrise = new DateTime(localDate.getYear(), localDate.getMonthOfYear(), localDate.getDayOfMonth(), sunriseTime.getHourOfDay(), sunriseTime.getMinuteOfHour(), localDate.getZone());
        // Only the hour and minute of the source times are copied, so seconds are dropped and the
        // given date's zone is applied.
        DateTime sunset = new DateTime(localDate.getYear(), localDate.getMonthOfYear(), localDate.getDayOfMonth(), sunsetTime.getHourOfDay(), sunsetTime.getMinuteOfHour(), localDate.getZone());

        // If the current time is between sunrise and sunset, return night = false.
        boolean night = !(localDate.isAfter(sunrise) && localDate.isBefore(sunset));
        // Night is any time not strictly between the two. With sunrise 06:30 and sunset 18:45,
        // 12:00 is day, 19:00 is night, and exactly 06:30 is night.
        return night;
    }

    public List<DailyObservation> getDailyObservationList() {
        return dailyObservations != null ? dailyObservations.getDays() : null;
    }

    /**
     * Keeps the daily observations that share the first entry's month.
     */
    public List<DailyObservation> getMonthToDateObservationList() {
        if (dailyObservations != null) {
            List<DailyObservation> observations = dailyObservations.getDays();
            // Returns null when there are no days at all, but an empty list when the first day has
            // no date.
            if (observations == null || observations.size() < 1) return null;

            List<DailyObservation> monthToDateObservations = new ArrayList<>();
            DailyObservation firstObservation = observations.get(0);
            if (firstObservation == null || firstObservation.getDate() == null) return monthToDateObservations;
            // Only month-of-year is compared, so the year is ignored. With a first entry in March,
            // every dated March entry is kept; entries from other months and entries with null
            // dates are skipped.
            int month = firstObservation.getDate().getMonthOfYear();

            for (DailyObservation observation : observations) {
                if (observation.getDate() == null) continue;
                if (month != observation.getDate().getMonthOfYear()) continue;
                monthToDateObservations.add(observation);
            }
            return monthToDateObservations;

        } else {
            return null;
        }
    }

    public DailyObservations getDailyObservations() {
        return dailyObservations;
    }

    public void setDailyObservations(DailyObservations dailyObservations) {
        this.dailyObservations = dailyObservations;
    }

    public List<DistrictForecast> getDistrictForecastsList(){
        return districtForecasts != null ? districtForecasts.getForecasts() : null;
    }

    /**
     * Turns cumulative rain-since-9am readings into per-step amounts, one slot per historical
     * observation.
     */
    public Double[] getRainfallLastHourArray() {
        if (historicalObservations != null && historicalObservations.size() >= 1) {

            Double[] rainfall = new Double[historicalObservations.size()];
            // The first slot has no earlier reading to subtract, so it is fixed at 0.0; the array
            // length always equals the list length.
            rainfall[0] = 0.0;
            for (int i = 1; i < historicalObservations.size(); i++) {
                Condition obs = historicalObservations.get(i-1);
                Condition nextObs = historicalObservations.get(i);

                // For readings at 09:00 of 0.0, 10:00 of 1.2 and 11:00 of 2.0, the slots become
                // 0.0, 1.2 and 0.8. A null reading on either side of a step gives null for that
                // slot.
                int nextHour = nextObs.getLocalTime().getHourOfDay();
                Double rainSince9a = nextObs.getRainfallSince9am() != null ? nextObs.getRainfallSince9am() : null;
                Double prevRainSince9a = obs.getRainfallSince9am() != null ? obs.getRainfallSince9am() : null;

                // At 10a, non-delta rainfall since 9am to apply instead.
                if(nextHour == 10) rainfall[i] = rainSince9a;
                    // Rainfall since the previous observation.
                else if (rainSince9a != null && prevRainSince9a != null) rainfall[i] = rainSince9a - prevRainSince9a;
                    // Null check failed.
                else rainfall[i] = null;
            }
            return rainfall;
        }
        // No history gives an empty array, not null.
        return new Double[0];
    }


    public void setTides(Tides tides) {
        this.tides = tides;
    }
    public MarineForecast getMarineForecast() {
        return marineForecast;
    }

    public void setMarineForecast(MarineForecast marineForecast) {
        this.marineForecast = marineForecast;
    }

    public DailyExtremes getDailyExtremes() {
        return dailyExtremes;
    }

    public void setDailyExtremes(DailyExtremes dailyExtremes) {
        this.dailyExtremes = dailyExtremes;
    }

    public void setSnow(Snow snow) {
        this.snow = snow;
    }

    public Snow getSnow() {
        return snow;
    }

    public void setForecastRainDates(RainForecasts forecastRainDates) {
        this.forecastRainDates = forecastRainDates;
    }

    public RainForecasts getForecastRainDates() {
        return forecastRainDates;
    }

    /**
     * Null when no almanac is set, or whatever the almanac returns for that period.
     */
    public AlmanacPeriod getAlmanacPeriod(int period) {
        return almanac != null ? almanac.getPeriod(period) : null;
    }

    /**
     * Based on the climate data's periods, not on the almanac field, so it can be true while
     * getAlmanacPeriod returns null.
     */
    public boolean hasAlmanac(){
        return climateData != null && climateData.getPeriods() != null && !climateData.getPeriods().isEmpty();
    }

    public void setAlmanac(Almanac almanac) {
        this.almanac = almanac;
    }

    public ClimateData getClimateData() {
        return climateData;
    }

    public void setClimateData(ClimateData data) {
        this.climateData = data;
    }

    public Almanac getAlmanac() {
        return almanac;
    }

    public DistrictForecasts getDistrictForecasts() {
        return districtForecasts;
    }

    public void setDistrictForecasts(DistrictForecasts districtForecasts) {
        this.districtForecasts = districtForecasts;
    }

    public List<Images> getImages() {
        return images;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    public void setWaves(Waves waves) {
        this.wavesModel = waves;
    }

    public RainfallForecasts getRainfallForecasts() {
        return rainfallForecasts;
    }

    public void setRainfallForecasts(RainfallForecasts rainfallForecasts) {
        this.rainfallForecasts = rainfallForecasts;
    }

    public List<Condition> getHistoricalObservations() {
        return historicalObservations;
    }

    public void setHistoricalObservations(List<Condition> historicalObservations) {
        this.historicalObservations = historicalObservations;
    }

    public List<Script> getScripts() {
        return scripts;
    }

    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    public Animator getAnimator() {
        return animator;
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setWarnings(Warnings warnings) {
        this.warnings = warnings;
    }

    /**
     * Maps an air-quality label to a level from 1 (best) to 6 (worst), with 0 for any label not
     * listed.
     */
    public int getAirQualityLevel(String emergencyLabel){
        int airQualityLevel = 0;
        // The label must not be null, because equalsIgnoreCase is called on it. Matching ignores
        // case, so "GOOD" gives 2.
        if(emergencyLabel.equalsIgnoreCase("Extreme") ||
                emergencyLabel.equalsIgnoreCase("Hazardous") ||
                emergencyLabel.equalsIgnoreCase("Severe") ||
                emergencyLabel.equalsIgnoreCase("Very poor-Extreme") ||
                emergencyLabel.equalsIgnoreCase("Very poor-Hazardous") ||
                emergencyLabel.equalsIgnoreCase("Very poor-Severe"))

            airQualityLevel = 6;
        else if(emergencyLabel.equalsIgnoreCase("Very poor"))

            airQualityLevel = 5;
        else if(emergencyLabel.equalsIgnoreCase("Fair-Poor") ||
                emergencyLabel.equalsIgnoreCase("Poor"))

            airQualityLevel = 4;
        else if(emergencyLabel.equalsIgnoreCase("Moderate") ||
                emergencyLabel.equalsIgnoreCase("Fair"))

            airQualityLevel = 3;
        else if(emergencyLabel.equalsIgnoreCase("Good"))

            airQualityLevel = 2;
        else if(emergencyLabel.equalsIgnoreCase("Very good"))

            airQualityLevel = 1;

        // Combined labels beginning with "Very poor-" land on 6, and a plain "Very poor" lands on
        // 5.
        return airQualityLevel;
    }

    /**
     * Bands: below 25 is low, 25 to 49 medium, 50 to 74 high, and 75 or more veryhigh.
     */
    public String getHumidityBand(int humidity){
        String humidityBand="veryhigh";
        if(humidity<25){

            humidityBand="low";

        }else if(humidity>=25 && humidity<50){

            humidityBand="medium";

        }else if(humidity>=50 && humidity<75){

            humidityBand="high";

        }
       // Boundaries fall to the upper band: 74 gives "high" and 75 gives "veryhigh"; negative
       // values give "low".
       return humidityBand;
    }

}
