/*
 * Robolectric tests of the list screens that lead from a vegetation type through its major and
 * specific uses to species, run against the default_db asset copied into internal storage before
 * each test. Each screen is started with string extras, its rows are read as text from the
 * ListFragment filling the content view, and a tap is checked through the intent it starts. Other
 * cases cover a code with no species, a missing database and the About menu.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utilities.ActivityHelper;
import utilities.AssetHelper;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Full name of type Fa, passed as the title extra.
     */
    private static final String FOREST = "Afromontane rain forest";

    @Before
    public void copyDatabaseAsTheStartDoes() throws Exception {
        // Copies default_db into getFilesDir, the folder ActivityHelper.getDataBase looks in, so
        // every screen finds it.
        AssetHelper.CopyAsset(AppHost.app(), ActivityHelper.getPath(AppHost.app(), false),
                AppHost.app().getString(R.string.default_db));
    }

    /**
     * Extras alternate key then value, so open(X, "pnvCode", "Fa") puts pnvCode=Fa; the looper is
     * idled so posted work has run before rows are read.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(AppHost.app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return ((ListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).getListView();
    }

    private static Intent tap(Activity activity, int position) {
        ListView list = list(activity);
        // The row's own view is clicked with its position as id; getNextStartedActivity then takes
        // the resulting intent off Robolectric's queue, so repeated taps each return their own
        // intent.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void selectVegetationListsThePartsAndOpensMajorUsesForOne() {
        // The compound map holds code-to-name pairs; rows show the names in map order and a tap
        // sends the code.
        SelectVegType screen = open(SelectVegType.class, "veg_title", "Combretum / Evergreen",
                "compound_veg_map", "{\"Wcd\":\"Combretum wooded grassland\",\"B\":\"Evergreen bushland\"}");

        assertEquals("Select Vegetation", screen.getTitle().toString());
        assertEquals(Arrays.asList("Combretum wooded grassland", "Evergreen bushland"), AppHost.rowTexts(list(screen)));
        Intent next = tap(screen, 1);
        assertEquals(MajorUseListActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 sends B as pnvCode and its name as veg_title.
        assertEquals("B", next.getStringExtra("pnvCode"));
        assertEquals("Evergreen bushland", next.getStringExtra("veg_title"));
    }

    @Test
    public void majorUsesCountsTheCodesSpeciesAndOpensSpecificUses() {
        MajorUseListActivity screen = open(MajorUseListActivity.class, "pnvCode", "Fa", "veg_title", FOREST);

        assertEquals("Major Uses ( " + FOREST + " )", screen.getTitle().toString());
        // Each label carries the count for Fa in parentheses.
        assertEquals(Arrays.asList("Wood (6)", "Human Consumption (3)", "Animal use (3)", "Environmental use (6)",
                "Others uses (1)"), AppHost.rowTexts(list(screen)));
        Intent next = tap(screen, 3);
        assertEquals(SpecificUserActivity.class.getName(), next.getComponent().getClassName());
        // Row 3 sends the column name environment, and the title moves from veg_title to
        // veg_name_title.
        assertEquals("environment", next.getStringExtra("major_use"));
        assertEquals("Fa", next.getStringExtra("pnvCode"));
        assertEquals(FOREST, next.getStringExtra("veg_name_title"));
    }

    @Test
    public void theOlderMajorUseScreenListsUsedLabelsPerRowAndATapSendsItsColumn() throws Exception {
        String db = ActivityHelper.getDataBase(AppHost.app(), AppHost.app().getString(R.string.default_db));
        try (Connection edit = DriverManager.getConnection("jdbc:sqlite:" + db)) {
            // After these edits one group below has four labels with no Environmental use and the
            // other all five; labels such as "Animal use " keep their trailing space.
            edit.createStatement().execute("UPDATE species_and_uses SET environment = NULL WHERE code = 'B'");
            edit.createStatement().execute("INSERT INTO pnv_metadata VALUES (4, 's', 'Wcd', 'Combretum')");
        }
        MajorUseListActivityBackup screen = open(MajorUseListActivityBackup.class, "lon", "30.4", "lat", "-2.6");
        assertEquals("Major Uses ( Evergreen and semi-evergreen bushland and thicket )", screen.getTitle().toString());
        assertEquals(Arrays.asList("Wood use", "Human Consumption", "Animal use ", "Others uses ", "Wood use",
                "Human Consumption", "Animal use ", "Environmental use", "Others uses "), AppHost.rowTexts(list(screen)));
        // Positions follow the labels shown, so row 3 is Others uses and row 7 the second group's
        // Environmental use.
        assertEquals("other_use", tap(screen, 3).getStringExtra("major_use"));
        assertEquals("environment", tap(screen, 7).getStringExtra("major_use"));

        MajorUseListActivityBackup outside = open(MajorUseListActivityBackup.class, "lon", "31.5", "lat", "-3.0");
        // A point outside every polygon gives an empty name in the title and no rows.
        assertEquals("Major Uses (  )", outside.getTitle().toString());
        assertEquals(Collections.emptyList(), AppHost.rowTexts(list(outside)));
    }

    @Test
    public void specificUsesCountPerColumnAndATapSendsThatColumnToSpecies() {
        SpecificUserActivity screen = open(SpecificUserActivity.class, "major_use", "wood", "pnvCode", "Fa",
                "veg_name_title", FOREST);

        // Twelve wood columns, each label with its count for Fa, zeros included.
        assertEquals(Arrays.asList("Firewood (5)", "Charcoal (2)", "Timber, Furniture, Construction (4)",
                "Poles, Posts (3)", "Flooring, Panelling (1)", "Beehives (1)", "Veneer, Plywood (1)",
                "Tools, Tool handles, Shafts (0)", "Carvings, Utensils, Walking stick, Bow, Arrow (1)",
                "Pulp, Fibreboard (0)", "Boat building (0)", "Farm implements (0)"), AppHost.rowTexts(list(screen)));
        Intent next = tap(screen, 1);
        assertEquals(Species.class.getName(), next.getComponent().getClassName());
        // Row 1 sends the column charcoal, and the code key changes from pnvCode to pnv_code.
        assertEquals("charcoal", next.getStringExtra("specific_use"));
        assertEquals("wood", next.getStringExtra("major_use"));
        assertEquals("Fa", next.getStringExtra("pnv_code"));
        assertEquals(FOREST, next.getStringExtra("veg_name_title"));

        Species species = Robolectric.buildActivity(Species.class, next).setup().get();
        AppHost.idle();
        // Species opened with that intent lists two rows, matching Charcoal (2).
        assertEquals(2, list(species).getAdapter().getCount());
    }

    @Test
    public void everySpecificUseRowSendsTheColumnThatItCounts() {
        String[] majorUses = {"wood", "human_consumption", "animal", "environment", "other_use"};
        // Expected row counts per major use, in the order of majorUses: 12 wood columns, 7 human
        // consumption and so on.
        int[] rows = {12, 7, 2, 7, 15};
        for (int m = 0; m < majorUses.length; m++) {
            for (String code : new String[]{"Fa", "Wcd"}) {
                SpecificUserActivity screen = open(SpecificUserActivity.class, "major_use", majorUses[m], "pnvCode", code);
                List<String> labels = AppHost.rowTexts(list(screen));
                assertEquals(rows[m], labels.size());
                for (int position = 0; position < labels.size(); position++) {
                    Species species = Robolectric.buildActivity(Species.class, tap(screen, position)).setup().get();
                    AppHost.idle();
                    String label = labels.get(position);
                    // Each label's count must equal the number of species the tapped row's intent
                    // lists; for Fa wood, row 1 reads Charcoal (2) and Species shows two rows.
                    assertTrue(label, label.endsWith("(" + list(species).getAdapter().getCount() + ")"));
                }
            }
        }
    }

    @Test
    public void speciesListsTheSpeciesAndATapSearchesTheChosenSite() {
        Species screen = open(Species.class, "pnv_code", "Fa", "major_use", "wood", "specific_use",
                "firewood___fuel__eritrea_", "veg_name_title", FOREST);

        assertEquals("Species ( " + FOREST + " )", screen.getTitle().toString());
        String line = " | Click to show description on the Web | " + screen.getString(R.string.copy_right);
        assertEquals(Arrays.asList("Hagenia abyssinica (Bruce) J.F.Gmel." + line,
                "Entandrophragma excelsum (Dawe & Sprague) Sprague" + line, "Syzygium guineense (Willd.) DC." + line,
                "Albizia gummifera (J.F.Gmel.) C.A.Sm." + line, "Macaranga kilimandscharica Pax" + line),
                AppHost.rowTexts(list(screen)));

        String[] urls = {"http://www.worldagroforestry.org/products/switchboard/index.php/name_like/",
                "https://en.wikipedia.org/wiki/", "http://www.google.com/search?q="};
        for (int site = 0; site < urls.length; site++) {
            tap(screen, 2);
            // This dialog is the support library's AlertDialog, so it is fetched through
            // ShadowDialog rather than ShadowAlertDialog.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog title drops the parenthesised author part of the name, Syzygium guineense
            // (Willd.) DC. becoming Syzygium guineense DC.
            assertEquals("Search for Syzygium guineense DC. in:",
                    AppHost.texts(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
            ListView sites = dialog.getListView();
            sites.performItemClick(sites.getAdapter().getView(site, null, sites), site, site);
            Intent browser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // Each site's URL is the base followed by the shortened name with spaces encoded as
            // %20.
            assertEquals(urls[site] + "Syzygium%20guineense%20DC.", browser.getDataString());
        }
    }

    @Test
    public void aCodeWithoutSpeciesGivesZeroCountsAndAnEmptyList() {
        // Code Xx has no species, so every count is 0.
        MajorUseListActivity majorUses = open(MajorUseListActivity.class, "pnvCode", "Xx", "veg_title", "None");
        assertEquals(Arrays.asList("Wood (0)", "Human Consumption (0)", "Animal use (0)", "Environmental use (0)",
                "Others uses (0)"), AppHost.rowTexts(list(majorUses)));

        Species species = open(Species.class, "pnv_code", "Xx", "major_use", "wood", "specific_use", "charcoal");
        assertEquals(Collections.emptyList(), AppHost.rowTexts(list(species)));
    }

    @Test
    public void aLookupBeforeAnyCopyShowsTheLocateAlertAndNoRows() {
        // getFileStreamPath resolves inside getFilesDir, so this deletes the copy made before each
        // test.
        AppHost.app().getFileStreamPath(AppHost.app().getString(R.string.default_db)).delete();

        MajorUseListActivity screen = open(MajorUseListActivity.class, "pnvCode", "Fa", "veg_title", FOREST);
        assertEquals(Collections.emptyList(), AppHost.rowTexts(list(screen)));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The lookup fails on the missing file and shows error_locate_failed instead of rows.
        assertEquals(screen.getString(R.string.error_locate_failed), shadowOf(alert).getMessage());
    }

    @Test
    public void theListScreensOpenAboutFromTheirMenus() {
        Activity[] screens = {
                open(MajorUseListActivity.class, "pnvCode", "Fa"),
                open(SpecificUserActivity.class, "major_use", "wood", "pnvCode", "Fa"),
                open(Species.class, "pnv_code", "Fa", "major_use", "wood", "specific_use", "charcoal")};
        for (Activity screen : screens) {
            // Each screen's menu_about item must start AboutPage.
            shadowOf(screen).clickMenuItem(R.id.menu_about);
            assertEquals(AboutPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
