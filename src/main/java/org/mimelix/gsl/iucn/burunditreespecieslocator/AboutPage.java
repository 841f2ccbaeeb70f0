/*
 * An activity that only inflates the about_page layout; it keeps no state and reads nothing from
 * its intent.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/** Tells what the app is and does. */
public class AboutPage extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page);
    }
}
