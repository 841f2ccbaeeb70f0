package org.mimelix.gsl.iucn.burunditreespecieslocator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part, as a device would do it: permissions, a GPS fix, storage, the looper. */
final class AppHost {
    /** Inside the single type Fa (Afromontane rain forest) of the shipped database. */
    static final double[] IN_SINGLE = {-2.8, 29.4};
    /** Outside every polygon, east of Burundi. */
    static final double[] OUTSIDE = {-3.0, 31.5};

    private AppHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantPermissionsAndMountStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Turns GPS on and gives the device a fix there; null turns every provider off. */
    static void giveFix(double[] latLon) {
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, latLon != null);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (latLon != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latLon[0]);
            fix.setLongitude(latLon[1]);
            fix.setAccuracy(12.6f);
            fix.setAltitude(1500);
            fix.setTime(System.currentTimeMillis());
            locationManager().simulateLocation(fix);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher as Android does and waits until the map is set up. */
    static MainActivity startMap(double[] fix) {
        grantPermissionsAndMountStorage();
        giveFix(fix);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.map != null);
        return activity;
    }

    /** How many of this process's open files are the given file, as Linux's /proc lists them. */
    static int openHandles(File file) throws IOException {
        String path = file.getCanonicalPath();
        int count = 0;
        for (File handle : new File("/proc/self/fd").listFiles()) {
            if (handle.getCanonicalPath().equals(path)) {
                count++;
            }
        }
        return count;
    }

    /** The texts of every row that a list shows. */
    static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            text.append(i > 0 ? " | " : "").append(texts(group.getChildAt(i)));
        }
        return text.toString();
    }
}
