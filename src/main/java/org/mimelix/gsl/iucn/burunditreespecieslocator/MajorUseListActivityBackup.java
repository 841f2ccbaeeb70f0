/*
 * Finds the vegetation polygons that contain a longitude and latitude passed by intent, lists the
 * major uses that have species there, and opens a species screen for the use the user taps.
 * onCreate calls getMajorUseAndPnvCode, which walks polygon ids, then their metadata rows, then
 * per-row species counts, to build three lists: use labels, vegetation codes and vegetation names.
 * The labels, all the codes and the first name go to a list fragment through its arguments. On a
 * tap, the fragment maps the label text to a use column and forwards it with the full code list
 * and the title.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import jsqlite.Database;
import jsqlite.Stmt;

import utilities.ActivityHelper;
import utilities.MyArrayAdapter;

public class MajorUseListActivityBackup extends ActionBarActivity {
	
	private static final String TAG = "MajorUseActivity";
	ArrayList<ArrayList<String>> getMajorAndCode=new ArrayList<ArrayList<String>>();
	private String compound_lon = "34.7382";
	private String compound_lat = "1.4842";
	private String majorUse;
	private String vegType;
	private String vegetationCode[];
	String loga;
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<String> codes = new ArrayList<String>();
	
	private String lon;
	private String lat;
	private ArrayList<String> vegNameToTitle;
	private String vegNameTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		Intent intent = getIntent();
		// lon and lat stay strings and go straight into the point text used by the spatial query.
		lon = intent.getStringExtra("lon");
		lat = intent.getStringExtra("lat");
		
		try {
			getMajorAndCode = getMajorUseAndPnvCode();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Index 0 holds the labels, 1 the codes and 2 the names, matching the order in which the
		// helper adds them to its result.
		values = getMajorAndCode.get(0);
		codes = getMajorAndCode.get(1);
		vegNameToTitle = getMajorAndCode.get(2);
		// The list is empty if the location matched no metadata row, so the title then has no name.
		vegNameTitle = vegNameToTitle.isEmpty() ? "" : vegNameToTitle.get(0);
		
		setTitle("Major Uses ( "+vegNameTitle+" )");
		
		Log.e(TAG, "11. " +codes);
		Log.e(TAG, "12. " +values);
		
		// notice we use getFragmentManager here because its an activity & a fragment is involved  
		FragmentManager fm = getFragmentManager();
		
		// add the list fragment only if the generic content container (android.R.id.content) is still empty
		if (fm.findFragmentById(android.R.id.content) == null) {
	      MajorUseListFragment list = new MajorUseListFragment();
	      
	      // let's setup a bundle to pass to our fragment
	      // again, notice we're dealing with arrays of strings
	      Bundle args = new Bundle();
	      args.putStringArrayList("values", values);
	      // codes can hold several vegetation codes: one for each single row and two for each
	      // compound row.
	      args.putStringArrayList("codes", codes);
	      args.putString("veg_title", vegNameTitle);
	      list.setArguments(args);
	      
	      fm.beginTransaction().add(android.R.id.content, list).commit();
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_major_use_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // The settings item is consumed without any action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
	
	/*
	 * Query the shapefile for veg_code, query the metadata table for veg_type and veg_code, then query species and
	 * uses table for uses
	 * @return: the major uses, the vegetation codes and the vegetation names
	 */
	private ArrayList<ArrayList<String>> getMajorUseAndPnvCode() throws FileNotFoundException {

		// Gets one label per use that has species, for each counted metadata row, so the same
		// label can appear more than once.
		ArrayList<String> majorUse = new ArrayList<String>();
		// Gets the pnv codes of every single and compound row, in the order they are visited.
		ArrayList<String> vegCodeArray = new ArrayList<String>();
		ArrayList<ArrayList<String>> result= new ArrayList<ArrayList<String>>();
		// Gets a name for every metadata row, whatever its code type, so it can hold more entries
		// than rows that add codes.
		ArrayList<String> vegName = new ArrayList<String>();

		
		try {
			Log.e(TAG, "1. Query Started");
			
			String dbFile;
			try {
				// As above, a missing file shows an alert, then the outer catch logs it, and three
				// empty lists are returned.
				dbFile = ActivityHelper.getDataBase(this, getString(R.string.default_db));
			} catch (FileNotFoundException e) {
				ActivityHelper.showAlert(this, getString(R.string.error_locate_failed));
				throw e;
			}
			
			Database db = new Database();
			db.open(dbFile, jsqlite.Constants.SQLITE_OPEN_READONLY);
							
			Stmt dn = db.prepare(String.format("SELECT dn from %s where ST_Intersects(Geometry, GeomFromText(?)) = 1;",
				getString(R.string.shapefile_table)));
			Log.e(TAG, "2.Select from shapefile query");
								
			// WKT takes longitude before latitude, as in POINT(30.1 -3.4).
			dn.bind(1, String.format("POINT(%s %s)", lon, lat));
			
			Log.e(TAG, "3. " +lon+ lat);
							
			while (dn.step()) {
				String value = dn.column_string(0);
				// Parsed to an int because map_id is bound as an integer.
				Integer id = Integer.valueOf(value);
				Log.e(TAG, "4. " + value);
								
				// join instructions to get vegetation names so user at least knows what he/she is dealing with
				Stmt codeTypeIDVegNameSQL = db.prepare(String.format("SELECT code_type, pnv_code, pnv_name from %s where map_id = ? ;",
					getString(R.string.metadata_table)));
												
				codeTypeIDVegNameSQL.bind(1, id.intValue());
																
				// if(step() == false), then results don't exist (or other error), and there is nothing else to
				// do here
				while (codeTypeIDVegNameSQL.step()) {
					String codeType = codeTypeIDVegNameSQL.column_string(0);
					// The name is recorded before the type check, so rows of any code type add a
					// name.
					String vegNameFromQuery = codeTypeIDVegNameSQL.column_string(2);
					vegName.add(vegNameFromQuery);
					
					String pnvCode = codeTypeIDVegNameSQL.column_string(1).trim();
													 
					Log.e(TAG, "5. "+ String.format("%s %s", codeType,pnvCode));
													
					// Only "s" and "c" rows are counted; a row of any other type adds a name but
					// no labels and no codes.
					if (codeType.equals("s")) {
															 
						Stmt majorUsesFromSingle = db.prepare(String.format(
																
							"select count(wood), count(human_consumption), count(animal), count(environment), count(other_use) FROM %s WHERE code = ? and ( wood = 1 or human_consumption = 1 or animal = 1 or environment = 1 or other_use = 1);",
									getString(R.string.species_and_uses_table)));
						// The WHERE keeps species with at least one use flag equal to 1; each
						// count(column) then counts the non-null values of that column among those
						// species.
						majorUsesFromSingle.bind(1, pnvCode);
						
						// An aggregate without GROUP BY always returns one row, so the result is a
						// count of "0" rather than no row.
						if(majorUsesFromSingle.step() ){
							String wood = majorUsesFromSingle.column_string(0);
							String humanConsumption = majorUsesFromSingle.column_string(1);
							String animal = majorUsesFromSingle.column_string(2);
							String environment = majorUsesFromSingle.column_string(3);
							String otherUse = majorUsesFromSingle.column_string(4);
							
							Log.e(TAG, "6. "+ wood+humanConsumption+animal+environment+otherUse);
							
							// A label is added only for a use with a count above 0.
							if(!wood.equals("0")){
								majorUse.add("Wood use");
							} 
							if(!humanConsumption.equals("0")){
								majorUse.add("Human Consumption");
							} 
							if(!animal.equals("0")){
								// The trailing space is part of the label and is matched exactly
								// in onListItemClick, so the two must change together; "Others
								// uses " works the same way.
								majorUse.add("Animal use ");
							} 
							if(!environment.equals("0")){
								majorUse.add("Environmental use");
							} 
							if(!otherUse.equals("0")){
								majorUse.add("Others uses ");
							}
						}
																
						majorUsesFromSingle.close();
						// The single code is added whether or not any label was.
						vegCodeArray.add(pnvCode);
					}
														
					if (codeType.equals("c")) {
						// compound codes hold two vegetation codes separated by a slash
						String[] compoundTypes = pnvCode.split("/");
						// The code text must split into at least two parts; only the first two are
						// used, each trimmed, so "X / Y" gives X and Y.
						String firstCodeCompound= compoundTypes[0].trim();
						String secondCodeCompound= compoundTypes[1].trim();
						Log.e(TAG, "7. "+ firstCodeCompound +secondCodeCompound);
										
						Stmt majorUsesFromCompund = db.prepare(String.format(
																																					
								"select count(wood), count(human_consumption), count(animal), count(environment), count(other_use) FROM %s WHERE code in (? ,?) and ( wood = 1 or human_consumption = 1 or animal = 1 or environment = 1 or other_use = 1);",
										getString(R.string.species_and_uses_table)));
						// IN (?, ?) pools the species rows of both codes into one set of counts.
						majorUsesFromCompund.bind(1, firstCodeCompound);
						majorUsesFromCompund.bind(2, secondCodeCompound);
						
						if(majorUsesFromCompund.step() ){
							String wood = majorUsesFromCompund.column_string(0);
							String humanConsumption = majorUsesFromCompund.column_string(1);
							String animal = majorUsesFromCompund.column_string(2);
							String environment = majorUsesFromCompund.column_string(3);
							String otherUse = majorUsesFromCompund.column_string(4);
													
							Log.e(TAG, "6. "+ String.format("Wood use is: (%s)",wood));
													
							// Uses are appended for each matching metadata row, so several rows
							// can add duplicate labels; a tap maps the label, not its position.
							if(!wood.equals("0")){
								majorUse.add("Wood use");
							} 
							if(!humanConsumption.equals("0")){
								majorUse.add("Human Consumption");
							} 
							if(!animal.equals("0")){
								majorUse.add("Animal use ");
							} 
							if(!environment.equals("0")){
								majorUse.add("Environmental use");
							} 
							if(!otherUse.equals("0")){
								majorUse.add("Others uses ");
							}
						}
																
						majorUsesFromCompund.close();
															
						// Both parts are added separately, so the next screen receives each code
						// on its own.
						vegCodeArray.add(firstCodeCompound);
						vegCodeArray.add(secondCodeCompound);
													
					}
				}
				// One metadata statement is prepared for each polygon id and closed after its
				// rows.
				codeTypeIDVegNameSQL.close();
			}
							
			dn.close();
			db.close();
			loga = "Query Finished";
			
			Log.e(TAG, "8. "+ loga);
			
		} catch (jsqlite.Exception | FileNotFoundException e) {
			// An error skips the rest of the walk; the lists keep whatever was added before it,
			// and all three are still returned.
			Log.e(TAG, e.getMessage());
		}
		
		Log.e(TAG, "9. "+ majorUse);
		Log.e(TAG, "10. "+ vegCodeArray);
		
		// The order of these adds fixes the indexes onCreate reads.
		result.add(majorUse);
		result.add(vegCodeArray);
		result.add(vegName);
		
		return result;
	}
	
	/**
	 * Static nested so the framework can re-create it with the empty constructor; it reads
	 * everything from its arguments.
	 */
	public static class MajorUseListFragment extends ListFragment
	{
		Bundle bundle;
		String majorUse;
		
		public MajorUseListFragment() {
			
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			
			bundle = getArguments();
			
			Log.e("Bundle Arguments", String.valueOf(bundle.getStringArrayList("values")));
			// MyArrayAdapter takes the label strings directly, with no wrapping.
			MyArrayAdapter adapter = new MyArrayAdapter(getActivity(), bundle.getStringArrayList("values"));
			
			setListAdapter(adapter);
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
						
			Intent intent = new Intent(getActivity(), SpecificUserActivity.class);
			// The column is chosen from the tapped label's text, not its position, because the
			// number of labels and their order vary by location.
			String majorUseLabel = String.valueOf(l.getItemAtPosition(position));
			
			// each label names one major use column
			switch (majorUseLabel)
		      {
		      	case "Wood use":
		      		majorUse = "wood";
		      		break;
		      	case "Human Consumption":
		      		majorUse = "human_consumption";
		      		break;
		      	case "Animal use ":
		      		majorUse = "animal";
		      		break;
		      	case "Environmental use":
		      		majorUse = "environment";
		      		break;
		      	case "Others uses ":
		      		majorUse = "other_use";
		      		break;
		      	// An unknown label falls back to wood.
		      	default:      		
		      		majorUse = "wood";
		      		break;	      		
		      	}
			Log.e(TAG, "3. " + majorUse);
			
			// Shows the column name, for example "You have chosen human_consumption".
			Toast.makeText(getActivity(), String.format("You have chosen %s", majorUse), Toast.LENGTH_LONG).show();
						
			intent.putExtra("major_use", majorUse);
			// The whole code list is passed as pnvCodes, so the next screen gets every code found
			// at the location.
			intent.putStringArrayListExtra("pnvCodes", bundle.getStringArrayList("codes"));
			intent.putExtra("veg_name_title", bundle.getString("veg_title"));
			startActivity(intent);

			
		}
		
	}

}
