package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

/**
 * Base of the screens that hand the weather they were opened with back to their caller when they
 * close.
 */
public abstract class WeatherBaseActivity extends AppCompatActivity {

    /**
     * Finishes with RESULT_OK and the weather under the same extra that LocationListActivity
     * returns it in.
     */
    protected void finishWithWeather(LocalWeather weather) {
        Intent data = new Intent();
        data.putExtra("au.com.garvilor.weatherzonewebservice.weather", weather);
        setResult(RESULT_OK, data);
        finish();
    }
}
