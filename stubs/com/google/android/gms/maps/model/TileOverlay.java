/*
 * Stand-in for Google Play services' TileOverlay: one overlay on the stand-in map's list.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> mapOverlays;
    private final TileProvider tileProvider;

    public TileOverlay(List<TileOverlay> mapOverlays, TileProvider tileProvider) {
        this.mapOverlays = mapOverlays;
        this.tileProvider = tileProvider;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void remove() {
        mapOverlays.remove(this);
    }
}
