/*
 * Shows each string of the list, in order, in the row_text view inside the list_row layout.
 */
package utilities;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.mimelix.gsl.iucn.burunditreespecieslocator.R;

import java.util.ArrayList;

/** One row per string. */
public class MyArrayAdapter extends ArrayAdapter<String> {
    public MyArrayAdapter(Context context, ArrayList<String> values) {
        super(context, R.layout.list_row, R.id.row_text, values);
    }
}
