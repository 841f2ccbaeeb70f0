/*
 * Keeps a single logged-in flag in a private SharedPreferences file so it outlives the process.
 * The constructor opens the file and keeps one editor for all writes. setLogin writes the flag and
 * commits it synchronously, and isLoggedIn reads it, giving false until it has been set.
 */
package zendeZo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

// Class to manage session
public class SessionManager 
{
	// LogCat tag
	private static String TAG = SessionManager.class.getSimpleName();
	
	// Shared Preferences
	SharedPreferences pref;
	
	SharedPreferences.Editor editor;
	Context _context;
	
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	// Shared preferences file name
	private static final String PREF_NAME = "TreeSpeciesLocatorLogin";
	
	private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
	
	// Constructor
	public SessionManager(Context context)
	{
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
	
	public void setLogin(boolean isLoggedIn)
	{
		editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
		
		// Commit changes
		editor.commit();
		Log.d(TAG, "User login session modified!");
	}
	
	public boolean isLoggedIn()
	{
		return pref.getBoolean(KEY_IS_LOGGEDIN, false);
	}
}
