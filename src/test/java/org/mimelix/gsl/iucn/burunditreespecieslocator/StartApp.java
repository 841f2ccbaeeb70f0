/*
 * Prints a text snapshot of the map screen after start: title, location label, latest toast, map
 * type, overlay count, camera, my-location state and every options-menu title. It asserts nothing,
 * so it passes whatever the screen shows and only serves as a readable report.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity under Robolectric, the app's host here, gives the device a GPS
 * fix, then prints what the map screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = AppHost.startMap(AppHost.IN_SINGLE);
        GoogleMap map = activity.map;
        CameraPosition camera = map.getCameraPosition();
        Menu menu = shadowOf(activity).getOptionsMenu();
        StringBuilder screen = new StringBuilder("\n=== " + activity.getTitle() + " ===\n");
        screen.append("Location label: ").append(((TextView) activity.findViewById(R.id.tv_location)).getText()).append('\n');
        screen.append("Last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        // Only the satellite type is printed by name; any other type prints its number.
        screen.append("Map type: ").append(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? "satellite" : map.getMapType()).append('\n');
        screen.append("Tile overlays: ").append(map.getTileOverlays().size()).append('\n');
        // The target prints through LatLng.toString, for example "lat/lng: (-3.3731,29.9189)".
        screen.append("Camera: ").append(camera.target).append(" zoom ").append(camera.zoom).append('\n');
        screen.append("My location: ").append(map.isMyLocationEnabled() ? "on" : "off").append('\n');
        screen.append("Menu:");
        // The first title follows "Menu:" after a space, and later ones follow " | ", giving for
        // example "Menu: A | B".
        for (int i = 0; i < menu.size(); i++) {
            screen.append(i > 0 ? " | " : " ").append(menu.getItem(i).getTitle());
        }
        System.out.println(screen.append('\n'));
    }
}
