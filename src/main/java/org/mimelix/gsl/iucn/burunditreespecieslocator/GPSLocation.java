package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

/**
 * Reads the device's position from the GPS or network provider, keeps it current through location
 * updates, and writes each new fix into the location label that it is handed.
 */
public class GPSLocation implements LocationListener {
    // The minimum time (ms) and distance (m) between location updates
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final TextView tvLocation;
    private final LocationManager locationManager;
    private Location location;

    public GPSLocation(Context context, TextView tvLocation) {
        this.mContext = context;
        this.tvLocation = tvLocation;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        }
        getLocation();
    }

    /** Whether a location provider, GPS or network, is on. */
    public boolean canGetLocation() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    /** The last fix of the first provider that has one, GPS first; null when there is none. */
    public Location getLocation() {
        for (String provider : PROVIDERS) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                location = lastKnown;
                break;
            }
        }
        return location;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Offers to open the location settings, or to cancel. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.location_settings_title)
                .setMessage(R.string.location_settings_message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        tvLocation.setText(String.format("Lat: %s, Long: %s, Acc: %dm: Altitude: %s",
                new RoundDouble(newLocation.getLatitude(), 5).getValueDouble(),
                new RoundDouble(newLocation.getLongitude(), 5).getValueDouble(),
                Math.round(newLocation.getAccuracy()), newLocation.getAltitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
