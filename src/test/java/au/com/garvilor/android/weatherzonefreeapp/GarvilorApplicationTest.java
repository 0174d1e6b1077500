package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.api.params.ApiConfig;
import app.api.params.QueryParams;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarvilorApplicationTest {

    @Test
    public void startLoadsTheAppFontsFromItsAssets() {
        assertSame(RuntimeEnvironment.getApplication(), GarvilorApplication.getInstance());
        assertNotNull(GarvilorApplication.regularTypeface);
        assertNotNull(GarvilorApplication.semiboldTypeface);
        assertNotNull(GarvilorApplication.lightTypeface);
    }

    @Test
    public void startFillsTheWebServicesSettings() {
        ApiConfig config = ApiConfig.getInstance();
        assertEquals("https://wsapps.example", config.getBaseUrl());
        assertEquals("https://ugcapi.example", config.getUgcBaseUrl());
        assertEquals("locality", config.getLocationType());
        assertNotNull(config.getDeviceId());
        assertNotNull(QueryParams.credentialParams());
    }
}
