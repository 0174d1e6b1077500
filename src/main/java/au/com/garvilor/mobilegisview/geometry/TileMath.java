package au.com.garvilor.mobilegisview.geometry;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class TileMath {
    /**
     * Returns every tile in the inclusive corner range, column by column; a viewport inside a
     * single tile yields one entry.
     */
    public static List<Pair<TileCoord, GeoBounds>> getTilesInView(Viewport viewport, int zoom){
        TileCoord tilePos0 = viewport.startCorner.tileAt(zoom);
        TileCoord tilePos1 = viewport.endCorner.tileAt(zoom);

        // The corners may arrive in either order of latitude; taking min and max lets the rows run
        // top to bottom. Columns run east from the start corner, so a start east of the end
        // crosses the world edge and goes on from the first column.
        int tilesAcross = (int) WorldPoint.scaleForZoom(zoom);
        boolean wrapped = tilePos0.x > tilePos1.x;
        int leftTile = tilePos0.x;
        int rightTile = wrapped ? tilePos1.x + tilesAcross : tilePos1.x;
        int topTile = Math.min(tilePos0.y, tilePos1.y);
        int bottomTile = Math.max(tilePos0.y, tilePos1.y);

        List<Pair<TileCoord, GeoBounds>> tiles = new ArrayList<Pair<TileCoord, GeoBounds>>();
        for(int x=leftTile; x<=rightTile; ++x){
            for(int y=topTile; y<=bottomTile; ++y){
                TileCoord tileCoord = TileCoord.of(wrapped ? x % tilesAcross : x, y, zoom);
                GeoBounds bounds = tileCoord.toGeoBounds(viewport);
                tiles.add(new Pair<TileCoord, GeoBounds>(tileCoord, bounds));
            }
        }

        return tiles;
    }

    public static double getAspectRatio(Viewport viewport) {
        WorldPoint topLeft = viewport.startCorner.toWorldPoint();
        WorldPoint bottomRight = viewport.endCorner.toWorldPoint();

        double width = Math.abs(topLeft.x - bottomRight.x);
        double height = Math.abs(topLeft.y - bottomRight.y);

        // If both corners share a latitude the height is 0, giving infinity, or NaN when the width
        // is also 0.
        return width / height;
    }
}
