package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The app's Application: the static instance that code without a Context reaches, and the app's typefaces.
 */
public class GarvilorApplication extends Application {

    public static Typeface regularTypeface;
    public static Typeface semiboldTypeface;
    public static Typeface lightTypeface;
    public static Typeface headingTypeface;
    public static Typeface bodyTypeface;

    private static GarvilorApplication instance;

    public static GarvilorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/worksans-regular.otf");
        semiboldTypeface = Typeface.createFromAsset(getAssets(), "fonts/worksans-semibold.otf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/worksans-light.otf");
        headingTypeface = semiboldTypeface;
        bodyTypeface = regularTypeface;
    }
}
