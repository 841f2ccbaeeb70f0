/*
 * Holds the app's MAPS_RECEIVE permission name as a constant for use in code.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="org.mimelix.gsl.iucn.burunditreespecieslocator.permission.MAPS_RECEIVE";
    }
}
