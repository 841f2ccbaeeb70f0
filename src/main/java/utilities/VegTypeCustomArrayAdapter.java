/*
 * Binds the KEY_VEG_TYPE value of each map in the list to the row_text view of list_row, one row
 * per map.
 */
package utilities;

import android.content.Context;
import android.widget.SimpleAdapter;

import org.mimelix.gsl.iucn.burunditreespecieslocator.R;
import org.mimelix.gsl.iucn.burunditreespecieslocator.SelectVegType;

import java.util.ArrayList;
import java.util.HashMap;

/** One row per part of a compound vegetation type. */
public class VegTypeCustomArrayAdapter extends SimpleAdapter {
    public VegTypeCustomArrayAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        // Keys and view ids are paired by array position.
        super(context, data, R.layout.list_row, new String[]{SelectVegType.KEY_VEG_TYPE}, new int[]{R.id.row_text});
    }
}
