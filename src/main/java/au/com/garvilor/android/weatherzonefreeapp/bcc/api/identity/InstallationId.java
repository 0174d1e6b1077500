/*
 * Computes and caches one identifier string per process. getDeviceId prefers the secure Android
 * ID, then Build.SERIAL, and otherwise a random UUID that getInstallationId stores in an
 * app-private file. Both results are kept in static fields, so later calls return the same string
 * without touching settings or disk. The file is created only when absent and is read back on
 * later starts, so its UUID stays the same until the app's files are removed.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api.identity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

// Provides a stable identifier for this device, falling back to a per-installation ID.
public class InstallationId {

    /**
     * Holds whichever value getDeviceId settled on (Android ID, serial or file UUID); it is null
     * until the first call.
     */
    private static String installationId;
    /**
     * Holds the contents of the INSTALLATION_ID file once it has been read; it is null until
     * getInstallationId first succeeds.
     */
    private static String deviceId;

    public static String getDeviceId(Context context) {
        if (installationId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Ignore a missing Android ID and the value "9774d56d682e549c"; use something else in
            // both cases.
            if (id != null && !id.equals("") && !id.equalsIgnoreCase("9774d56d682e549c")) {
                installationId = id;
            } else if (Build.VERSION.SDK_INT >= 9) {
                // Fall back to the hardware serial number.
                String serialId = Build.SERIAL;
                // An empty or missing serial drops to the file UUID, the same outcome as on
                // releases before API 9, which have no Build.SERIAL.
                if (serialId == null || serialId.equals("")) {
                    installationId = getInstallationId(context);
                } else {
                    installationId = serialId;
                }
            } else {
                // We have nothing. Fall back to installation ID.
                installationId = getInstallationId(context);
            }
        }
        return installationId;
    }

    public synchronized static String getInstallationId(Context context) {
        if (deviceId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION_ID");
            try {
                // A file left by an earlier run is reused rather than replaced, which keeps the
                // identifier stable across process restarts.
                if (!installation.exists()) {
                    createInstallationFile(installation);
                }
                deviceId = readFile(installation);
            } catch (Exception e) {
                // Any I/O failure surfaces as an unchecked exception and leaves deviceId null, so
                // the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return deviceId;
    }

    private static String readFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file, for example 36 bytes for the UUID's string form; writing and
        // reading both use the platform default charset, so the ASCII UUID round-trips unchanged.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void createInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
