/*
 * Maps a wind speed in kilometres per hour to one of six colour resource IDs by fixed thresholds.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import za.co.weathersa.R;

public class WindColorHelper {

    /**
     * The bands are checked from lowest upwards: 19 gives calm, 31 gives fresh, 87 gives gale, and
     * any value of 88 or more gives storm.
     */
    public static int getWindColorRes(int speedKilometers){
        int speedValue = speedKilometers;
        if( speedValue < 20){
            return (R.color.wind_calm_light);
        }

        if( speedValue < 31){
            return (R.color.wind_moderate);
        }

        if( speedValue < 40){
            return (R.color.wind_fresh);
        }

        if( speedValue <62){
            return (R.color.wind_strong);
        }

        if( speedValue < 88){
            return (R.color.wind_gale);
        }

        return (R.color.wind_storm);



    }
}
