/*
 * Robolectric tests of the map screen's tile download dialog: a local HttpServer stands in for the
 * tiles host, the menu opens the dialog, item indexes pick countries, the seek bar picks a zoom,
 * and the positive button starts a download whose end shows as a toast. Results are checked
 * through toast texts and through the files unpacked under the external cache.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTilesTest {
    private HttpServer tilesServer;
    private MainActivity activity;

    /** Serves stubs/tiles, as the README's server command does, on main_url_block's port. */
    @Before
    public void startTilesServerAndMap() throws Exception {
        // The map comes first, since the port is read from the activity's own string resource.
        activity = AppHost.startMap(AppHost.IN_SINGLE);
        // Only the port of main_url_block is reused, so the app's requests reach this server
        // unchanged.
        int port = URI.create(activity.getString(R.string.main_url_block)).getPort();
        tilesServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        tilesServer.createContext("/", exchange -> {
            File file = new File("stubs/tiles" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets a 404 with length -1, which tells HttpServer that no body
            // follows.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tilesServer.start();
    }

    @After
    public void stopTilesServer() {
        // Stop at once to free the port, since every test binds the same one.
        tilesServer.stop(0);
    }

    /**
     * Each given index is clicked once in the dialog's list; index 0 is the country whose tiles go
     * to the ke folder.
     */
    private AlertDialog openDialog(int... countries) {
        shadowOf(activity).clickMenuItem(R.id.menu_download_tiles);
        AppHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int country : countries) {
            shadowOf(dialog).clickOnItem(country);
        }
        return dialog;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void download(AlertDialog dialog, int zoom) {
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(zoom);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the success and the failure toasts start with "Download ", so the wait ends on
        // either outcome.
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Download "));
    }

    @Test
    public void choosingCountriesAndAZoomShowsTheSummedSize() {
        AlertDialog dialog = openDialog(1);
        assertEquals(activity.getString(R.string.select_pnv_tiles_to_download), shadowOf(dialog).getTitle());
        // Before the seek bar moves, zoom 4 is shown and the free space is a bare number in
        // parentheses.
        assertEquals("4", text(dialog, R.id.tv_zoom_level));
        assertTrue(text(dialog, R.id.tv_available_space).matches("\\(\\d+\\)"));

        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
        seekBar.setProgress(6);
        assertEquals("6", text(dialog, R.id.tv_zoom_level));
        assertEquals("0.16 MB", text(dialog, R.id.tv_download_size));

        shadowOf(dialog).clickOnItem(0);
        seekBar.setProgress(10);
        // With both countries chosen the size grows steeply with zoom: 9.95 MB at 10 and 937.15 MB
        // at 15.
        assertEquals("9.95 MB", text(dialog, R.id.tv_download_size));
        seekBar.setProgress(15);
        assertEquals("937.15 MB", text(dialog, R.id.tv_download_size));
    }

    @Test
    public void downloadFetchesAndUnzipsEachChosenCountry() {
        download(openDialog(0, 1), 5);

        assertEquals("Download Successful", ShadowToast.getTextOfLatestToast());
        File cache = activity.getExternalCacheDir();
        // Tiles land under the cache as country/zoom/x/y.png.
        assertTrue(new File(cache, "ke/5/19/16.png").isFile());
        assertTrue(new File(cache, "ug/5/18/15.png").isFile());
        assertTrue(new File(cache, "ug/5/19").isDirectory());
    }

    @Test
    public void aFailingUrlEndsUnsuccessful() {
        download(openDialog(0), 9);
        assertEquals("Download Unsuccessful", ShadowToast.getTextOfLatestToast());
        // The ke folder exists yet stays empty, so nothing was unpacked after the failed fetch.
        assertEquals(0, new File(activity.getExternalCacheDir(), "ke").list().length);
    }

    @Test
    public void noCountryGivesTheWarning() {
        openDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(activity.getString(R.string.no_down_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageNotWritableShowsDownloadTilesDialog() {
        // Unmounting after startMap, which mounted storage, makes the writability check fail at
        // the button press.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        openDialog(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        DialogFragment shown = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(shown instanceof DownloadTilesDialog);
        assertEquals(activity.getString(R.string.no_external_storage),
                shadowOf((AlertDialog) shown.getDialog()).getMessage());
    }

    @Test
    public void roundDoubleRoundsHalvesUp() {
        // The double nearest 2.675 lies just below it, so expecting 2.68 with delta 0 checks that
        // rounding works on the decimal value.
        assertEquals(2.68, new RoundDouble(2.675, 2).getValueDouble(), 0);
    }
}
