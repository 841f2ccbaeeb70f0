/*
 * Drives MainActivity under Robolectric against the stub map. Each test starts the map screen
 * through AppHost.startMap with a fix, either IN_SINGLE or null for no fix. It then taps the map,
 * clicks views or picks menu items, and checks toasts, dialogs, the camera, tile overlays and the
 * intents the activity starts. Where a result appears later, the helpers wait with
 * AppHost.waitUntil before reading it. Camera checks rely on the stub applying every move and
 * animation at once.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mimelix.gsl.iucn.burunditreespecieslocator.AppHost.IN_SINGLE;
import static org.mimelix.gsl.iucn.burunditreespecieslocator.AppHost.OUTSIDE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import utilities.ActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    /**
     * The resting camera target, checked with zoom 8 by assertCameraAtCentre. A tap on this point
     * gives a compound vegetation type.
     */
    private static final LatLng CENTRE = new LatLng(-3.3731, 29.9189);

    /**
     * Returns the marker that the tap adds, found by index. With 2 markers before the tap, it
     * waits until the size passes 2 and returns markers.get(2). This works because the stub's
     * getMarkers returns the map's own list, so markers added after the call still show in its
     * size.
     */
    private static Marker tapAndWaitForMarker(MainActivity activity, LatLng point) {
        final List<Marker> markers = activity.map.getMarkers();
        final int before = markers.size();
        activity.map.performClick(point);
        AppHost.waitUntil(() -> markers.size() > before);
        return markers.get(before);
    }

    /**
     * Waits until the activity queues an intent, then takes it off the queue with
     * getNextStartedActivity. A later call in the same test therefore sees only intents started
     * after this one.
     */
    private static Intent waitForStartedActivity(final MainActivity activity) {
        AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The target must match CENTRE to within 1e-9 degrees, and the zoom must be exactly 8.
     */
    private static void assertCameraAtCentre(GoogleMap map) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(CENTRE.latitude, camera.target.latitude, 1e-9);
        assertEquals(CENTRE.longitude, camera.target.longitude, 1e-9);
        assertEquals(8f, camera.zoom, 0f);
    }

    /**
     * Finds the button by its position: the second child of the overlay toggle's parent.
     * Reordering that layout breaks every test that uses this helper.
     */
    private static View majorUsesButton(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.overlayerOnOff).getParent()).getChildAt(1);
    }

    @Test
    public void startCopiesTheDatabaseAndSetsUpTheMap() throws Exception {
        MainActivity activity = AppHost.startMap(IN_SINGLE);

        // Once start returns, the default database file must exist and be non-empty.
        assertTrue(new File(ActivityHelper.getDataBase(activity, activity.getString(R.string.default_db))).length() > 0);
        assertEquals("Ready", ShadowToast.getTextOfLatestToast());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.map.getMapType());
        assertEquals(1, activity.map.getTileOverlays().size());
        assertTrue(activity.map.isMyLocationEnabled());
        assertFalse(activity.map.getUiSettings().isMyLocationButtonEnabled());
        // The label text is matched exactly, so any change to its format must also change this
        // string.
        assertEquals("Lat: -2.8, Long: 29.4, Acc: 13m: Altitude: 1500.0",
                ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        assertCameraAtCentre(activity.map);
    }

    @Test
    public void withoutLocationTheStartOffersTheLocationSettings() {
        // With a null fix, start must show the location-settings dialog.
        MainActivity activity = AppHost.startMap(null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.location_settings_message), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button click runs before the intent
        // queue is read.
        AppHost.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // With no fix, the major-uses button must raise a new dialog and leave the location label
        // empty.
        majorUsesButton(activity).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());

        alert = ShadowAlertDialog.getLatestAlertDialog();
        CameraPosition camera = activity.map.getCameraPosition();
        // Showing the current location without a fix must raise yet another settings dialog. The
        // stub replaces its camera object on each move, so assertSame fails if any camera update
        // ran.
        shadowOf(activity).clickMenuItem(R.id.menu_showcurrentlocation);
        assertEquals(activity.getString(R.string.location_settings_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertSame(camera, activity.map.getCameraPosition());
    }

    @Test
    public void tapOnASingleTypeThenItsInfoWindowOpensMajorUses() {
        MainActivity activity = AppHost.startMap(IN_SINGLE);

        // IN_SINGLE lies inside a single vegetation type, and the info window of the new marker
        // lists that type's name.
        Marker marker = tapAndWaitForMarker(activity, new LatLng(IN_SINGLE[0], IN_SINGLE[1]));
        assertEquals("Vegetation Type", marker.getTitle());
        View window = activity.map.getInfoWindow();
        assertTrue(AppHost.texts(window).contains("Afromontane rain forest"));
        // Clicking the window view reaches the info-window click listener through the click
        // handler that the stub attached in showInfoWindow.
        window.performClick();

        Intent intent = waitForStartedActivity(activity);
        assertEquals(MajorUseListActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the type's code and title as extras to MajorUseListActivity.
        assertEquals("Fa", intent.getStringExtra("pnvCode"));
        assertEquals("Afromontane rain forest", intent.getStringExtra("veg_title"));
    }

    @Test
    public void tapOnACompoundTypeOpensSelectVegetationWithTrimmedParts() throws Exception {
        MainActivity activity = AppHost.startMap(IN_SINGLE);

        // The tap at CENTRE falls on a compound type. The extra maps each part's code to its
        // trimmed name as JSON, in the order shown.
        tapAndWaitForMarker(activity, CENTRE);
        activity.map.getInfoWindow().performClick();

        Intent intent = waitForStartedActivity(activity);
        assertEquals(SelectVegType.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"Wcd\":\"Combretum wooded grassland\",\"B\":\"Evergreen and semi-evergreen bushland and thicket\"}",
                intent.getStringExtra("compound_veg_map"));
        // After the lookup, no handle to the database file may remain open.
        assertEquals(0, AppHost.openHandles(new File(ActivityHelper.getDataBase(activity,
                activity.getString(R.string.default_db)))));
    }

    @Test
    public void tapOutsideGivesTheUnknownMarkerAndRecentres() {
        MainActivity activity = AppHost.startMap(IN_SINGLE);
        // Moves the camera off CENTRE first, so that the tap and the later recentre both show up
        // as changes.
        activity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(OUTSIDE[0], OUTSIDE[1])));

        Marker marker = tapAndWaitForMarker(activity, new LatLng(OUTSIDE[0], OUTSIDE[1]));
        assertEquals("Vegetation Type [Unknown]", marker.getTitle());
        assertEquals("You can try tapping on the VECEA MAP to see species types", ShadowToast.getTextOfLatestToast());
        // Right after the tap, the camera sits on the tapped longitude. After 3.5 s of main-looper
        // time it must be back at CENTRE, so the delayed recentre has to fire within that window.
        assertEquals(OUTSIDE[1], activity.map.getCameraPosition().target.longitude, 1e-9);

        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertCameraAtCentre(activity.map);
    }

    @Test
    public void longPressShowsTheCoordinates() {
        MainActivity activity = AppHost.startMap(IN_SINGLE);
        activity.map.performLongClick(new LatLng(-3.1, 29.5));
        // The expected text matches the stub LatLng.toString format for the pressed point.
        assertEquals("lat/lng: (-3.1,29.5)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void majorUsesButtonLooksUpTheFix() {
        MainActivity activity = AppHost.startMap(IN_SINGLE);
        // With the IN_SINGLE fix, the button opens major uses for Fa directly, with no tap on the
        // map.
        majorUsesButton(activity).performClick();
        Intent intent = waitForStartedActivity(activity);
        assertEquals(MajorUseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fa", intent.getStringExtra("pnvCode"));

        // With the fix moved OUTSIDE and zoom 3, the button must instead give two toasts and start
        // no activity. The zoom 3 makes the later return to zoom 8 observable.
        AppHost.giveFix(OUTSIDE);
        activity.map.moveCamera(CameraUpdateFactory.zoomTo(3));
        majorUsesButton(activity).performClick();
        // Waits on the second toast, then checks the first with showedToast, which searches every
        // toast shown and not only the latest.
        AppHost.waitUntil(() -> ShadowToast.showedToast("You can try tapping on the VECEA MAP to see species types"));
        assertTrue(ShadowToast.showedToast("Your location is not within VECEA MAP"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertCameraAtCentre(activity.map);
    }

    @Test
    public void overlayToggleRemovesAndReaddsTheOverlay() {
        MainActivity activity = AppHost.startMap(IN_SINGLE);
        View toggle = activity.findViewById(R.id.overlayerOnOff);

        // Each click flips the overlay: turning it off removes it from the map's list, and turning
        // it on adds a new one.
        toggle.performClick();
        assertEquals(0, activity.map.getTileOverlays().size());
        toggle.performClick();
        assertEquals(1, activity.map.getTileOverlays().size());
        TileProvider tiles = activity.map.getTileOverlays().get(0).getTileProvider();
        // At zoom 8 there are 256 tile columns, so x 148 spans longitudes 28.125 to 29.53, just
        // west of CENTRE, and must carry image bytes. Tile 0,0 is far outside and must be the
        // shared NO_TILE instance.
        assertNotNull(tiles.getTile(148, 130, 8).data);
        assertSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 8));
    }

    @Test
    public void menuItemsChangeTheMapAndOpenAbout() {
        MainActivity activity = AppHost.startMap(IN_SINGLE);
        GoogleMap map = activity.map;

        shadowOf(activity).clickMenuItem(R.id.menu_sethybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

        // Turns the layer off first, so that the get-location item must turn it back on.
        map.setMyLocationEnabled(false);
        shadowOf(activity).clickMenuItem(R.id.menu_getcurrentlocation);
        assertTrue(map.isMyLocationEnabled());

        // The camera must end on the fix with zoom 9, bearing 90 and tilt 30. The stub applies
        // animated moves at once, so the values can be read straight away.
        shadowOf(activity).clickMenuItem(R.id.menu_showcurrentlocation);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(IN_SINGLE[0], camera.target.latitude, 1e-9);
        assertEquals(IN_SINGLE[1], camera.target.longitude, 1e-9);
        assertEquals(9f, camera.zoom, 0f);
        assertEquals(90f, camera.bearing, 0f);
        assertEquals(30f, camera.tilt, 0f);

        shadowOf(activity).clickMenuItem(R.id.zoom_to_vecea_map);
        assertCameraAtCentre(map);

        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutPage.class.getName(), about.getComponent().getClassName());
        // Builds AboutPage from the captured intent, because Robolectric only records started
        // activities and does not launch them. The page's content text must equal about_text.
        AboutPage page = Robolectric.buildActivity(AboutPage.class, about).setup().get();
        assertEquals(page.getString(R.string.about_text), AppHost.texts(page.findViewById(android.R.id.content)));
    }
}
