/*
 * Binds the KEY_MAJOR_USE value of each map in the list to the row_text view of list_row, one row
 * per map.
 */
package utilities;

import android.content.Context;
import android.widget.SimpleAdapter;

import org.mimelix.gsl.iucn.burunditreespecieslocator.MajorUseListActivity;
import org.mimelix.gsl.iucn.burunditreespecieslocator.R;

import java.util.ArrayList;
import java.util.HashMap;

/** One row per counted major use. */
public class MajorUseCustomArrayAdapter extends SimpleAdapter {
    public MajorUseCustomArrayAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        // Keys and view ids are paired by array position.
        super(context, data, R.layout.list_row, new String[]{MajorUseListActivity.KEY_MAJOR_USE}, new int[]{R.id.row_text});
    }
}
