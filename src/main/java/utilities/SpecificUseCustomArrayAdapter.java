/*
 * Binds the KEY_SPECIFIC_USE value of each map in the list to the row_text view of list_row, one
 * row per map.
 */
package utilities;

import android.content.Context;
import android.widget.SimpleAdapter;

import org.mimelix.gsl.iucn.burunditreespecieslocator.R;
import org.mimelix.gsl.iucn.burunditreespecieslocator.SpecificUserActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** One row per counted specific use. */
public class SpecificUseCustomArrayAdapter extends SimpleAdapter {
    public SpecificUseCustomArrayAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        // Keys and view ids are paired by array position.
        super(context, data, R.layout.list_row, new String[]{SpecificUserActivity.KEY_SPECIFIC_USE}, new int[]{R.id.row_text});
    }
}
