/*
 * Lists the species recorded for one vegetation code under a chosen major and specific use, and
 * offers web searches for a tapped species. onCreate reads the code, the two use column names and
 * a title from the intent extras, then runs getSpecies against the local SQLite database opened
 * read-only. It stores the result in the static values list and passes a copy to the nested list
 * fragment as arguments. A tap in the fragment opens a single-choice dialog; the choice launches a
 * view intent for a search URL built from the cleaned species name.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import jsqlite.Database;
import jsqlite.Stmt;

import utilities.ActivityHelper;
import utilities.SpeciesArrayAdapter;

public class Species extends ActionBarActivity
{
	private static ArrayList<String> values = new ArrayList<String>();
	private static final String TAG = "Species";
	static final String KEY_SPECIES = "species";
	static final String KEY_SPECIES_ID = "id";
	public static final String KEY_SPECIES_NAME = "speciesName";
	public static final String KEY_SPECIES_DESCRIPTION = "speciesDescription";
	public static final String KEY_SPECIES_AUTHOR = "copyRight";
	public static final String KEY_SPECIES_THUMB_IMG = "image";
	ArrayList<String> pnvCodes = new ArrayList<String>();
	String loga;
	private String majorUse, specificUse, veg_name_title, species, pnvCode;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablelist);
		Log.e(TAG, "Loaded");
		Intent intent = getIntent();
		pnvCode = intent.getStringExtra("pnv_code");
		majorUse = intent.getStringExtra("major_use");
		specificUse = intent.getStringExtra("specific_use");
		veg_name_title =  intent.getStringExtra("veg_name_title");  
		Log.e(TAG, pnvCode);
		setTitle("Species" + " ( " + veg_name_title + " )" );

		try
		{
			// values is static, so the fragment's click handler reads this same list; it stays
			// empty when the database could not be opened or queried.
			values = getSpecies();
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}

		FragmentManager fm = getFragmentManager();

		// Adds the fragment only on first creation, since the fragment manager restores it after
		// recreation.
		if (fm.findFragmentById(android.R.id.content) == null)
		{
			SpeciesListFragment list = new SpeciesListFragment();
			Bundle b = new Bundle();

			b.putStringArrayList("values", values);

			list.setArguments(b);
			fm.beginTransaction().add(android.R.id.content, list).commit();

		}	
	}

	private ArrayList<String> getSpecies() throws FileNotFoundException 
	{
		ArrayList<String> speciesList = new ArrayList<String>();
		try 
		{

			loga = "Query Started";
			Log.e(TAG, "1. " + loga);

			String dbFile;

			try
			{
				// If the file can't be found, the user sees an alert and the rethrown exception
				// lands in the outer catch below, where it is only logged, so the method returns
				// an empty list instead of failing.
				dbFile = ActivityHelper.getDataBase(this, getString(R.string.default_db));
			}
			catch (FileNotFoundException e)
			{
				ActivityHelper.showAlert(this, getString(R.string.error_locate_failed));
				throw e;
			}

			Database db = new Database();
			db.open(dbFile, jsqlite.Constants.SQLITE_OPEN_READONLY);

			// Column names cannot be bound and are quoted as identifiers; the vegetation code is passed as a parameter
			Stmt taxonType = db.prepare(
					String.format("select taxontype, vegseq from %s where %s = 1 and %s = 1 and code = ?;",
							getString(R.string.species_and_uses_table),
							quoteIdentifier(majorUse),
							quoteIdentifier(specificUse)));
			// Rows match when both use columns equal 1 and code equals the bound pnvCode; column
			// names can't be bound, so they are spliced in through quoteIdentifier.
			taxonType.bind(1, pnvCode);

			//iterate through the TaxonType recordset
			while (taxonType.step())
			{
				// Only the first column, taxontype, is collected: one entry per matching row, in
				// the order the database returns them.
				species = taxonType.column_string(0); 
				taxonType.column_string(1);
				speciesList.add(species);
				Log.e(TAG, species);
			}

			taxonType.close();
			db.close();

			loga = "Query Finished";
			Log.e(TAG, loga);
		} 
		catch (jsqlite.Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
		catch (FileNotFoundException e) 
		{
			Log.e(TAG, e.getMessage());
		}

		return speciesList;
	}

	/**
	 * Wraps the name in double quotes and doubles any embedded quote, so my"col becomes "my""col";
	 * a null name becomes the identifier "null" through String.valueOf.
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_species, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle item selection
        boolean result;
        // The about item opens AboutPage; any other item falls through to the superclass.
        switch (item.getItemId()) 
        {
        	case R.id.menu_about:
        		aboutPage();
        		result = true;
        	break;
        	default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    private void aboutPage()
    {
    	Intent intent = new Intent(this, AboutPage.class);
        startActivity(intent);
    }

	public static class SpeciesListFragment extends ListFragment
	{
		Bundle b;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{
			super.onActivityCreated(savedInstanceState);

			b = getArguments();
			ArrayList<String> speciesList = b.getStringArrayList("values");
			ArrayList<HashMap<String, String>> speciesListToView = new ArrayList<HashMap<String, String>>();

			for(String species : speciesList)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(KEY_SPECIES_NAME, species);
				map.put(KEY_SPECIES_DESCRIPTION, "Click to show description on the Web");
				map.put(KEY_SPECIES_AUTHOR, getActivity().getString(R.string.copy_right));
				speciesListToView.add(map);
			}

			Log.e("Bundle Arguments", String.valueOf(b.getStringArrayList("values")));
			SpeciesArrayAdapter myCustomArrayAdapter = new SpeciesArrayAdapter(getActivity(), speciesListToView);

			setListAdapter(myCustomArrayAdapter);

		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id)
		{
			String query = "species";
			final String mimelixUrl, wikipediaUrl, googleUrl, speciesName;
			// The name is read from the activity's static values list at the tapped position,
			// which matches the row order built from the argument copy; each parenthesised group
			// and one following space are removed, e.g. "Acacia (Fabaceae) nilotica" becomes
			// "Acacia nilotica".
			speciesName = String.valueOf(values.get(position)).replaceAll("\\(.*?\\) ?", "").trim();
			
			try 
			{
				// URLEncoder turns spaces into '+', so these are rewritten as %20; a literal plus
				// was already encoded as %2B and stays. "Acacia nilotica" gives
				// "Acacia%20nilotica"; if encoding fails, query keeps "species".
				query = URLEncoder.encode(speciesName, "utf-8").replace("+", "%20");
			}
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}

			mimelixUrl = "http://www.worldagroforestry.org/products/switchboard/index.php/name_like/" + query;
			wikipediaUrl ="https://en.wikipedia.org/wiki/" + query;
			googleUrl = "http://www.google.com/search?q=" + query;
			
			// One view intent serves all three choices; each case sets its URL as data just before
			// starting it.
			final Intent i = new Intent(Intent.ACTION_VIEW);

			CharSequence[] items = {
					" MIMELIX Switch Board ",
					" Wikipedia ",
					"Google"}; 

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(String.format("Search for %s in:", speciesName));

			// -1 leaves no option preselected; the listener's item index follows the order of the
			// items array.
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item) 
				{

					switch (item)
					{
					case 0:
						i.setData(Uri.parse(mimelixUrl));
						startActivity(i);
						break;
					case 1:
						i.setData(Uri.parse(wikipediaUrl));
						startActivity(i);
						break;
					case 2:
						i.setData(Uri.parse(googleUrl));
						startActivity(i);
						break;
					}

				}
			}
			);
			
			AlertDialog levelDialog = builder.create();
			levelDialog.show();
		}
	}
}
