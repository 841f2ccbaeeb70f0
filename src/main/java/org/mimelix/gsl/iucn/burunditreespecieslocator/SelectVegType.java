/*
 * Shows a list of vegetation types and opens the major-use screen for the one tapped. The activity
 * parses the "compound_veg_map" JSON extra with Gson into an insertion-ordered map from code to
 * display name. It hands that map to the nested list fragment through the fragment's argument
 * bundle. The fragment shows one row per map value and, on a tap, recovers the code and name at
 * the same position, so row order and map iteration order must stay the same.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import utilities.VegTypeCustomArrayAdapter;

public class SelectVegType extends ActionBarActivity 
{
    private static final String TAG = "SelectVegTypeActivity";
    public static final String KEY_VEG_TYPE = "vegType";
    private ArrayList<String> values = new ArrayList<String>();
    private String vegTitle;
    private String[] vegCodeList;
    Gson gson = new Gson();

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinkedHashMap<String, String> compoundVegMap = new LinkedHashMap<String, String>();
		String compoundVegJson = intent.getStringExtra("compound_veg_map");
		// The TypeToken subclass keeps the generic type at runtime, so Gson builds a LinkedHashMap
		// that keeps the JSON key order the rows follow.
		Type jsonType = new TypeToken<LinkedHashMap<String, String>>(){}.getType();
		compoundVegMap = gson.fromJson(compoundVegJson, jsonType);
		vegTitle = intent.getStringExtra("veg_title");
		setTitle("Select Vegetation");

		FragmentManager fm = getFragmentManager();
		
		// On recreation the fragment manager restores the attached fragment, so a new one is added
		// only on first creation; without this check a rotation would stack a second list.
		if (fm.findFragmentById(android.R.id.content) == null) 
		{
			SelectVegeListFragment list = new SelectVegeListFragment();
			Bundle b = new Bundle();

			b.putSerializable("compound_veg_map", compoundVegMap);
			list.setArguments(b);
			
	        fm.beginTransaction().add(android.R.id.content, list).commit();
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_select_veg_type, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// The settings item is consumed here with no action; every other item goes to the
		// superclass.
		if (id == R.id.action_settings) 
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class SelectVegeListFragment extends ListFragment
	{
		Bundle b;
		String vegCode;
		String vegName;
		LinkedHashMap<String, String> compoundVegMapToList;
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{
			super.onActivityCreated(savedInstanceState);
			b = getArguments();
			ArrayList<HashMap<String, String>> vegTypeListToView = new ArrayList<HashMap<String, String>>();
			compoundVegMapToList = (LinkedHashMap<String, String>) b.getSerializable("compound_veg_map");
			Log.e("Bundle Arguments", String.valueOf(compoundVegMapToList));
				
			Set<Map.Entry<String, String>> entrySet = compoundVegMapToList.entrySet();
				
			// Only the values (display names) become rows, each under KEY_VEG_TYPE; the codes stay
			// in compoundVegMapToList for the click handler.
			for(Map.Entry<String, String> data : entrySet)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(KEY_VEG_TYPE, data.getValue());
				vegTypeListToView.add(map);
			}
			VegTypeCustomArrayAdapter myCustomArrayAdapter = new VegTypeCustomArrayAdapter(getActivity(), vegTypeListToView);

			setListAdapter(myCustomArrayAdapter);

		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) 
		{
			Intent intent = new Intent(getActivity(), MajorUseListActivity.class);
			// Position is mapped back by copying keys and values into lists in iteration order;
			// e.g. for {A1=Forest, B2=Savanna}, row 1 sends pnvCode "B2" and veg_title "Savanna".
			vegCode = new ArrayList<String>(compoundVegMapToList.keySet()).get(position);
			vegName = new ArrayList<String>(compoundVegMapToList.values()).get(position);
			intent.putExtra("pnvCode", vegCode);
			intent.putExtra("veg_title", vegName);			
			startActivity(intent);  
		}
	}
}
