package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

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
}
