package utilities;

import android.content.Context;
import android.widget.SimpleAdapter;

import org.mimelix.gsl.iucn.burunditreespecieslocator.R;
import org.mimelix.gsl.iucn.burunditreespecieslocator.Species;

import java.util.ArrayList;
import java.util.HashMap;

/** One row per species: its name, the hint to its description on the Web and the copyright line. */
public class SpeciesArrayAdapter extends SimpleAdapter {
    public SpeciesArrayAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data, R.layout.species_row,
                new String[]{Species.KEY_SPECIES_NAME, Species.KEY_SPECIES_DESCRIPTION, Species.KEY_SPECIES_AUTHOR},
                new int[]{R.id.species_name, R.id.species_description, R.id.species_author});
    }
}
