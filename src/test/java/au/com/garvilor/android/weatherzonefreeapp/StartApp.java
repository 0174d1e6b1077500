package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.weatherzonewebservice.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, its host (README): the manifest's Application, then its launcher activity,
 * whose screen is drawn into target/start.png. The app is pointed at the stand-in server, started in-process, and
 * the user has completed onboarding and chosen Cape Town, a place of the stand-in's data. Run with:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("The manifest names no launcher activity yet: the Application ran alone.");
            return;
        }
        StandInServer server = new StandInServer();
        System.out.println("Stand-in server: " + server.start(RuntimeEnvironment.getApplication()));
        FirstRunPrefs.setFirstLaunchCompleted(RuntimeEnvironment.getApplication(), true);
        LocationPrefs.setSelectedLocation(RuntimeEnvironment.getApplication(), new Location("locality", "ZA0001"));
        launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // The weather arrives on the main thread, and the background photo follows it two seconds later: let the
        // main thread's clock run with the real one for five seconds, and draw the screen as it settles (the photo
        // fades in from its first frame).
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 500; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            if (i % 50 == 0) {
                root.draw(new Canvas(bitmap));
            }
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher " + activity.getClass().getName() + " drawn into " + png.getAbsolutePath());
        server.stop();
    }
}
