/*
 * Produces ordered lists of query key/value pairs for weather data requests; ApiUris later turns
 * these lists into URIs. Most factory methods start a ParamBuilder with the shared base pairs
 * (location detail, lat/lon, rollover hour, JSON format) and chain add calls, each of which
 * appends one or more encoded option strings. Separate helpers produce location-selection pairs
 * and authentication pairs. The authentication pairs read ApiConfig and derive a key from the
 * current UTC date with dailyKey, so the key changes when the UTC day changes.
 */
package app.api.params;

import android.text.TextUtils;
import android.util.Pair;

import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class QueryParams {

    /**
     * Pairs are kept in insertion order and are never deduplicated. For example, addAgObs adds a
     * second source pair and addWindObs a second locdet pair, and each copy reaches the query.
     */
    public static class ParamBuilder {
        private final ArrayList<Pair<String, String>> params = new ArrayList<>();
        /**
         * Only addDailyObsFrom uses dateFormatter. monthFormatter prints the month without
         * padding, so March becomes 3.
         */
        private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("YYYY-MM-dd");
        private final DateTimeFormatter monthFormatter = DateTimeFormat.forPattern("M");

        /**
         * The rollover string is passed on unchanged, with no check of its value.
         */
        public ParamBuilder(String rollover) {
            params.add(new Pair<>("locdet", "1"));
            params.add(new Pair<>("latlon", "1"));
            params.add(new Pair<>("rollover", rollover));
            params.add(new Pair<>("format", "json"));
        }

        /**
         * Fixes the rollover at 16; newsItemParams reuses this for news requests as well.
         */
        public static ParamBuilder forSnow() {
            return new ParamBuilder(String.valueOf(16));
        }

        public ParamBuilder addSource() {
            params.add(new Pair<>("source", "2"));
            return this;
        }

        public ParamBuilder addSunForecast() {
            params.add(new Pair<>("fc_sun", "2"));
            return this;
        }

        /**
         * For example, addImages(0, 6) adds images=syn(days=0-6,size=640x480).
         */
        public ParamBuilder addImages(int startDay, int endDay) {
            params.add(new Pair<>("images", "syn(days=" + startDay + "-" + endDay + ",size=640x480)"));
            return this;
        }

        public ParamBuilder addTides(int daysAhead) {
            params.add(new Pair<>("tides", String.valueOf(daysAhead)));
            params.add(new Pair<>("tideh", "1"));
            return this;
        }

        public ParamBuilder addUv() {
            params.add(new Pair<>("uv", "1"));
            return this;
        }

        /**
         * With includeMarine true this adds warn=2; otherwise it adds warn=1.
         */
        public ParamBuilder addWarnings(boolean includeMarine) {
            params.add(new Pair<>("warn", includeMarine ? "2" : "1"));
            return this;
        }

        public ParamBuilder addWaveModel() {
            params.add(new Pair<>("wavemodel", "1(period=168,interval=3)"));
            return this;
        }

        /**
         * Returns the builder's own list rather than a copy. Later add calls change a list that
         * has already been handed out, and ApiUris.buildUri appends credentials to it.
         */
        public ArrayList<Pair<String, String>> getParams() {
            return params;
        }


        public ParamBuilder addAgObs() {
            params.add(new Pair<>("agobs", "1(periods=(mtd,ytd))"));
            params.add(new Pair<>("source", "2"));
            return this;
        }

        public ParamBuilder addStateSnow() {
            params.add(new Pair<>("lt", "state"));
            params.add(new Pair<>("lc", "nsw"));
            params.add(new Pair<>("snow_fc", "1"));
            params.add(new Pair<>("scripts", "1(type=snow,code=summary)"));
            return this;
        }

        /**
         * Builds one option string wrapped as 1(...). For example, scope 0, frames 12, only
         * lightning set and zoom level wzstate give
         * 1(type=radar,sl=1,xsync=1,frames=12,xli=1,lt=wzstate,md=…), where md is the resolution.
         */
        public ParamBuilder addAnimator(AnimatorOptions options, Location location) {
            StringBuilder opts = new StringBuilder("type=radar,sl=1,");

            opts.append("xsync=1");

            //scope and frames are mutually exclusive
            if (options.scope > 0) {
                opts.append(",scope=").append(String.valueOf(options.scope));
            } else {
                opts.append(",frames=").append(String.valueOf(options.frames));
            }

            // Each flag appends its option independently, in this fixed order. The layer options
            // therefore always sit between scope/frames and the trailing lt and md.
            if (options.includeLightning)
                opts.append(",xli=1");
            if (options.includeWindStreamlines)
                opts.append(",xobw=1");
            if (options.includeRainfall)
                opts.append(",xobf=1");
            if (options.includeWind)
                opts.append(",xobw=1,xobwop=75");
            if (options.includeSatellite)
                opts.append(",xsat=1");
            opts.append(",lt=").append(options.zoomLevel).append(',').append("md=").append(options.resolution);

            params.add(new Pair<>("animator", "1(" + opts + ")"));
            return this;
        }

        public ParamBuilder addAqObs() {
            params.add(new Pair<>("aq_obs", "1"));
            return this;
        }

        public ParamBuilder addClimate(LocalDate from) {
            // Asks for climate data for the month of from only; the day and year are not sent.
            params.add(new Pair<>("climate", "1(detail=2,month=" + monthFormatter.print(from) + ")"));
            return this;
        }

        public ParamBuilder addWindObs() {
            params.add(new Pair<>("locdet", "1"));
            params.add(new Pair<>("obs", "1(period=48,context=windobs,closest=3)"));
            params.add(new Pair<>("u", "1"));
            return this;
        }

        public ParamBuilder addForecast(int forecastDays) {
            params.add(new Pair<>("fc", "3(fdr=1,aq=3)"));
            params.add(new Pair<>("days", String.valueOf(forecastDays)));
            return this;
        }

        public ParamBuilder addDailyObs(int pastDays) {
            params.add(new Pair<>("dailyobs", String.valueOf(pastDays)));
            return this;
        }

        public ParamBuilder addDailyObsFrom(int pastDays, LocalDate fromDate) {
            // The date is moved to the 1st of its month before printing, so any day in a month
            // yields the same from value. The value is printed year-month-day.
            params.add(new Pair<>("dailyobs", "1(days=" + pastDays + ",from=" + dateFormatter.print(fromDate.withField(DateTimeFieldType.dayOfMonth(), 1)) + ")"));
            return this;
        }

        public ParamBuilder addDistForecast() {
            params.add(new Pair<>("dist_fc", "2"));
            return this;
        }

        public ParamBuilder addExtremes() {
            params.add(new Pair<>("extremes", "1"));
            return this;
        }

        public ParamBuilder addMoonForecast() {
            params.add(new Pair<>("fc_moon", "1"));
            return this;
        }

        /**
         * Ascending order gives histobs=1(order=asc); otherwise it is plain 1.
         */
        public ParamBuilder addHistoObs(boolean inAscendingOrder) {
            String order = inAscendingOrder ? "1(order=asc)" : "1";
            params.add(new Pair<>("histobs", order));
            return this;
        }

        public ParamBuilder addMarine() {
            params.add(new Pair<>("marine", "2"));
            return this;
        }

        public ParamBuilder addMoon() {
            params.add(new Pair<>("moon", "1"));
            return this;
        }

        public ParamBuilder addNews() {
            params.add(new Pair("news", "2(limit=20,markup=1,images=1)"));
            return this;
        }

        public ParamBuilder addNewsItem(String newsId) {
            params.add(new Pair("news", "2(markup=1,images=1)"));
            params.add(new Pair("news_item", newsId));
            return this;
        }

        /**
         * A non-null customObsParams is placed before closest. For example, key xyz with 4 gives
         * obs=3(xyz,closest=4); null gives obs=3(closest=4).
         */
        public ParamBuilder addObs(int numberNearest, String customObsParams) {
            if (customObsParams != null) {
                params.add(new Pair<>("obs", "3(" + customObsParams + ",closest=" + numberNearest + ")"));
            } else {
                params.add(new Pair<>("obs", "3(closest=" + numberNearest + ")"));
            }
            return this;
        }

        /**
         * When false, no obs_custom pair is added at all.
         */
        public ParamBuilder addObsCustom(boolean useFrequentReports) {
            if (useFrequentReports) {
                params.add(new Pair<>("obs_custom", "obs_current_public_frequent"));
            }
            return this;
        }

        public ParamBuilder addPdf(int forecastHours) {
            params.add(new Pair<String, String>("pdf", "twc(period=" + forecastHours + ",point_interval=1,detail=2,gusts=1)"));
            return this;
        }

        public ParamBuilder addPollen() {
            params.add(new Pair<>("pollen", "1"));
            return this;
        }

        /**
         * A null location adds only lt=za-state. Otherwise lc is the location's state, lower-cased
         * with the default locale.
         */
        public ParamBuilder addZaState(Location location) {
            params.add(new Pair<>("lt", "za-state"));
            if (location != null)
                params.add(new Pair<>("lc", location.getState().toLowerCase()));
            return this;
        }

        /**
         * For example, source li_en, owner 100000, id PC_2000, order distance and offset 1600 are
         * joined into one proximity_alerts value in that field order.
         */
        public ParamBuilder addProximityAlerts(String source, String owner, String id, String order, long offset) {
            params.add(new Pair<>("proximity_alerts", "1(source=" + source + ",feature_owner=" + owner
                    + ",feature_id=" + id + ",order=" + order + ",time_offset=" + offset + ")"));
            return this;
        }

        /**
         * includeLabel adds a scripts pair that asks for a rain-dates comment next to the
         * raindates count.
         */
        public ParamBuilder addRainDates(int pastDays, boolean includeLabel) {
            params.add(new Pair<>("raindates", String.valueOf(pastDays)));
            if (includeLabel) {
                params.add(new Pair<>("scripts", "1(type=raind,code=comment)"));
            }
            return this;
        }

        public ParamBuilder addRainForecast(int forecastDays) {
            params.add(new Pair<>("rain_fc", "1(source=accesss,days=" + String.valueOf(forecastDays) + ",detail=2)"));
            return this;
        }

        public ParamBuilder addSnow(int daysAhead) {
            params.add(new Pair<>("snow", "" + daysAhead));
            return this;
        }

        /**
         * Base parameters, optionally requesting a logo with the location details
         */
        public ParamBuilder(String rolloverHour, boolean includeLogo) {
            if (includeLogo) {
                params.add(new Pair<>("locdet", "1(image=logo)"));
            } else {
                params.add(new Pair<>("locdet", "1"));
            }
            params.add(new Pair<>("latlon", "1"));
            params.add(new Pair<>("rollover", rolloverHour));
            params.add(new Pair<>("format", "json"));
            params.add(new Pair<>("snow", "1"));
        }

        /**
         * A snow-state base that selects location type SNOW with the state as lc. It takes the
         * rollover as an int and already includes source=2, so callers need not call addSource.
         */
        public ParamBuilder(int rolloverHour, String state) {
            params.add(new Pair<>("locdet", "1"));
            params.add(new Pair<>("lt", "SNOW"));
            params.add(new Pair<>("snow_fc", "1"));
            params.add(new Pair<>("lc", state));
            params.add(new Pair<>("latlon", "1"));
            params.add(new Pair<>("fc_icon_ext", ".png"));
            params.add(new Pair<>("rollover", String.valueOf(rolloverHour)));
            params.add(new Pair<>("format", "json"));
            params.add(new Pair<>("source", "2"));
        }
    }


    /**
     * Builds the query parameters for a combined forecast, observation and radar request
     */
    public static ArrayList<Pair<String, String>> radarParams(Location location, boolean zoomToState, String cacheKey, String rolloverHour, boolean includeWarnings) {
        AnimatorOptions opt = new AnimatorOptions();
        if (zoomToState) opt.zoomLevel = "wzstate";

        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addForecast(15);
        paramBuilder.addObsCustom(includeWarnings);
        paramBuilder.addObs(4, cacheKey);
        paramBuilder.addDistForecast();
        paramBuilder.addPdf(48);
        paramBuilder.addPollen();
        paramBuilder.addSunForecast();
        paramBuilder.addUv();
        paramBuilder.addWarnings(true);
        paramBuilder.addExtremes();
        paramBuilder.addDailyObs(5);
        paramBuilder.addRainDates(14, false);
        paramBuilder.addRainForecast(14);
        paramBuilder.addTides(4);
        paramBuilder.addMoonForecast();
        paramBuilder.addMoon();
        paramBuilder.addMarine();
        paramBuilder.addAnimator(opt, location);
        paramBuilder.addWaveModel();
        paramBuilder.addNews();
        paramBuilder.addAqObs();
        paramBuilder.addSource();
        return paramBuilder.getParams();
    }


    public static ArrayList<Pair<String, String>> locationParams(Location location, String rolloverHour) {
        // Adds lt=za-state and, for a non-null location, its lower-cased state as lc.
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addZaState(location);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> baseParams(Location location, String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        return paramBuilder.getParams();
    }

    /**
     * lt joins the primary and extra location types from ApiConfig with a comma. The coordinates
     * are written with String.valueOf, for example -33.5.
     */
    public static List<Pair<String, String>> latLonParams(double latitude, double longitude) {
        ArrayList<Pair<String, String>> paramList = new ArrayList<>();

        paramList.add(new Pair<>("lat", String.valueOf(latitude)));
        paramList.add(new Pair<>("lon", String.valueOf(longitude)));

        paramList.add(new Pair<>("lt", ApiConfig.getInstance().getLocationType() + ","
                + ApiConfig.getInstance().getExtraLocationType()));

        return paramList;
    }

    public static List<Pair<String, String>> typeCodeParams(String type, String code) {
        List<Pair<String, String>> paramList = new ArrayList<>();
        paramList.add(new Pair<>("lt", type));
        paramList.add(new Pair<>("lc", code));
        return paramList;
    }

    /**
     * The builder capacity is only a size estimate of four characters per code; the buffer grows
     * as needed.
     */
    public static List<Pair<String, String>> typeCodesParams(String type, String[] codes) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("lt", type));
        StringBuilder codesSB = new StringBuilder(codes.length * 4);
        for (String code : codes) {
            codesSB.append(code).append(",");
        }
        params.add(new Pair<>("lc", codesSB.toString()));
        return params;
    }

    /**
     * limit=1 asks the service for one match by name within the state.
     */
    public static List<Pair<String, String>> stateNameParams(String state, String name) {
        List<Pair<String, String>> paramList = new ArrayList<>();
        paramList.add(new Pair<>("lt", ApiConfig.getInstance().getLocationType()));
        paramList.add(new Pair<>("ln", name));
        paramList.add(new Pair<>("state", state));
        paramList.add(new Pair<>("limit", "1"));
        return paramList;
    }

    public static List<Pair<String, String>> lookupNameParams(String name) {
        List<Pair<String, String>> paramList = new ArrayList<>();
        paramList.add(new Pair<>("lt", ApiConfig.getInstance().getLocationType() + "," + ApiConfig.getInstance().getExtraLocationType()));
        paramList.add(new Pair<>("ln", name));
        return paramList;
    }

    /**
     * Sends the postcode as pc, together with expand_pc=1.
     */
    public static List<Pair<String, String>> postcodeParams(String postcode) {
        List<Pair<String, String>> paramList = new ArrayList<>();
        paramList.add(new Pair<>("lt", ApiConfig.getInstance().getLocationType()));
        paramList.add(new Pair<>("pc", postcode));
        paramList.add(new Pair<>("expand_pc", "1"));
        return paramList;
    }


    public static ArrayList<Pair<String, String>> observationParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addForecast(1);
        // Reads the cacheKey static field shared through ServiceFactory, not a caller argument.
        paramBuilder.addObs(1, ServiceFactory.cacheKey);
        paramBuilder.addPdf(1);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> marineParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addMarine();
        paramBuilder.addTides(28);
        paramBuilder.addPdf(168);
        paramBuilder.addForecast(7);
        paramBuilder.addMoonForecast();
        paramBuilder.addMoon();
        paramBuilder.addWaveModel();
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> windParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addWindObs();
        return paramBuilder.getParams();
    }

    /**
     * A smaller version of radarParams: an 8-day forecast, the four closest observations with
     * cacheKey as custom options, and the animator.
     */
    public static ArrayList<Pair<String, String>> animatorParams(Location location, boolean zoomToState, String cacheKey, String rolloverHour) {
        AnimatorOptions opt = new AnimatorOptions();
        if (zoomToState) opt.zoomLevel = "wzstate";

        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addForecast(8);
        paramBuilder.addObs(4, cacheKey);
        paramBuilder.addAnimator(opt, location);

        return paramBuilder.getParams();
    }

    public static List<Pair<String, String>> newsParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addNews();
        return paramBuilder.getParams();
    }

    public static List<Pair<String, String>> shortObsParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addForecast(2);
        paramBuilder.addObs(1, null);
        paramBuilder.addPdf(6);
        return paramBuilder.getParams();
    }

    public static List<Pair<String, String>> forecastObsParams(String rolloverHour, String cacheKey, boolean useFrequentReports) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addForecast(7);
        paramBuilder.addObsCustom(useFrequentReports);
        paramBuilder.addObs(1, cacheKey);
        paramBuilder.addSunForecast();
        paramBuilder.addPdf(48);
        paramBuilder.addDistForecast();
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> warningParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addWarnings(true);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> snowStateParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour, true);
        paramBuilder.addStateSnow();
        return paramBuilder.getParams();
    }

    /**
     * Goes through the snow-state constructor with rollover 16 and the given state. It adds three
     * days of snow, frequent reports and the three closest observations without custom options.
     */
    public static ArrayList<Pair<String, String>> snowParams(String state) {
        ParamBuilder paramBuilder = new ParamBuilder(16, state);
        paramBuilder.addSnow(3);
        paramBuilder.addObsCustom(true);
        paramBuilder.addUv();
        paramBuilder.addSunForecast();
        paramBuilder.addDistForecast();
        paramBuilder.addPdf(48);
        paramBuilder.addPollen();
        paramBuilder.addForecast(8);
        paramBuilder.addObs(3, null);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> recentHistoryParams(String rolloverHour) {
        return historyParams(null, rolloverHour);
    }

    /**
     * With a date, daily observations start on the 1st of that date's month and climate data for
     * that month is added. With null, dailyobs is just 31.
     */
    public static ArrayList<Pair<String, String>> historyParams(LocalDate date, String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addHistoObs(true);
        if (date != null) {
            paramBuilder.addDailyObsFrom(31, date);
            paramBuilder.addClimate(date);
        } else {
            paramBuilder.addDailyObs(31);
        }
        paramBuilder.addExtremes();
        paramBuilder.addAgObs();
        return paramBuilder.getParams();
    }

    public static List<Pair<String, String>> newsItemParams(String newsId) {
        // forSnow fixes the rollover at 16 whatever the caller's setting.
        ParamBuilder paramBuilder = ParamBuilder.forSnow();
        paramBuilder.addNewsItem(newsId);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> animatorOptionsParams(AnimatorOptions options, Location location, String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addAnimator(options, location);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> rainParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addRainDates(28, true);
        paramBuilder.addForecast(14);
        paramBuilder.addRainForecast(28);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> dayParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour, true);
        paramBuilder.addForecast(1);
        return paramBuilder.getParams();
    }

    public static ArrayList<Pair<String, String>> allImageParams(String rolloverHour) {
        ParamBuilder paramBuilder = new ParamBuilder(rolloverHour);
        paramBuilder.addImages(0, 6);
        return paramBuilder.getParams();
    }

    /**
     * Throws IllegalStateException when the device id from ApiConfig is empty or null. Otherwise
     * the only pair is k, the daily key of the device id.
     */
    public static List<Pair<String, String>> authParams() {
        List<Pair<String, String>> paramList = new ArrayList<>();
        String deviceId = ApiConfig.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalStateException("Web service authentication parameters have not been set up");
        } else {
            paramList.add(new Pair<>("k", dailyKey(deviceId)));
        }
        return paramList;
    }


	/**
	 * Ids are joined with commas and no trailing comma; for example a, b and c give gallery=a,b,c.
	 * A null or empty array throws IllegalArgumentException.
	 */
	public static List<Pair<String, String>> galleryParams(String[] galleryIds) {
		if (galleryIds != null && galleryIds.length >= 1) {
			List<Pair<String, String>> stringList = new ArrayList<>();
			StringBuilder csvList = new StringBuilder(galleryIds[0]);
			if (galleryIds.length > 1) {
				for (int i = 1; i < galleryIds.length; i++) {
					csvList.append(",").append(galleryIds[i]);
				}
			}
			stringList.add(new Pair<>("gallery", csvList.toString()));
			return stringList;
		} else {
			throw new IllegalArgumentException("No galleries requested");
		}
	}

    /**
     * Both the email and the password from ApiConfig must be non-empty, or IllegalStateException
     * is thrown. The password itself is never sent; only its daily key goes out, as k.
     */
    public static List<Pair<String, String>> credentialParams() {
        List<Pair<String, String>> paramList = new ArrayList<>();
        String email = ApiConfig.getInstance().getEmail();
        String password = ApiConfig.getInstance().getPassword();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            throw new IllegalStateException("Web service authentication parameters have not been set up");
        } else {
            paramList.add(new Pair<>("u", email));
            paramList.add(new Pair<>("k", dailyKey(password)));
        }
        return paramList;
    }

    /**
     * The key depends on the UTC calendar day, not the local one. A URI built just before UTC
     * midnight therefore carries the previous day's key.
     */
    public static String dailyKey(String password) {
        DateTime date = new DateTime(DateTimeZone.UTC);
        int month = date.getMonthOfYear();
        int year = date.getYearOfCentury();
        int day = date.getDayOfMonth();

        // For example, month 3, day 15 and year-of-century 24 give 900 + 30 + 4080000 = 4080930.
        String seed = String.valueOf((month * 100 * 3) + (day * 2) + (year * 10000 * 17));
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] seedByte = seed.getBytes();

        // If MD5 is unavailable, the method returns the bare seed without hashing.
        if (md != null) {

            md.update(seedByte, 0, seedByte.length);

            // The digest covers the seed bytes followed by the password bytes. Both are encoded
            // with the platform default charset.
            BigInteger bigInt = new BigInteger(1, md.digest(password.getBytes()));

            // The digest is read as a positive number and printed as 32 uppercase hex digits,
            // zero-padded on the left.
            return String.format("%1$032X", bigInt);
        } else {
            return seed;
        }
    }

    /**
     * Accepts only a location with a type and code. Null, or any other field set, throws
     * IllegalArgumentException.
     */
    public static List<Pair<String, String>> lightningParams(Location location, String rollover) {
        if (location == null) {
            throw new IllegalArgumentException("Location for lightning alerts is null");
        } else if (!location.hasTypeAndCode()) {
            throw new IllegalArgumentException("Location for lightning alerts has no type and code");
        } else {
            // The type is upper-cased with Locale.US and joined to the code. For example, type pc
            // and code 2000 give PC_2000.
            StringBuilder featureIdBuilder = new StringBuilder(location.getType().toUpperCase(Locale.US))
                    .append("_").append(location.getCode());
            ParamBuilder paramBuilder = new ParamBuilder(rollover);
            paramBuilder.addProximityAlerts("li_en", "100000", featureIdBuilder.toString(), "distance", 1600L);

            return paramBuilder.getParams();
        }
    }
}
