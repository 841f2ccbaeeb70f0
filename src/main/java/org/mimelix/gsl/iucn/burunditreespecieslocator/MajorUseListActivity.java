/*
 * Shows how many species in the database serve each of five major uses for one vegetation type
 * passed in by intent, and opens a species screen for the use the user taps. onCreate reads the
 * vegetation code and title, runs one aggregate query through getMajorUseAndPnvCode, and passes
 * the resulting labels, the code and the title to a list fragment in its arguments bundle. The
 * fragment shows the labels and, on a tap, turns the list position into a use column name, which
 * it sends on with the code and title. The position mapping works only because the five labels are
 * always built in the same column order.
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
import utilities.MajorUseCustomArrayAdapter;

public class MajorUseListActivity extends ActionBarActivity {
	
	private static final String TAG = "MajorUseActivity";
	ArrayList<ArrayList<String>> getMajorAndCode=new ArrayList<ArrayList<String>>();
	private String compound_lon = "34.7382";
	private String compound_lat = "1.4842";
	private String majorUse;
	private String vegType;
	private String vegCode;
	private String vegName;
	private String[] vegetationCode;
	String loga;
	/**
	 * Static, so the list belongs to the class rather than to one activity instance; onCreate
	 * replaces it each time the activity is created.
	 */
	private static ArrayList<String> values = new ArrayList<String>();
	/**
	 * Map key under which the fragment stores each label for MajorUseCustomArrayAdapter.
	 */
	public final static String KEY_MAJOR_USE = "majorUse";
	
	private String lon;
	private String lat;
	private ArrayList<String> vegNameToTitle;
	private String vegNameTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		Intent intent = getIntent();
		// pnvCode picks the species rows counted by the query; veg_title goes into the screen
		// title and is forwarded to the next screen.
		vegCode=intent.getStringExtra("pnvCode");
		vegName= intent.getStringExtra("veg_title");
		
		try {
			// The helper catches database and file errors itself, so this gets back a one-element
			// list, whose inner list is empty if the query never ran.
			getMajorAndCode = getMajorUseAndPnvCode();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Index 0 is the only inner list the helper builds: the five use labels.
		values = getMajorAndCode.get(0);
		
		Log.d(TAG, String.valueOf(values));
		setTitle("Major Uses ( "+vegName+" )");

		Log.e(TAG, "11. " +vegCode);
		Log.e(TAG, "12. " +values);
		
		// notice we use getFragmentManager here because its an activity & a fragment is involved  
		FragmentManager fm = getFragmentManager();
		
		// add the list fragment only if the generic content container (android.R.id.content) is still empty
		if (fm.findFragmentById(android.R.id.content) == null) {
	      // The bundle carries the labels, the code and the title; the fragment reads them in
	      // onActivityCreated and again in onListItemClick.
	      MajorUseListFragment list = new MajorUseListFragment();
	      
	      // let's setup a bundle to pass to our fragment
	      Bundle args = new Bundle();
	      args.putStringArrayList("values", values);
	      args.putString("code", vegCode);
	      args.putString("veg_title", vegName);
	      list.setArguments(args);
	      
	      // The fragment goes into android.R.id.content, so its list is the whole screen, and the
	      // activity sets no layout of its own.
	      fm.beginTransaction().add(android.R.id.content, list).commit();
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_major_use_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so the about item counts as handled; any other item returns whatever the
		// superclass decides.
		boolean handled = true;

        switch (item.getItemId()) {
            
        	case R.id.menu_about:
                aboutPage();
                break;
                
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
	
	private void aboutPage(){
    	Intent intent = new Intent(this, AboutPage.class);
		startActivity(intent);
    }

	/**
	 * Returns an outer list holding one list of five labels, in the fixed order wood, human
	 * consumption, animal, environment, other, each showing its species count; the inner list
	 * stays empty if opening or querying the database fails first.
	 */
	private ArrayList<ArrayList<String>> getMajorUseAndPnvCode() throws FileNotFoundException {

		ArrayList<String> majorUse = new ArrayList<String>();
		ArrayList<ArrayList<String>> result= new ArrayList<ArrayList<String>>();

		
		try {
			Log.e(TAG, "1. Query Started");
			String dbFile;
			try {
				// The inner catch shows an alert and rethrows, so the outer catch below skips the
				// query and only logs the error.
				dbFile = ActivityHelper.getDataBase(this, getString(R.string.default_db));
			} catch (FileNotFoundException e) {
				ActivityHelper.showAlert(this, getString(R.string.error_locate_failed));
				throw e;
			}
			Database db = new Database();
			db.open(dbFile, jsqlite.Constants.SQLITE_OPEN_READONLY);
			
			// count the species of this vegetation type per major use
			Stmt majorUsesFromSingle = db.prepare(String.format(
					
							"select sum(case when wood = 1 then 1 end), sum(case when human_consumption = 1 then 1 end), sum(case when animal = 1 then 1 end), sum(case when environment = 1 then 1 end), sum(case when other_use = 1 then 1 end) FROM %s WHERE code = ?;",
							getString(R.string.species_and_uses_table)));
			// Only the vegetation code is bound; the table name is formatted into the SQL text
			// because parameters cannot name tables.
			majorUsesFromSingle.bind(1, vegCode);
							
				 // An aggregate without GROUP BY returns one row even when no species match, so
				 // this branch runs whenever the query succeeds.
				 if(majorUsesFromSingle.step() ){
					// A use whose flag is set for no species sums to NULL; TextUtils.isEmpty is
					// true for null and for an empty string, so such a use gets the "(0)" label.
					String wood = majorUsesFromSingle.column_string(0);
					String humanConsumption = majorUsesFromSingle.column_string(1);
					String animal = majorUsesFromSingle.column_string(2);
					String environment = majorUsesFromSingle.column_string(3);
					String otherUse = majorUsesFromSingle.column_string(4);
					
					Log.e(TAG, "6. "+ wood+humanConsumption+animal+environment+otherUse);
					
					// Example: if three species of this code have wood = 1 the label is "Wood
					// (3)", and with none it is "Wood (0)". Each if/else adds exactly one label,
					// so there are always five, in column order.
					if(!TextUtils.isEmpty(wood)){
						majorUse.add(String.format("Wood (%s)",wood));
					} else {
						majorUse.add("Wood (0)");
					}
					if(!TextUtils.isEmpty(humanConsumption)){
						majorUse.add(String.format("Human Consumption (%s)",humanConsumption));
					} else {
						majorUse.add("Human Consumption (0)");
					}
					if(!TextUtils.isEmpty(animal)){
						majorUse.add(String.format("Animal use (%s)",animal));
					} else {
						majorUse.add("Animal use (0)");
					}
					if(!TextUtils.isEmpty(environment)){
						majorUse.add(String.format("Environmental use (%s)",environment));
					} else {
						majorUse.add("Environmental use (0)");
					}
					if(!TextUtils.isEmpty(otherUse)){
						majorUse.add(String.format("Others uses (%s)",otherUse));
					} else {
						majorUse.add("Others uses (0)");
					}
				}
				
				 Log.e(TAG, "7. "+ majorUse);
				 // The statement is closed before the database it belongs to.
				 majorUsesFromSingle.close();

			db.close();
			loga = "Query Finished";
			
			Log.e(TAG, "8. "+ loga);
			
		} catch (jsqlite.Exception | FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		
		Log.e(TAG, "9. "+ majorUse);
		
		result.add(majorUse);
		return result;
	}
	
	/**
	 * Finds every shapefile polygon that contains the point. For each metadata row whose map_id
	 * equals that polygon's dn, it appends the code type, the trimmed pnv code and the name. The
	 * result is empty when nothing matches or when a database error is caught.
	 */
	public ArrayList<String> getCodeTypeIDVegName(String lon, String lat) throws FileNotFoundException {	
	
		ArrayList<String> codeTypeIDVegName = new ArrayList<String>();	
		
		try {
			Log.d(TAG, "Query Started - getCodeTypeIDVegName(String lon, String lat)");
			
			String dbFile;
			try {
				dbFile = ActivityHelper.getDataBase(this, getString(R.string.default_db));
			} catch (FileNotFoundException e) {
				ActivityHelper.showAlert(this, getString(R.string.error_locate_failed));
				throw e;
			}
			
			Database db = new Database();
			db.open(dbFile, jsqlite.Constants.SQLITE_OPEN_READONLY);
							
			Stmt dn = db.prepare(String.format("SELECT dn from %s where ST_Intersects(Geometry, GeomFromText(?)) = 1;",
				getString(R.string.shapefile_table)));
			Log.d(TAG, "2.Select from shapefile query");
								
			// WKT puts x before y, so longitude comes first: lon 30.1 and lat -3.4 give POINT(30.1
			// -3.4).
			dn.bind(1, String.format("POINT(%s %s)", lon, lat));
			Log.d(TAG, "3. " +lon+ lat);
							
			while (dn.step()) {
				String value = dn.column_string(0);
				Log.d(TAG, value);
								
				// dn is read as text and parsed so it can be bound to map_id as an integer.
				Integer id = Integer.valueOf(value);
								
				// join instructions to get vegetation names so user at least knows what he/she is dealing with
				Stmt codeTypeIDVegNameSQL = db.prepare(String.format("SELECT code_type, pnv_code, pnv_name from %s where map_id = ? ;",
					getString(R.string.metadata_table)));
												
				codeTypeIDVegNameSQL.bind(1, id.intValue());
								
				// if(step() == false), then results don't exist (or other error), and there is nothing else to
				// do here
				while (codeTypeIDVegNameSQL.step()) {
					String codeType = codeTypeIDVegNameSQL.column_string(0);
					String pnvCode = codeTypeIDVegNameSQL.column_string(1).trim();
					String vegNameFromQuery = codeTypeIDVegNameSQL.column_string(2);
					
									
					// Each row adds three entries, so the k-th row's code sits at index 3k+1 and
					// its name at 3k+2.
					codeTypeIDVegName.add(codeType);
					codeTypeIDVegName.add(pnvCode);
					codeTypeIDVegName.add(vegNameFromQuery);
				}
				
				// A fresh statement is prepared and closed for every polygon id.
				codeTypeIDVegNameSQL.close();
			}
			dn.close();
			db.close();
		} catch (jsqlite.Exception e) {
			e.printStackTrace();
		}
								
						
		return codeTypeIDVegName;
	}	
	
	/**
	 * Static nested with an empty public constructor so the framework can re-create it; all its
	 * data comes from the arguments bundle.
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
			
			// The activity sets the arguments before the add transaction, so they are present for
			// a fragment created there.
			bundle = getArguments();
				
			ArrayList<String> majorUseList = bundle.getStringArrayList("values");
			ArrayList<HashMap<String, String>> majorUseListToView = new ArrayList<HashMap<String, String>>();
			
			// Each label becomes a one-entry map under KEY_MAJOR_USE, which is the shape the
			// adapter takes.
			for(String majorUse : majorUseList){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(MajorUseListActivity.KEY_MAJOR_USE, majorUse);
				majorUseListToView.add(map);
			}
			
			Log.e("Bundle Arguments", String.valueOf(bundle.getStringArrayList("values")));
			MajorUseCustomArrayAdapter majorUseArrayAdapter = new MajorUseCustomArrayAdapter(getActivity(), majorUseListToView);
			
			setListAdapter(majorUseArrayAdapter);
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
						
			Intent intent = new Intent(getActivity(), SpecificUserActivity.class);
			// The position becomes text so the switch can match string cases; for example,
			// position 1, the second label, gives human_consumption.
			String majorUsePosition = String.valueOf(position);
			
			// list positions follow the order of the major use columns
			switch (majorUsePosition)
		      {
		      	case "0":
		      		majorUse = "wood";
		      		break;
		      	case "1":
		      		majorUse = "human_consumption";
		      		break;
		      	case "2":
		      		majorUse = "animal";
		      		break;
		      	case "3":
		      		majorUse = "environment";
		      		break;
		      	case "4":
		      		majorUse = "other_use";
		      		break;
		      	// Any position outside 0 to 4 falls back to wood.
		      	default:      		
		      		majorUse = "wood";
		      		break;	      		
		      	}
			Log.e(TAG, "3. " + majorUse);
						
			intent.putExtra("major_use", majorUse);
			
			// Reads the bundle saved in onActivityCreated; the extras give SpecificUserActivity
			// the column, the vegetation code and the title.
			intent.putExtra("pnvCode", bundle.getString("code"));
			intent.putExtra("veg_name_title", bundle.getString("veg_title"));
			
			startActivity(intent);

			
		}
		
	}

}
