/*
 * Defines int codes for the kinds of content a local weather screen can show, from observations
 * and forecasts to adverts, maps and news. An IntDef annotation lets ints marked with it be
 * checked against this set. The 43 constants use each value from 0 to 42 exactly once; the last
 * three are declared out of numeric order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocalWeatherContentTypes {
	/**
	 * Every constant in the class appears in this list, so a new code must be added both as a
	 * constant and here, or lint flags uses of it. SOURCE retention means the check happens only
	 * at build time, and nothing of it is kept at run time.
	 */
	@IntDef({BLANK, 
            OBS, 
            DAILYFORECAST,
            HOURLYFORECAST, 
            MREC, 
            RADAR,
            HISTORY, 
            RAINFALL28DAY, 
            PHOTOS,
            TIDES, 
            SNOW_FORECAST, 
            SNOW_LIFTS, 
            SNOW_DAILY_FORECAST,
            ALMANAC, 
            MOON, 
            MARINEOUTLOOK, 
            TIDESDETAIL, 
            CAROUSEL, 
            FOOTER,
            PAST24HOURS,
            MONTHTODATE,
            OUTBRAIN,
            VIDEO,
            LIGHTNINGSTATUS,
            WAVES,
            HISTORY_MAIN,
            MOON_PHASES,
            ALPINE_FORECAST,
            SNOW_REGION_MAP,
            SAMREC,
            SAMREC_UNIT_2,
            NEWS,
            MAPS,
            TIDES_SUMMARY,
            INFO,
            WEATHERPULSE,
            WINDHOURLYFORECAST,
            SNOW_ROADS,
            SNOW_GALLERY,
            MIXED_MEDIA_NEWS,
            MOON_PANEL,
            SA_VIDEO,
            LAYERS})
	@Retention(RetentionPolicy.SOURCE)
	public @interface LocalWeatherContentType {}
	
	/**
	 * Blank page
	 */
	public static final int BLANK 				= 0;
	
	/**
	 * A current observation
	 */
	public static final int OBS 				= 1;
	
	/**
	 * A daily forecast
	 */
	public static final int DAILYFORECAST		= 2;
	
	/**
	 * A hourly forecast
	 */
	public static final int HOURLYFORECAST		= 3;
	
	/**
	 * A medium rectangle advert
	 */
	public static final int MREC				= 4;
	
	/**
	 * A radar image
	 */
	public static final int RADAR				= 5;
	
	/**
	 * A weather/climate history page
	 */
	public static final int HISTORY				= 6;
	
	/**
	 * A rainfall for the past 28 days.
	 */
	public static final int RAINFALL28DAY		= 7;
	
	/**
	 * A carousel view
	 */
	public static final int CAROUSEL			= 10;

	/**
	 * A footer page
	 */
	public static final int FOOTER				= 11;
	
	
	/**
	 * Past 24 hours
	 */
	public static final int PAST24HOURS			= 12;
	
	/**
	 * Month to date
	 */
	public static final int MONTHTODATE			= 13;

	/**
	 * Daily almanac
	 */
	public static final int ALMANAC		= 14;

	/**
	 * Daily Marine Outlook
	 */
	public static final int MARINEOUTLOOK		= 16;
	
	/**
	 * Tides detail
	 */
	public static final int TIDESDETAIL			= 17;

	/**
	 * Moon data
	 */
	public static final int MOON                = 18;
	
	/**
	 * Lightning status
	 */
	public static final int LIGHTNINGSTATUS     = 19;
	
	/**
	 * Moon phases
	 */
	public static final int MOON_PHASES         = 20;
	
	/**
     * Waves
	 */
	public static final int WAVES				= 21;

    /**
     * Video
     */
    public static final int VIDEO				= 22;
    
    /**
     * Main history page
     */
    public static final int HISTORY_MAIN        = 23;
    
    /**
     * Alpine forecast page
     */
    public static final int ALPINE_FORECAST     = 24;
    
    /**
     * Snow region map
     */
    public static final int SNOW_REGION_MAP     = 25;
    
    /**
     * Snow forecast
     */
    public static final int SNOW_FORECAST       = 26;
    
    /**
     * Snow Lifts
     */
    public static final int SNOW_LIFTS          = 27;
    
    /**
     * Snow Daily Forecast
     */
    public static final int SNOW_DAILY_FORECAST = 28;
    
    /**
     * Snow Roads
     */
    public static final int SNOW_ROADS          = 29;
    
    /**
     * Snow Gallery
     */
    public static final int SNOW_GALLERY        = 30;
    
    /**
     * Weather pulse
     */
    public static final int WEATHERPULSE        = 31;
    
    /**
     * Wind hourly forecast
     */
    public static final int WINDHOURLYFORECAST  = 32;
    
    /**
     * Info
     */
    public static final int INFO                = 33;
    
    /**
     * Tides summary
     */
    public static final int TIDES_SUMMARY      = 34;
    
    /**
     * Maps
     */
    public static final int MAPS                = 35;
    
    /**
     * News
     */
    public static final int NEWS                = 36;
    
    /**
     * SAMREC
     */
    public static final int SAMREC              = 37;
    
    /**
     * Values 38 to 42 continue the sequence after SAMREC at 37, so the next unused value is 43.
     */
    public static final int MOON_PANEL          = 38;
    
    public static final int SA_VIDEO            = 39;
    
    public static final int LAYERS              = 40;
    
    public static final int MIXED_MEDIA_NEWS    = 41;
    
    /**
     * As static final int compile-time constants, these values are copied into the code that uses
     * them, so changing a number here takes effect only where that code is recompiled.
     */
    public static final int SAMREC_UNIT_2       = 42;
    
    /**
     * TIDES, OUTBRAIN and PHOTOS fill the gaps at 9, 15 and 8 left in the ordered run above.
     * Giving any other constant one of these numbers would make two content types
     * indistinguishable.
     */
    public static final int TIDES                = 9;
    public static final int OUTBRAIN             = 15;
    public static final int PHOTOS             	 = 8;
}
