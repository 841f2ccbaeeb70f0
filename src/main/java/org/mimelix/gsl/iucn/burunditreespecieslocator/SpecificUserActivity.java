/*
 * Builds the "specific use" screen for one vegetation type and one major use, then passes the
 * user's choice on to a species list. onCreate reads the intent extras and calls getSpecificUse,
 * which runs a single SQLite aggregate query and turns each counted column into a label such as
 * "Charcoal (3)". The labels go into the arguments of a SpecificUseListFragment, which shows them
 * and maps a tapped row's position back to the database column name. The order of labels built in
 * getSpecificUse and the position cases in onListItemClick are a shared contract: both must list
 * the columns of each major use in the same order, or a tap sends the wrong column to Species.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import jsqlite.Database;
import jsqlite.Stmt;

import utilities.ActivityHelper;
import utilities.SpecificUseCustomArrayAdapter;

/**
 * Activity state is filled once in onCreate from the launching intent and is read by
 * getSpecificUse, so getSpecificUse must run only after majorUse and pnvCode are assigned.
 */
public class SpecificUserActivity extends ActionBarActivity {
    private  static final String TAG = "SpecificUse" ;
    /**
     * majorUse selects both the query branch and the table column used as a filter; pnvCode is the
     * vegetation code bound into the WHERE clause; vegNameTitle is only shown in the title and
     * forwarded on.
     */
    private String majorUse, pnvCode, specificUse, specificUseToast, vegNameTitle;
    /**
     * Starts as an empty list, not null, so the fragment still gets a valid (empty) list when the
     * database query fails and getSpecificUse's result is not assigned.
     */
    private ArrayList<String> values = new ArrayList<>();
    /**
     * Map key under which each label is stored for the adapter; the fragment puts exactly one
     * entry per row under this key.
     */
    public static final String KEY_SPECIFIC_USE = "specificUse";

    /**
     * loga only carries the "Query Started" and "Query Finished" log messages in getSpecificUse.
     */
    String loga, pnvCode1, pnvCode2;

    /**
     * Reads the extras "major_use", "pnvCode" and "veg_name_title", loads the counted labels, and
     * attaches the list fragment with those values as its arguments. getSpecificUse calls
     * majorUse.equals, so the launching intent must supply "major_use"; a missing extra leaves
     * majorUse null and the call throws outside the caught exception types.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        majorUse = intent.getStringExtra("major_use");
        pnvCode = intent.getStringExtra("pnvCode");
        vegNameTitle = intent.getStringExtra("veg_name_title");
        // With a title extra of "Forest", the bar reads "Specific Use ( Forest )"; a missing extra
        // gives "Specific Use ( null )".
        this.setTitle("Specific Use" + " ( "+ vegNameTitle +" )");
        Log.e(TAG, "1. " +  majorUse);
        Log.e(TAG, "2. " + pnvCode);
        // getSpecificUse catches FileNotFoundException itself, so on a missing database it returns
        // an empty list rather than reaching this catch; values then holds no rows.
        try {
            values = getSpecificUse();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FragmentManager fm = getFragmentManager();
        // After a configuration change the system restores the earlier fragment with its saved
        // arguments, so a new one is only added the first time; without this check two lists would
        // be stacked in the content view.
        if (fm.findFragmentById(android.R.id.content) == null) {
            SpecificUseListFragment list = new SpecificUseListFragment();
            Bundle args = new Bundle();
            // These four keys are the fragment's whole input; it reads "values" in
            // onActivityCreated and "major_use", "pnv_code" and "veg_title" in onListItemClick, so
            // the key strings on both sides must match.
            args.putStringArrayList("values", values);
            args.putString("major_use", majorUse);
            args.putString("pnv_code", pnvCode);
            args.putString("veg_title", vegNameTitle);
            list.setArguments(args);
            // Adding into android.R.id.content makes the fragment the whole activity body, with no
            // layout file.
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }
    }

    /**
     * Static nested class so the system can recreate it from its arguments alone; it keeps no
     * reference to the activity and relies only on the Bundle set in onCreate.
     */
    public static class SpecificUseListFragment extends ListFragment {
        /**
         * Held from onActivityCreated so onListItemClick can read the major use, vegetation code
         * and title later; a click can only arrive after the list has been built, so it is set by
         * then.
         */
        Bundle bundle;
        /**
         * These persist between clicks; if a click falls in no major-use branch, specificUse keeps
         * the value from the previous click, or null on the first.
         */
        String specificUse, specificUseToast;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // getArguments returns the Bundle given through setArguments in the activity,
            // including after the fragment is recreated.
            bundle = getArguments();
            ArrayList<String> specificUseList = bundle.getStringArrayList("values");
            ArrayList<HashMap<String,String>> specificUseListToView = new ArrayList<>();
            // A Java assert is checked only when assertions are enabled; otherwise a missing
            // "values" list would fail in the loop below with a NullPointerException.
            assert specificUseList != null;
            // Each label becomes its own one-entry map, so row i of the adapter is the i-th label;
            // this position is what onListItemClick later turns back into a column name.
            for (String specificUse: specificUseList){
                HashMap<String, String> map = new HashMap<>();
                map.put(KEY_SPECIFIC_USE, specificUse);
                specificUseListToView.add(map);
            }
            Log.e("Bundle Arguments", String.valueOf(bundle.getStringArrayList("values")));
            // The adapter is created on each onActivityCreated, so a recreated fragment rebuilds
            // its rows from the saved arguments without querying the database again.
            SpecificUseCustomArrayAdapter specificUseCustomArrayAdapter = new SpecificUseCustomArrayAdapter(getActivity(),
                    specificUseListToView);
            setListAdapter(specificUseCustomArrayAdapter);
        }
        /**
         * Turns the tapped row position into the matching database column name for the current
         * major use, then starts Species with that column, the major use, the vegetation code and
         * the title. Because getSpecificUse always adds every label for a major use, even
         * zero-count ones, positions stay fixed: for wood, position 1 is always the charcoal
         * column.
         */
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Intent intent = new Intent(getActivity(), Species.class);
            // The position is turned into a String so the switches can match text cases; position
            // 2 becomes "2", which picks the third column in each branch.
            String specificUsePosition = String.valueOf(position);
            String majorUse = bundle.getString("major_use");
            String pnvCode = bundle.getString("pnv_code");

            assert majorUse != null;
            // Case numbers here follow the column order of the wood SELECT: position 0 is the
            // first summed column, position 11 the last of its twelve.
            if (majorUse.equals("wood")){
                switch (specificUsePosition) {
                    case "0" :
                        specificUse = "firewood___fuel__eritrea_";
                        specificUseToast = "Firewood";
                        break;
                    case "1" :
                        specificUse = "charcoal";
                        specificUseToast = "Charcoal";
                        break;
                    case "2" :
                        specificUse = "timber_furniture_construction__kenya_";
                        specificUseToast  = "Timber, Furniture, Construction";
                        break;
                    case "3" :
                        specificUse = "poles_posts";
                        specificUseToast = "Poles, Posts\n";
                        break;
                    case "4" :
                        specificUse = "flooring_panelling__tanzania__uganda_";
                        specificUseToast = "Flooring, Panelling\n";
                        break;
                    case "5" :
                        specificUse = "beehives_roof_shingles__tanzania_";
                        specificUseToast = "Beehives\n";
                        break;
                    case "6" :
                        specificUse = "veneer_plywood";
                        specificUseToast = "Veneer, Plywood\n";
                        break;
                    case "7" :
                        specificUse = "tools_tool_handles_shafts__kenya_";
                        specificUseToast = "Tools, Tool handles, Shafts\n";
                        break;
                    case "8" :
                        specificUse = "carvings_utensils_walking_sticks__eritrea__kenya__bow__kenya__ar";
                        specificUseToast = "Carvings, Utensils, Walking stick, Bow, Arrow\n";
                        break;
                    case "9" :
                        specificUse = "pulp_fibreboard__tanzania__uganda_";
                        specificUseToast = "Pulp, Fibreboard\n";
                        break;
                    case "10" :
                        specificUse = "boat_building";
                        specificUseToast = "Boat building\n";
                        break;
                    case "11" :
                        specificUse = "farm_implements";
                        specificUseToast = "Farm implements\n";
                        break;
                    // Only reached for a position beyond the twelve wood rows; it falls back to
                    // the first wood column rather than leaving specificUse unset.
                    default:
                        specificUse = "firewood___fuel__eritrea_";
                        specificUseToast = "Firewood\n";
                        break;
                }
            }
            else if (majorUse.equals("human_consumption")){
                // Seven cases, matching the seven columns of the human_consumption query; for
                // example tapping "Jam Syrup (4)", at position 5, sends "jam_syrup".
                switch (specificUsePosition) {
                    case "0" :
                        specificUse = "fruit_food_eritrea_ethiopia__tanzania_uganda__nut__eritrea_kenya";
                        specificUseToast = "Edible fruit, Edible nut, Edible seed\n";
                        break;
                    case "1" :
                        specificUse = "vegetable_edible_leaves__kenya__edible_roots__kenya_";
                        specificUseToast = "Vegetable, Edible leaves, Edible roots\n";

                        break;
                    case "2" :
                        specificUse = "seasoning_flavouring";
                        specificUseToast = "Seasoning, Flavouring\n";
                        break;
                    case "3" :
                        specificUse = "drink_soup";
                        specificUseToast = "Drink, Soup\n";
                        break;
                    case "4" :
                        specificUse = "edible_oil_edible_gum_edible_inner_bark__kenya_";
                        specificUseToast = "Edible oil, Edible gum, Edible inner bark\n";
                        break;
                    case "5" :
                        specificUse = "jam_syrup";
                        specificUseToast = "Jam, Syrup\n";
                        break;
                    case "6" :
                        specificUse = "medicine_stimulant__ethiopia__tanzania_";
                        specificUseToast = "Medicine\n";
                        break;
                    default:
                        specificUse = "fruit_food_eritrea_ethiopia__tanzania_uganda__nut__eritrea_kenya";
                        specificUseToast = "Edible fruit, Edible nut, Edible seed\n";
                        break;
                }
            }
            else if (majorUse.equals("animal")){
                // Only two rows exist for animal, so positions 0 and 1 are the only ones the list
                // can produce; the default repeats the fodder column.
                switch (specificUsePosition) {
                    case "0" :
                        specificUse = "fodder_forage__ethiopia_";
                        specificUseToast = "Fodder\n";
                        break;
                    case "1" :
                        specificUse = "bee_forage";
                        specificUseToast = "Bee forage\n";
                        break;
                    default:
                        specificUse = "fodder_forage__ethiopia_";
                        specificUseToast = "Fodder\n";
                        break;
                }
            }
            else if (majorUse.equals("environment")){
                // Positions 0 to 6 follow the environment SELECT order from shade to windbreak;
                // changing that query's order means changing these cases too.
                switch (specificUsePosition) {
                    case "0" :
                        specificUse = "shade";
                        specificUseToast = "Shade\n";
                        break;
                    case "1" :
                        specificUse = "ornamental_avenue_tree__eritrea_kenya_uganda_";
                        specificUseToast = "Ornamental, Avenue tree\n";
                        break;
                    case "2" :
                        specificUse = "mulch";
                        specificUseToast = "Mulch\n";
                        break;
                    case "3" :
                        specificUse = "nitrogen_fixation";
                        specificUseToast = "Nitrogen fixation\n";
                        break;
                    case "4" :
                        specificUse = "soil_conservation_soil_improvement_not_uganda__dune_fixation__ta";
                        specificUseToast = "Soil conservation, Soil improvement\n";
                        break;
                    case "5" :
                        specificUse = "river_bank_sand_stabilization";
                        specificUseToast = "River bank, Sand stabilization\n";
                        break;
                    case "6" :
                        specificUse = "windbreak";
                        specificUseToast = "Windbreak\n";
                        break;
                    default:
                        specificUse = "shade";
                        specificUseToast = "Shade\n";
                        break;
                }
            }
            else if (majorUse.equals("other_use")){
                // Fifteen positions matching the fifteen other_use columns; cases "10" and "11"
                // appear out of order below, but since switch matches by value, 10 still maps to
                // the eleventh summed column and 11 to the twelfth, as in the query.
                switch (specificUsePosition) {
                    case "0" :
                        specificUse = "fibre_weaving_rope__eritrea__kenya__tanzania__uganda_";
                        specificUseToast = "Fibre, weaving and rope\n";
                        break;
                    case "1" :
                        specificUse = "thatch_roofing_mats__eritrea__kenya__tanzania__uganda__baskets__";
                        specificUseToast = "Thatching roof, mats and baskets\n";
                        break;
                    case "2" :
                        specificUse = "resin_gum_glue__eritrea__kenya__tanzania__uganda__latex";
                        specificUseToast = "Resin, gum, glue and latex\n";

                        break;
                    case "3" :
                        specificUse = "basketry";
                        specificUseToast = "Basketry\n";
                        break;
                    case "4" :
                        specificUse = "tannin_dye";
                        specificUseToast = "Tanning Dye\n";
                        break;
                    case "5" :
                        specificUse = "live_fence_dry_fencing__eritrea__ethioxia__tanzania__uganda__dea";
                        specificUseToast = "Live Fence and Dry Fence\n";
                        break;
                    case "6" :
                        specificUse = "ceremonial__xx_eritrea__tanzania__uganda_";
                        specificUseToast = "Ceremonial\n";
                        break;
                    case "7" :
                        specificUse = "traditional_uses";
                        specificUseToast = "Traditional use\n";
                        break;
                    case "8" :
                        specificUse = "toothbrushes_stuffing__eritrea__tanzania__uganda_";
                        specificUseToast = "Toothbrushes and Stuffing\n";
                        break;
                    case "9" :
                        specificUse = "boundary_marking__xx_eritrea__tanzania__uganda_";
                        specificUseToast = "Boundary making\n";
                        break;
                    case "11" :
                        specificUse = "veterinary_medicine_vermifuge";
                        specificUseToast = "Veterinary medicine and vermifuge\n";
                        break;
                    case "10" :
                        specificUse = "toxin_insecticide_repellent__kenya_";
                        specificUseToast = "Toxin insecticide repellent\n";
                        break;
                    case "12" :
                        specificUse = "cosmetic_soap_perfume_oil__eritrea_kenya_";
                        specificUseToast = "Cosmetic soap, perfume and oil\n";
                        break;
                    case "13" :
                        specificUse = "brooms";
                        specificUseToast = "Brooms\n";
                        break;
                    case "14" :
                        specificUse = "smoke_bath";
                        specificUseToast = "Smoke Bath\n";
                        break;
                    default:
                        specificUse = "fibre_weaving_rope__eritrea__kenya__tanzania__uganda_";
                        specificUseToast = "Fibre, weaving and rope\n";
                        break;
                }
            }
            // If majorUse matched none of the five names, specificUse here is still the value from
            // an earlier click or null, and that is what gets logged and sent.
            Log.e(TAG, specificUse);
            Log.e(TAG, "4. " + pnvCode + " " + majorUse + " " + specificUse);
            // Species receives these four extras; "pnv_code" and "veg_name_title" carry the same
            // values this activity got as "pnvCode" and "veg_name_title".
            intent.putExtra("pnv_code", pnvCode);
            intent.putExtra("major_use", majorUse);
            intent.putExtra("specific_use", specificUse);
            intent.putExtra("veg_name_title", bundle.getString("veg_title"));

            // Starting Species leaves this activity on the back stack, so returning shows the same
            // list without re-running the query.
            startActivity(intent);
        }
    }

    /**
     * Always returns true so the inflated menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_specific_use_list, menu);
        return true;
    }

    /**
     * Only the about item is handled here; every other item is passed to the superclass, whose
     * result is returned unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        boolean handled;

        switch (id){
            case R.id.menu_about:
                aboutPage();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    /**
     * Opens AboutPage with an explicit intent and no extras.
     */
    private void aboutPage() {
        //This Method activates the About Page
        Intent intent = new Intent(this, AboutPage.class);
        startActivity(intent);
    }

    // Counts species per specific use for the selected major use and vegetation code.
    private ArrayList<String> getSpecificUse() throws FileNotFoundException {

        // Opens the bundled database, runs one aggregate query chosen by majorUse, and returns one
        // label per specific use in a fixed order: 12 for wood, 7 for human_consumption, 2 for
        // animal, 7 for environment, 15 for other_use, and none for any other value. Each column
        // is counted with sum(case when col = 1 then 1 end), which adds 1 for each species row
        // flagged with that use; when no row matches, SQL sum gives NULL, and the label is written
        // with (0). Database errors are logged and leave the list as it was filled so far.
        ArrayList<String> specificUse = new ArrayList<>();
        try {
            // Logged before the database lookup so a log ending here shows the failure came from
            // opening the database or from a query.
            loga = "Query Started";
            Log.e(TAG, loga);
            String file;

            try {
                // ActivityHelper.getDataBase returns a path string for the database named by the
                // default_db resource; a FileNotFoundException means it could not be located.
                file = ActivityHelper.getDataBase(this, getString(R.string.default_db));
            }
            catch (FileNotFoundException fe){
                ActivityHelper.showAlert(
                        this, getString(R.string.error_locate_failed)
                );
                // The alert is shown first, then the exception is rethrown; the outer catch at the
                // end of this method takes it and logs the message, so callers get the list as
                // built so far, which is empty at this point.
                throw fe;
            }

            // The connection is opened once and shared by whichever single branch below matches;
            // close is reached only when no exception is raised first.
            Database db = new Database();
            db.open(file, jsqlite.Constants.SQLITE_OPEN_READONLY);

            // The five branches are separate ifs, but majorUse equals at most one name, so at most
            // one query runs per call.
            if (majorUse.equals("wood")) {
                Log.e(TAG, "3. "  + majorUse);
                Log.e(TAG, "4. " + pnvCode);
                String count;
                // String.format inserts the table name from resources and the major-use column as
                // text, so majorUse must be a real column name of that table; only the vegetation
                // code goes through the bound parameter. The WHERE clause limits counting to
                // species flagged 1 for the major use within that vegetation code.
                Stmt sn = db.prepare(String.format("SELECT sum(case when firewood___fuel__eritrea_ = 1 then 1 end),"
                                + " sum(case when charcoal = 1 then 1 end),"
                                + " sum(case when timber_furniture_construction__kenya_ = 1 then 1 end),"
                                + " sum(case when poles_posts = 1 then 1 end) ,"
                                + "sum(case when flooring_panelling__tanzania__uganda_ = 1 then 1 end) ,"
                                + " sum(case when beehives_roof_shingles__tanzania_ = 1 then 1 end) ,"
                                + " sum(case when veneer_plywood = 1 then 1 end),"
                                + "sum(case when tools_tool_handles_shafts__kenya_ = 1 then 1 end) ,"
                                + " sum(case when carvings_utensils_walking_sticks__eritrea__kenya__bow__kenya__ar = 1 then 1 end),"
                                + " sum(case when pulp_fibreboard__tanzania__uganda_ = 1 then 1 end),"
                                + "sum(case when boat_building = 1 then 1 end),"
                                + "sum(case when farm_implements = 1 then 1 end) FROM %s WHERE %s = 1 and code = ?;"
                        ,getString(R.string.species_and_uses_table), majorUse));
                // Binds pnvCode to the single placeholder; parameter indexes in this binding start
                // at 1.
                sn.bind(1, pnvCode);

                // An aggregate SELECT with no GROUP BY yields exactly one row, even when nothing
                // matches, so this loop body runs once and adds all twelve wood labels.
                while (sn.step()) {
                    // Column indexes 0 to 11 follow the SELECT list, so count1 is the firewood sum
                    // and count12 the farm implements sum.
                    String count1 = sn.column_string(0);
                    String count2 = sn.column_string(1);
                    String count3 = sn.column_string(2);
                    String count4 = sn.column_string(3);
                    String count5 = sn.column_string(4);
                    String count6 = sn.column_string(5);
                    String count7 = sn.column_string(6);
                    String count8 = sn.column_string(7);
                    String count9 = sn.column_string(8);
                    String count10 = sn.column_string(9);
                    String count11 = sn.column_string(10);
                    String count12 = sn.column_string(11);

                    Log.e(TAG, "8. Count is " + sn.column_string(0));
                    // TextUtils.isEmpty is true for both null and "", so a NULL sum becomes
                    // "Firewood (0)"; a sum of 5 gives "Firewood (5)".
                    if (!TextUtils.isEmpty(count1)) {
                        count = String.format("Firewood (%s)", count1);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Firewood (0)");
                    }

                    if (!TextUtils.isEmpty(count2)) {
                        count = String.format("Charcoal (%s)", count2);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Charcoal (0)");
                    }

                    if (!TextUtils.isEmpty(count3)) {
                        count = String.format("Timber, Furniture, Construction (%s)", count3);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Timber, Furniture, Construction (0)");
                    }

                    if (!TextUtils.isEmpty(count4)) {
                        count = String.format("Poles, Posts (%s)", count4);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Poles, Posts (0)");
                    }

                    if (!TextUtils.isEmpty(count5)) {
                        count = String.format("Flooring, Panelling (%s)", count5);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Flooring, Panelling (0)");
                    }

                    if (!TextUtils.isEmpty(count6)) {
                        count = String.format("Beehives (%s)", count6);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Beehives (0)");
                    }

                    if (!TextUtils.isEmpty(count7)) {
                        count = String.format("Veneer, Plywood (%s)", count7);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Veneer, Plywood (0)");
                    }

                    if (!TextUtils.isEmpty(count8)) {
                        count = String.format("Tools, Tool handles, Shafts (%s)", count8);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Tools, Tool handles, Shafts (0)");
                    }

                    if (!TextUtils.isEmpty(count9)) {
                        count = String.format("Carvings, Utensils, Walking stick, Bow, Arrow (%s)", count9);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Carvings, Utensils, Walking stick, Bow, Arrow (0)");
                    }

                    if (!TextUtils.isEmpty(count10)) {
                        count = String.format("Pulp, Fibreboard (%s)", count10);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Pulp, Fibreboard (0)");
                    }

                    if (!TextUtils.isEmpty(count11)) {
                        count = String.format("Boat building (%s)", count11);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Boat building (0)");
                    }

                    if (!TextUtils.isEmpty(count12)) {
                        count = String.format("Farm implements (%s)", count12);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Farm implements (0)");
                    }
                }
                sn.close();
            }

            // Same pattern as wood with seven columns; the labels added below must stay in the
            // same order as the cases in onListItemClick.
            if (majorUse.equals("human_consumption")) {
                Log.e(TAG, "3. " +  majorUse);
                Log.e(TAG, "4. " + pnvCode);
                String count;
                // The embedded newlines are only whitespace to SQLite and do not change the query.
                Stmt sn = db.prepare(String.format("SELECT sum(case when fruit_food_eritrea_ethiopia__tanzania_uganda__nut__eritrea_kenya = 1 then 1 end),"
                                + "sum(case when vegetable_edible_leaves__kenya__edible_roots__kenya_ = 1 then 1 end),\n"
                                + "sum(case when seasoning_flavouring = 1 then 1 end), \n"
                                + "sum(case when drink_soup = 1 then 1 end), \n"
                                + "sum(case when edible_oil_edible_gum_edible_inner_bark__kenya_ = 1 then 1 end),\n"
                                + "sum(case when jam_syrup = 1 then 1 end), \n"
                                + "sum(case when medicine_stimulant__ethiopia__tanzania_ = 1 then 1 end)\n"
                                + "FROM %s where %s = 1 and code = ?;"
                        ,getString(R.string.species_and_uses_table), majorUse));
                sn.bind(1, pnvCode);
                // Runs once for the single aggregate row, adding exactly seven labels whether or
                // not any count is NULL.
                while (sn.step()) {
                    String count1 = sn.column_string(0);
                    String count2 = sn.column_string(1);
                    String count3 = sn.column_string(2);
                    String count4 = sn.column_string(3);
                    String count5 = sn.column_string(4);
                    String count6 = sn.column_string(5);
                    String count7 = sn.column_string(6);

                    Log.e(TAG, "8. Count is"+ sn.column_string(0));
                    if (!TextUtils.isEmpty(count1)){
                        count = String.format("Fruit Food (%s)", count1);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Fruit Food (0)");
                    }

                    if (!TextUtils.isEmpty(count2)){
                        count = String.format("Vegetable edible leaves, Edible roots (%s)", count2);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Vegetable edible leaves, Edible roots (0)");
                    }

                    if (!TextUtils.isEmpty(count3)){
                        count = String.format("Seasoning Flavouring (%s)", count3);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Seasoning Flavouring (0)");
                    }

                    if (!TextUtils.isEmpty(count4)){
                        count = String.format("Drink Soup (%s)", count4);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Drink Soup (0)");
                    }

                    if (!TextUtils.isEmpty(count5)){
                        count = String.format("Edible oil edible gum (%s)", count5);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Edible oil edible gum (0)");
                    }

                    if (!TextUtils.isEmpty(count6)){
                        count = String.format("Jam Syrup (%s)", count6);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Jam Syrup (0)");
                    }

                    if (!TextUtils.isEmpty(count7)){
                        count = String.format("Medicine stimulant (%s)", count7);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Medicine stimulant (0)");
                    }

                }
                sn.close();
            }

            // Two counts, fodder and bee forage, in that order, matching positions 0 and 1 in the
            // fragment.
            if (majorUse.equals("animal")) {
                Log.e(TAG, "3. " + majorUse);
                Log.e(TAG, "4. " + pnvCode);
                String count;
                // "code in (?)" with one bound value filters the same way as "code = ?" in the
                // other branches.
                Stmt sn = db.prepare(String.format("SELECT sum(case when fodder_forage__ethiopia_ = 1 then 1 end), \n"
                                + "sum(case when bee_forage = 1 then 1 end)\n"
                                + "FROM %s where %s = 1 and code in (?);"
                        ,getString(R.string.species_and_uses_table), majorUse));
                sn.bind(1, pnvCode);
                // As with the other aggregates, one row comes back, so exactly two labels are
                // added; a vegetation code with no animal species gives "Fodder forage (0)" and
                // "Bee forage (0)".
                while (sn.step()) {
                    String count1 = sn.column_string(0);
                    String count2 = sn.column_string(1);
                    Log.e(TAG,  "8. Count is" + sn.column_string(0));
                    if (!TextUtils.isEmpty(count1)){
                        count = String.format("Fodder forage (%s)", count1);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Fodder forage (0)");
                    }

                    if (!TextUtils.isEmpty(count2)){
                        count = String.format("Bee forage (%s)", count2);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Bee forage (0)");
                    }
                }
                sn.close();
            }

            // Seven environment counts, from shade to windbreak, in the same order as the
            // fragment's environment cases.
            if (majorUse.equals("environment")) {
                Log.e(TAG, "3. " + majorUse);
                Log.e(TAG, "4. " + pnvCode);
                String count;
                // The last column's closing parenthesis is followed directly by FROM; SQLite still
                // reads this, since a parenthesis ends the token.
                Stmt sn = db.prepare(String.format("SELECT sum(case when shade = 1 then 1 end), "
                                + "sum(case when ornamental_avenue_tree__eritrea_kenya_uganda_ = 1 then 1 end),"
                                + "sum(case when mulch = 1 then 1 end),"
                                + "sum(case when nitrogen_fixation = 1 then 1 end),"
                                + "sum(case when soil_conservation_soil_improvement_not_uganda__dune_fixation__ta = 1 then 1 end),"
                                + "sum(case when river_bank_sand_stabilization = 1 then 1 end),"
                                + "sum(case when windbreak = 1 then 1 end)"
                                + "FROM %s where %s = 1 and code = ?;"
                        ,getString(R.string.species_and_uses_table), majorUse));
                sn.bind(1, pnvCode);
                // One aggregate row, so all seven environment labels are added, with (0) wherever
                // the sum is NULL.
                while (sn.step()) {
                    String count1 = sn.column_string(0);
                    String count2 = sn.column_string(1);
                    String count3 = sn.column_string(2);
                    String count4 = sn.column_string(3);
                    String count5 = sn.column_string(4);
                    String count6 = sn.column_string(5);
                    String count7 = sn.column_string(6);

                    Log.e(TAG,  "8. Count is" + sn.column_string(0));

                    if (!TextUtils.isEmpty(count1)){
                        count = String.format("Shade (%s)", count1);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Shade (0)");
                    }

                    if (!TextUtils.isEmpty(count2)){
                        count = String.format("Ornamental avenue tree (%s)", count2);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Ornamental avenue tree (0)");
                    }

                    if (!TextUtils.isEmpty(count3)){
                        count = String.format("Mulch (%s)", count3);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Mulch (0)");
                    }

                    if (!TextUtils.isEmpty(count4)){
                        count = String.format("Nitrogen fixation (%s)", count4);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Nitrogen fixation (0)");
                    }

                    if (!TextUtils.isEmpty(count5)) {
                        count = String.format("Soil conservation soil improvement (%s)", count5);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Soil conservation soil improvement (0)");
                    }

                    if (!TextUtils.isEmpty(count6)){
                        count = String.format("River bank sand stabilization (%s)", count6);
                        specificUse.add(count);
                    } else {
                        specificUse.add("River bank sand stabilization (0)");
                    }

                    if (!TextUtils.isEmpty(count7)){
                        count = String.format("Wind breaker (%s)", count7);
                        specificUse.add(count);
                    }
                    else{
                        specificUse.add("Wind breaker (0)");
                    }
                }
                sn.close();
            }

            // Fifteen counts; the 15-case switch in onListItemClick relies on this exact column
            // order.
            if (majorUse.equals("other_use")) {
                Log.e(TAG, "3. " + majorUse);
                Log.e(TAG, "4. " + pnvCode);
                String count;
                // Like the animal query, this uses "code in (?)" with a single bound vegetation
                // code.
                Stmt sn = db.prepare(String.format("SELECT sum(case when fibre_weaving_rope__eritrea__kenya__tanzania__uganda_ = 1 then 1 end), \n"
                                + "sum(case when thatch_roofing_mats__eritrea__kenya__tanzania__uganda__baskets__ = 1 then 1 end),\n"
                                + "sum(case when resin_gum_glue__eritrea__kenya__tanzania__uganda__latex = 1 then 1 end),\n"
                                + "sum(case when basketry = 1 then 1 end),\n"
                                + "sum(case when tannin_dye = 1 then 1 end),\n"
                                + "sum(case when live_fence_dry_fencing__eritrea__ethioxia__tanzania__uganda__dea = 1 then 1 end),\n"
                                + "sum(case when ceremonial__xx_eritrea__tanzania__uganda_ = 1 then 1 end),\n"
                                + "sum(case when traditional_uses = 1 then 1 end),\n"
                                + "sum(case when toothbrushes_stuffing__eritrea__tanzania__uganda_ = 1 then 1 end),\n"
                                + "sum(case when boundary_marking__xx_eritrea__tanzania__uganda_ = 1 then 1 end),\n"
                                + "sum(case when toxin_insecticide_repellent__kenya_ = 1 then 1 end),\n"
                                + "sum(case when veterinary_medicine_vermifuge = 1 then 1 end),\n"
                                + "sum(case when cosmetic_soap_perfume_oil__eritrea_kenya_ = 1 then 1 end),\n"
                                + "sum(case when brooms = 1 then 1 end),\n"
                                + "sum(case when smoke_bath = 1 then 1 end)\n"
                                + "FROM %s where %s = 1 and code in (?);"
                        , getString(R.string.species_and_uses_table), majorUse));
                sn.bind(1, pnvCode);

                // One row with fifteen columns, read by index 0 to 14 in SELECT order.
                while (sn.step()) {
                    String count1 = sn.column_string(0);
                    String count2 = sn.column_string(1);
                    String count3 = sn.column_string(2);
                    String count4 = sn.column_string(3);
                    String count5 = sn.column_string(4);
                    String count6 = sn.column_string(5);
                    String count7 = sn.column_string(6);
                    String count8 = sn.column_string(7);
                    String count9 = sn.column_string(8);
                    String count10 = sn.column_string(9);
                    String count11 = sn.column_string(10);
                    String count12 = sn.column_string(11);
                    String count13 = sn.column_string(12);
                    String count14 = sn.column_string(13);
                    String count15 = sn.column_string(14);
                    Log.e(TAG,  "8. Count is" + sn.column_string(0));

                    // String.valueOf on a String returns the same text, so this adds the label
                    // just as the other branches do.
                    if (!TextUtils.isEmpty(count1)){
                        count = String.format("Fibre, weaving and rope (%s)", count1);
                        specificUse.add(String.valueOf(count));
                    } else {
                        specificUse.add("Fibre, weaving and rope (0)");
                    }

                    if (!TextUtils.isEmpty(count2)){
                        count = String.format("Thatching roof, mats and baskets (%s)", count2);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Thatching roof, mats and baskets (0)");
                    }

                    if (!TextUtils.isEmpty(count3)){
                        count = String.format("Resin, gum, glue and latex (%s)", count3);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Resin, gum, glue and latex (0)");
                    }

                    if (!TextUtils.isEmpty(count4)){
                        count = String.format("Basketry (%s)", count4);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Basketry (0)");
                    }

                    if (!TextUtils.isEmpty(count5)){
                        count = String.format("Tanning Dye (%s)", count5);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Tanning Dye (0)");
                    }

                    if (!TextUtils.isEmpty(count6)){
                        count = String.format("Live Fence and Dry Fence (%s)", count6);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Live Fence and Dry Fence (0)");
                    }

                    if (!TextUtils.isEmpty(count7)){
                        count = String.format("Ceremonial (%s)", count7);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Ceremonial (0)");
                    }

                    if (!TextUtils.isEmpty(count8)){
                        count = String.format("Traditional use (%s)", count8);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Traditional use (0)");
                    }

                    if (!TextUtils.isEmpty(count9)){
                        count = String.format("Toothbrushes and Stuffing (%s)", count9);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Toothbrushes and Stuffing (0)");
                    }

                    if (!TextUtils.isEmpty(count10)){
                        count = String.format("Boundary making (%s)", count10);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Boundary making (0)");
                    }

                    if (!TextUtils.isEmpty(count11)){
                        count = String.format("Toxin insecticide repellent (%s)", count11);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Toxin insecticide repellent (0)");
                    }

                    if (!TextUtils.isEmpty(count12)){
                        count = String.format("Veterinary medicine and vermifuge (%s)", count12);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Veterinary medicine and vermifuge (0)");
                    }

                    if (!TextUtils.isEmpty(count13)){
                        count = String.format("Cosmetic soap, perfume and oil (%s)", count13);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Cosmetic soap, perfume and oil (0)");
                    }

                    if (!TextUtils.isEmpty(count14)){
                        count = String.format("Brooms (%s)", count14);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Brooms (0)");
                    }

                    // Last of the fifteen labels; after this the list for other_use always has
                    // exactly fifteen entries.
                    if (!TextUtils.isEmpty(count15)){
                        count = String.format("Smoke Bath (%s)", count15);
                        specificUse.add(count);
                    } else {
                        specificUse.add("Smoke Bath (0)");
                    }
                }
                sn.close();
            }
            // Closed after the single branch has finished stepping its statement; a
            // jsqlite.Exception raised earlier jumps to the catch and skips this call.
            db.close();
            loga = "Query Finished";
            Log.e(TAG, loga);
        }
        catch (jsqlite.Exception | FileNotFoundException e){
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, String.valueOf(specificUse));
        // Returns the labels in query order; onCreate passes them unchanged to the fragment, whose
        // row positions depend on this order.
        return specificUse;
    }
}
