package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.content.res.AssetManager;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import utilities.AssetHelper;

/**
 * Serves the potential natural vegetation overlay from the assets, where the tiles lie in a TMS
 * layout, tiles/zoom/x/y.png with y counted from the south; no tile where the assets have none.
 */
public class CustomMapTileProvider implements TileProvider {
    private static final int TILE_SIZE = 256;
    private final AssetManager mAssets;

    public CustomMapTileProvider(AssetManager assets) {
        mAssets = assets;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        int tmsY = (1 << zoom) - 1 - y;
        try (InputStream in = mAssets.open("tiles/" + zoom + "/" + x + "/" + tmsY + ".png")) {
            ByteArrayOutputStream tile = new ByteArrayOutputStream();
            AssetHelper.copy(in, tile);
            return new Tile(TILE_SIZE, TILE_SIZE, tile.toByteArray());
        } catch (IOException e) {
            return NO_TILE;
        }
    }
}
