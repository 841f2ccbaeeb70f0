/*
 * Shows a satellite Google map with a vegetation tile overlay read from local assets, and finds
 * which vegetation polygon holds a tapped point or the device position by running spatial SQL
 * against a local jsqlite database. Startup follows a fixed order: onCreate checks Play Services,
 * creates the GPS helper and starts CopyingAssets. That task copies the database from assets on a
 * background thread and only then calls loadMap, so the map, its listeners and the overlay exist
 * only after the copy ends. A map tap goes to GetVegTypeFromClick and majorPNVUse goes to
 * GetVegMetaData. Both call getCodeTypeIDVegName off the main thread and then open
 * MajorUseListActivity or SelectVegType based on the code type, with getCompoundVeg building a
 * code-to-name map that is passed on as JSON.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import jsqlite.Database;
import jsqlite.Stmt;

import zendeZo.SessionManager;

import utilities.ActivityHelper;
import utilities.AssetHelper;

import wrappers.DownloadStatusWrapper;
import wrappers.GetVegTypeWrapper;

/**
 * Registered as the map's click and long-click listener in loadMap, so tap handling works only
 * once the map has loaded.
 */
public class MainActivity extends AppCompatActivity implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener {

    /**
     * Set in onCreate; the async tasks use it as the context for their progress dialogs and
     * toasts.
     */
    MainActivity mActivity;

    /**
     * Kept as a field because CopyingAssets shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog copyDialog;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the most recently added marker; each tap adds a new marker and earlier ones are not
     * removed, so they stay on the map.
     */
    private Marker vegTypeMarker;
    private String dbFile;
    private String vegetaionName;
    private String codeNameCodeTypeVegName;
    DownloadStatusWrapper downloadStatusWrapper = new DownloadStatusWrapper();
    private static final int CAMERA_CAPTURE_IMAGE_ACTIVITY_REQ = 0;

    private Uri fileUri = null; // file url to store image/video

    private final int CAMERA_RESULT = 1;
    MainActivity CameraActivity = null;

    private int photoType = 0;

    /**
     * Created once in onCreate from the asset manager; loadMap and overlayerOnOff both add
     * overlays backed by this same provider instance.
     */
    private CustomMapTileProvider eaPNVLocalTMS;

    // Overlay for potential natural vegetation of East Africa(eaPNVMapOverlay)
    private TileOverlay eaPNVMapOverlay;
    /**
     * Only overlayerOnOffToggle is looked up, and only on the Play Services success path in
     * onCreate, so overlayerOnOff relies on that path having run.
     */
    private CompoundButton ugToogleButton,keToogleButton,overlayerOnOffToggle;

    private Button vegRecordButton,speciesRecordButton;
    /**
     * Parsed from string resources in onCreate; every recentre (menu item, empty lookup, first
     * launch) moves the camera here.
     */
    private LatLng centerMapCoordinates;

    /**
     * The db field is assigned here and again in onCreate, but the query methods open their own
     * local Database objects rather than this field.
     */
    public MainActivity() {
        db = new Database();
    }

    // Instance of GoogleMap
    GoogleMap map;

    // GPSLocation class
    GPSLocation gps;

    // Instance of sql-lite database
    private Database db;

    // User Session Manager Class
    private SessionManager session;

    /**
     * If Play Services are missing, gps stays null and neither the asset copy nor loadMap ever
     * runs, so the map stays unconfigured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Double.parseDouble throws NumberFormatException if either resource string is not a plain
        // number, which would stop onCreate.
        centerMapCoordinates = new LatLng(Double.parseDouble(getString(R.string.center_lat)),
                Double.parseDouble(getString(R.string.center_lon)));
        // Create database instance using local database in file system
        db = new Database();
        // Check whether Google Play Services are downloaded and up to date
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        mActivity = this;
        TextView tvLocation = (TextView) findViewById(R.id.tv_location);

        if (status != ConnectionResult.SUCCESS) {
            // The request code is passed to the Play Services error dialog so its result can be
            // matched to this request.
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            overlayerOnOffToggle = (CompoundButton) findViewById(R.id.overlayerOnOff);
            gps = new GPSLocation(this, tvLocation);

            // Both branches start the same copy task; the only difference is that the location
            // settings alert is shown first when no location can be obtained.
            if (gps.canGetLocation()) {
                new CopyingAssets().execute("");
                Log.d(TAG, "Copied db file on first try");

            } else {
                gps.showSettingsAlert();
                new CopyingAssets().execute("");
                Log.d(TAG, "Copied db file on second try");
            }

        }
        //enable menu button if device has permenent menu button
        getOverflowMenu();

        // Although this runs after CopyingAssets starts, onPostExecute (and so loadMap) runs on
        // the main thread and cannot run before onCreate returns, so the provider is always set
        // before the overlay is added.
        eaPNVLocalTMS = new CustomMapTileProvider(this.getResources().getAssets());
        // Session class instance
        session = new SessionManager(getApplicationContext());

    }
    //call new Asynctask when map is tapped
    @Override
    public void onMapClick(LatLng latLng) {
        // A new task is created for every tap because an AsyncTask instance can be executed only
        // once.
        new GetVegTypeFromClick().execute(latLng);

    }

    // show the tapped coordinates when map is long pressed
    @Override
    public void onMapLongClick(LatLng latLng) {
        Toast.makeText(this, latLng.toString(), Toast.LENGTH_LONG).show();

    }

    /**
     * Fills the action bar from main_activity_actions; the items are handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for each handled item id; any other id is passed to the superclass so the
     * default handling still applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sethybrid:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.menu_getcurrentlocation:
                map.setMyLocationEnabled(true);
                break;
            case R.id.menu_showcurrentlocation:
                Location ll = map.getMyLocation();
                if (ll == null) {
                    gps.showSettingsAlert();
                    break;
                }
                LatLng latLng = new LatLng(ll.getLatitude(), ll.getLongitude());
                // Zoom 9 with a 90 degree bearing turns the camera to face east, and a 30 degree
                // tilt gives a slanted view of the current fix.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(9)
                        .bearing(90)
                        .tilt(30)
                        .build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                break;
            case R.id.zoom_to_vecea_map:
                // The camera jumps to the centre at once, then the zoom animates to the level from
                // country_zoom_level.
                map.moveCamera(CameraUpdateFactory.newLatLng(centerMapCoordinates));
                map.animateCamera(CameraUpdateFactory.zoomTo(Float.parseFloat(getString(R.string.country_zoom_level))));
                break;
            case R.id.menu_about:
                aboutPage();

                break;
            case R.id.menu_download_tiles:
                GetDownloadRequirementsDialog downloadDialog = new GetDownloadRequirementsDialog();
                downloadDialog.setParent(this);
                downloadDialog.show(getFragmentManager(), "download_tiles");
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Called only from CopyingAssets.onPostExecute, so the map is configured only after the
     * database copy step has finished, whether or not the copy succeeded.
     */
    private void loadMap() {
        // Load map and mark current position when map is first launch

        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // getMap can return null when the map is not ready, in which case listeners and the
        // overlay are never attached.
        if (map == null) {
            Toast.makeText(this, "Google Maps not available", Toast.LENGTH_LONG).show();
            return;
        }


        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        map.setOnMapClickListener(this);
        map.setOnMapLongClickListener(this);
        // The returned overlay is kept so overlayerOnOff can later remove exactly this layer.
        eaPNVMapOverlay = map.addTileOverlay(
                new TileOverlayOptions().tileProvider(eaPNVLocalTMS));

        //set map to show current location
        map.setMyLocationEnabled(true);
        // The built-in my-location button is hidden; the current-location menu items cover that
        // role instead.
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // With no fix, the settings alert is shown instead, and the camera and location label are
        // left unchanged.
        Location location = gps.getLocation();
        if (location != null) {
            onMapFirstLaunch(location);
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Writes the rounded device position into the location label but moves the camera to the fixed
     * centre, not to the device.
     */
    private void onMapFirstLaunch(Location location) {
        TextView tvLocation = (TextView) findViewById(R.id.tv_location);
        // round number to five decimal place
        RoundDouble rd = new RoundDouble(location.getLatitude(), 5);
        double latitude = rd.getValueDouble();

        RoundDouble rd2 = new RoundDouble(location.getLongitude(), 5);
        double longitude = rd2.getValueDouble();

        // Math.round on the float accuracy gives an int, boxed here for the %d format; for example
        // 12.6 m becomes 13.
        Integer accuracy =  Math.round(location.getAccuracy());

        double altitude = location.getAltitude();

        map.moveCamera(CameraUpdateFactory.newLatLng(centerMapCoordinates));
        map.animateCamera(CameraUpdateFactory.zoomTo(Float.parseFloat(getString(R.string.country_zoom_level))));

        tvLocation.setText(String.format("Lat: %s, Long: %s, Acc: %dm: Altitude: %s", latitude, longitude, accuracy, altitude));

    }

    /**
     * Retrieves code type (e.g. species), id, name and species/community information of veg type where map tapped
     * @param lon longitude value which would be used to retrieve data where map tapped
     * @param lat latitude value which would be used to retrieve data where map tapped
     * @return codeType (e.g. species), id, name and species/community information of veg type where map tapped
     */
    public ArrayList<String> getCodeTypeIDVegName(String lon, String lat) throws FileNotFoundException {
        // Flat list built as repeated triples of code type, pnv code and vegetation name, one
        // triple per metadata row; callers read only the first triple.
        ArrayList<String> codeTypeIDVegName = new ArrayList<>();
        try {
            Log.d(TAG, "Query Started - getCodeTypeIDVegName(String lon, String lat)");
            String dbFile;
            try {
                dbFile = ActivityHelper.getDataBase(this, getString(R.string.default_db));
            } catch (FileNotFoundException ex) {
                ActivityHelper.showAlert(this, getString(R.string.error_locate_failed));
                // Shows the alert and rethrows so the calling task can catch the failure; jsqlite
                // errors below are only logged, and they also leave an empty or partial list.
                throw ex;
            }
            // Attach to database
            Database db = new Database();
            db.open(dbFile, jsqlite.Constants.SQLITE_OPEN_READONLY);

            //Statement to use to test for point in a given polygon
            Stmt dn = db.prepare(String.format("SELECT dn from %s where ST_Intersects(Geometry, GeomFromText(?)) = 1;",
                    getString(R.string.shapefile_table)));
            Log.d(TAG, "2.Select from shapefile query");
            // Well-known text puts x before y, so longitude comes first, for example POINT(29.36
            // -3.38).
            dn.bind(1, String.format("POINT(%s %s)", lon, lat));
            Log.d(TAG, "3. " + lon + lat);
            // One row per polygon containing the point; a point outside every polygon yields no
            // rows and an empty list.
            while (dn.step()) {
                String value = dn.column_string(0);
                Log.d(TAG, value);
                // The dn text must be numeric; a non-numeric value throws NumberFormatException,
                // which is not caught here.
                Integer id = Integer.valueOf(value);
                Stmt ct = db.prepare(String.format("SELECT code_type, pnv_code, pnv_name from %s where map_id = ? ;",
                        getString(R.string.metadata_table)));
                ct.bind(1, id);
                while (ct.step()) {
                    String codeType = ct.column_string(0);
                    // Trimmed because this code is later split and matched against pnv_code values
                    // in getCompoundVeg.
                    String pnvCode = ct.column_string(1).trim();
                    String vegName = ct.column_string(2);
                    codeTypeIDVegName.add(codeType);
                    codeTypeIDVegName.add(pnvCode);
                    codeTypeIDVegName.add(vegName);
                }
                // Each inner statement is closed once its rows have been read, before the next dn
                // row prepares a new one.
                ct.close();

            }
            dn.close();
            db.close();
        } catch (jsqlite.Exception e) {
            e.printStackTrace();
        }
        return codeTypeIDVegName;


    }

    /**
     * Maps each slash-separated part of a compound code to its pnv_name; for "A/B" it queries "A"
     * and "B" and returns them in that order.
     */
    public LinkedHashMap<String, String> getCompoundVeg(String pnvCode) throws FileNotFoundException {
        LinkedHashMap<String, String> compoundVegTypeMap = new LinkedHashMap<>();
        // A code without a slash gives a one-element array, so a plain code yields at most one
        // entry.
        String[] compoundTypes = pnvCode.split("/");
        Log.d(TAG, Arrays.toString(compoundTypes));
        for (String type : compoundTypes) {
            Log.d(TAG, String.valueOf(type));
            try {
                Log.d(TAG, "Query Started");

                String dbFile;
                try {
                    dbFile = ActivityHelper.getDataBase(this, getString(R.string.default_db));
                } catch (FileNotFoundException ex) {
                    ActivityHelper.showAlert(this, getString(R.string.error_locate_failed));
                    throw ex;
                }
                // Attach to database
                Database db = new Database();
                db.open(dbFile, jsqlite.Constants.SQLITE_OPEN_READONLY);

                Stmt vt = db.prepare(String.format("SELECT pnv_name from %s where pnv_code = ? ;",
                        getString(R.string.metadata_table)));
                vt.bind(1, type.trim());
                while (vt.step()) {
                    String vegTYpeName = vt.column_string(0);
                    Log.d(TAG, "Query result " + vegTYpeName);
                    // If a code matches several rows, the last name wins; a part with no match
                    // gets no entry, and a repeated part keeps its first position.
                    compoundVegTypeMap.put(type.trim(), vegTYpeName);
                }
                vt.close();
                db.close();
                Log.d(TAG, String.valueOf(compoundVegTypeMap));

            } catch (jsqlite.Exception e) {
                e.printStackTrace();
            }
        }

        return compoundVegTypeMap;
    }

    // Initiate new Asynctask class to get vegtype on major tree use tree species button click
    public void majorPNVUse(final View view) throws FileNotFoundException {
        if (gps.canGetLocation()) {
            String longitude =  String.valueOf(gps.getLongitude());
            String latitude =  String.valueOf(gps.getLatitude());
            new GetVegMetaData().execute(longitude, latitude);
        }else {
            gps.showSettingsAlert();
        }

    }

    /**
     * Looks up the tapped point in the background, then places a marker whose info window opens
     * the detail screen for that vegetation.
     */
    private class GetVegTypeFromClick extends AsyncTask<LatLng, Void, GetVegTypeWrapper> {
        private ProgressDialog vegDialog;
        /**
         * One wrapper per task instance; doInBackground fills it and onPostExecute receives the
         * same object.
         */
        private GetVegTypeWrapper wrapper = new GetVegTypeWrapper();
        @Override
        protected GetVegTypeWrapper doInBackground(LatLng... latLng) {
            final String longitude =  String.valueOf(latLng[0].longitude);
            final String latitude =  String.valueOf(latLng[0].latitude);
            Log.d(TAG, String.format("lon, lat: %s, %s", longitude, latitude));
            ArrayList<String> result = new ArrayList<>();
            try {
                // A missing database leaves result empty, so the tap is treated like a point
                // outside the map.
                result = getCodeTypeIDVegName(longitude, latitude);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (result.size() == 0){
                wrapper.size = 0;
                wrapper.latlong = latLng[0];

            }else {
                String codeType = result.get(0);
                String pnvCode = result.get(1);
                String vegName = result.get(2);

                // size counts strings, not rows: one matching metadata row gives 3, two give 6.
                wrapper.size = result.size();
                wrapper.latlong = latLng[0];
                wrapper.codeType = codeType;
                wrapper.pnvCode = pnvCode;
                wrapper.vegName = vegName;
            }

            return wrapper;
        }

        /*
        * @PreCondition necessary permissions had been acquired
        * @Postcondition showed a progress dialog during path locating
        * */
        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts, and dismissed first thing in
            // onPostExecute.
            vegDialog = ProgressDialog.show(mActivity, "Getting Vegetation Type Information[OFFLINE]",
                    "Please Wait...", true);
            vegDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        @Override
        protected void onPostExecute(final GetVegTypeWrapper wrapper) {
            vegDialog.dismiss();
            // No match: an "Unknown" marker marks the tap, then after 3.5 seconds the view returns
            // to the centre at country zoom.
            if (wrapper.size == 0){

                vegTypeMarker = map.addMarker(new MarkerOptions()
                        .position(wrapper.latlong)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.tree_icon))
                        .title("Vegetation Type [Unknown]")
                        .snippet("Area out of potential natural vegetation map"));

                Toast.makeText(mActivity, "You can try tapping on the VECEA MAP to see species types", Toast.LENGTH_LONG).show();
                //after 3500 ms returns mapview to centermap coordinate and remain zoomed
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        map.moveCamera(CameraUpdateFactory.newLatLng(centerMapCoordinates));
                        map.animateCamera(CameraUpdateFactory.zoomTo(Float.parseFloat(getString(R.string.country_zoom_level))));
                    }
                }, 3500);
            }else {

                vegTypeMarker = map.addMarker(new MarkerOptions()
                        .position(wrapper.latlong)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.tree_icon))
                        .title("Vegetation Type")
                        .snippet(String.format("%s \n (click to get more info on use...)", wrapper.vegName)));

                // The adapter is set on the whole map, so it styles every marker's window and
                // replaces any adapter set by an earlier tap.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame and uses getInfoContents
                        // for the inside.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        LinearLayout info = new LinearLayout(getApplicationContext());
                        info.setOrientation(LinearLayout.VERTICAL);

                        TextView title = new TextView(getApplicationContext());
                        title.setTextColor(Color.BLACK);
                        title.setGravity(Gravity.CENTER);
                        title.setTypeface(null, Typeface.BOLD);
                        title.setText(marker.getTitle());

                        TextView snippet = new TextView(getApplicationContext());
                        snippet.setTextColor(Color.rgb(92, 140, 219));
                        snippet.setGravity(Gravity.CENTER);
                        snippet.setText(marker.getSnippet());

                        info.addView(title);
                        info.addView(snippet);

                        return info;
                    }
                });

                // Opens the window at once so the user sees the vegetation name without tapping
                // the marker.
                vegTypeMarker.showInfoWindow();


                // This listener is map-wide and replaced on each successful tap, so clicking any
                // marker's window uses the data of the latest successful tap.
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        String codeType = wrapper.codeType;
                        String pnvCode = wrapper.pnvCode;
                        String vegName = wrapper.vegName;


                        // Code "s" opens the species list with the pnv code; "c" or "t" goes
                        // through getCompoundVeg instead; any other code leads nowhere.
                        if (codeType.equals("s")){
                            //call new activity
                            Intent myIntent = new Intent(MainActivity.this, MajorUseListActivity.class);
                            myIntent.putExtra("pnvCode", pnvCode);
                            myIntent.putExtra("veg_title", vegName);
                            startActivity(myIntent);
                        }


                        if (codeType.equals("c") || codeType.equals("t")){
                            LinkedHashMap< String, String> compoundVegTypeMap= new LinkedHashMap<>();
                            try {
                                // If the database cannot be found, the empty map is still sent, so
                                // SelectVegType receives "{}".
                                compoundVegTypeMap = getCompoundVeg(pnvCode);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Gson gson = new Gson();
                            // Gson writes the LinkedHashMap as a JSON object in insertion order,
                            // for example {"A":"name A","B":"name B"}.
                            String json = gson.toJson(compoundVegTypeMap);


                            Intent myIntent = new Intent(MainActivity.this, SelectVegType.class);
                            myIntent.putExtra("compound_veg_map", json);
                            myIntent.putExtra("veg_title", vegName);
                            startActivity(myIntent);
                        }

                    }
                });
            }

        }
    }

    /**
     * Same lookup as GetVegTypeFromClick but for the device position; no marker is placed, and a
     * match goes straight to the next screen.
     */
    private class GetVegMetaData extends AsyncTask<String, Void, GetVegTypeWrapper> {
        private ProgressDialog vegDialog;
        @Override
        protected GetVegTypeWrapper doInBackground(String... loct) {
            final String longitude =  loct[0];
            final String latitude =  loct[1];
            ArrayList<String> result = new ArrayList<>();
            // A local wrapper is enough here because no location is needed after the lookup.
            GetVegTypeWrapper wrapper = new GetVegTypeWrapper();
            try {
                result = getCodeTypeIDVegName(longitude, latitude);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (result.size() == 0){
                wrapper.size = 0;
            }else {
                String codeType = result.get(0);
                String pnvCode = result.get(1);
                String vegName = result.get(2);

                wrapper.size = result.size();
                wrapper.codeType = codeType;
                wrapper.pnvCode = pnvCode;
                wrapper.vegName = vegName;
            }

            return wrapper;
        }

        /*
        * @PreCondition necessary permissions had been acquired
        * @Postcondition showed a progress dialog during path locating
        * */
        @Override
        protected void onPreExecute() {
            vegDialog = ProgressDialog.show(mActivity, "Getting Vegetation Type Information[OFFLINE]",
                    "Please Wait...", true);
            vegDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        @Override
        protected void onPostExecute(final GetVegTypeWrapper wrapper) {
            vegDialog.dismiss();
            // Two long toasts are queued one after the other, and after 3.5 seconds the camera
            // recentres as in the tap case.
            if (wrapper.size == 0){
                Toast.makeText(mActivity, "Your location is not within VECEA MAP", Toast.LENGTH_LONG).show();

                Toast.makeText(mActivity, "You can try tapping on the VECEA MAP to see species types", Toast.LENGTH_LONG).show();
                //after 3500 ms returns mapview to centermap coordinate and remain zoomed
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        map.moveCamera(CameraUpdateFactory.newLatLng(centerMapCoordinates));
                        map.animateCamera(CameraUpdateFactory.zoomTo(Float.parseFloat(getString(R.string.country_zoom_level))));
                    }
                }, 3500);
            }else {

                String codeType = wrapper.codeType;
                String pnvCode = wrapper.pnvCode;
                String vegName = wrapper.vegName;


                // Same branching by code type as in the tap listener, but it runs right after the
                // lookup with no marker or info-window click.
                if (codeType.equals("s")){
                    //call new activity
                    Intent myIntent = new Intent(MainActivity.this, MajorUseListActivity.class);
                    myIntent.putExtra("pnvCode", pnvCode);
                    myIntent.putExtra("veg_title", vegName);
                    startActivity(myIntent);
                }


                if (codeType.equals("c") || codeType.equals("t")){
                    LinkedHashMap< String, String> compoundVegTypeMap= new LinkedHashMap<>();
                    try {
                        compoundVegTypeMap = getCompoundVeg(pnvCode);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(compoundVegTypeMap);


                    Intent myIntent = new Intent(MainActivity.this, SelectVegType.class);
                    myIntent.putExtra("compound_veg_map", json);
                    myIntent.putExtra("veg_title", vegName);
                    startActivity(myIntent);
                }

            }

        }
    }

    // Toogle poential natural vegetation layer
    public void overlayerOnOff(View view) {
        // Turning it on adds a new overlay backed by the same provider and stores it; turning it
        // off removes the stored overlay.
        if(overlayerOnOffToggle.isChecked()){
            eaPNVMapOverlay = map.addTileOverlay(
                    new TileOverlayOptions().tileProvider(eaPNVLocalTMS));
        }else if (!overlayerOnOffToggle.isChecked()){
            eaPNVMapOverlay.remove();
        }
    }

    // Create a background asynch task to copy assets
    private class CopyingAssets extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // copyAsset catches IOException itself and shows an alert, so this catch handles
                // only the checked exception it declares.
                copyAsset();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is ignored; onPostExecute runs the same way whether or not the copy
            // worked.
            return null;
        }

        @Override
        protected void onPreExecute() {
            copyDialog = ProgressDialog.show(MainActivity.this, "Initializing GPS",
                    "Please Wait....", true);
        }
        @Override
        protected void onPostExecute(String result) {
            copyDialog.dismiss();
            Toast.makeText(MainActivity.this, "Ready", Toast.LENGTH_LONG).show();
            // Map setup is deferred to here so it runs on the main thread after the copy has
            // finished.
            loadMap();
        }
    }

    /**
     * Copies the default_db asset into the directory returned by ActivityHelper.getPath(this,
     * false), where getDataBase later looks for it.
     */
    public void copyAsset() throws IOException {
        try {
            AssetHelper.CopyAsset(this, ActivityHelper.getPath(this, false), getString(R.string.default_db));
        } catch (IOException ioex) {
            ActivityHelper.showAlert(this, getString(R.string.error_copy_failed));
            ioex.printStackTrace();
        }
    }

    /*
    * Get the overflow menu for devices having a menu button
    * */
    private void getOverflowMenu() {
        // Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to false,
        // so the action bar shows its overflow button even on devices with a hardware menu key.
        try {

            ViewConfiguration config = ViewConfiguration.get(this);
            // If the field does not exist on a platform version, getDeclaredField throws, the
            // catch below logs it, and the default menu behaviour stays.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the about menu item; opens AboutPage as a separate activity.
     */
    private void aboutPage() {

        //call new activity
        Intent myIntent = new Intent(this, AboutPage.class);
        startActivity(myIntent);

    }
}
