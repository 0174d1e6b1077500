/*
 * Wraps another TileProvider so that zooms above a fixed limit reuse tiles from the limit zoom.
 * getTile passes requests at or below the limit straight to the delegate. For deeper zooms,
 * computeSlice finds the ancestor tile and the cell inside it, and cropTile fetches that ancestor,
 * cuts out the cell and re-encodes it as PNG. The limit is fixed at construction through forZoom.
 */
package au.com.garvilor.mobilegisview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;

public class CachingTileProvider implements TileProvider {
    private final int zoom;
    private final TileProvider delegate;

    private CachingTileProvider(int zoom, TileProvider delegate) {
        this.zoom = zoom;
        this.delegate = delegate;
    }

    /**
     * Integer division maps a tile to its ancestor, and the remainder gives its cell. Example:
     * tile (13, 6) at zoom 12 with desiredZoom 10 gives divisor 4, ancestor (3, 1) at zoom 10 and
     * offset (1, 2) in a 4 by 4 grid.
     */
    private TileSlice computeSlice(TileCoord coord, int desiredZoom) {
        if (desiredZoom >= coord.zoom) {
            return new TileSlice(coord, 0, 0, 1, 1);
        }
        int divisor = (int) Math.pow(2, coord.zoom - desiredZoom);
        TileCoord newCoord = new TileCoord(coord.tileX / divisor, coord.tileY / divisor, desiredZoom);
        return new TileSlice(newCoord,
                coord.tileX - (newCoord.tileX * divisor),
                coord.tileY - (newCoord.tileY * divisor),
                divisor, divisor);
    }

    private Tile fetchTile(TileCoord coord) {
        return delegate.getTile(coord.tileX, coord.tileY, coord.zoom);
    }

    /**
     * A null tile, or one without data, is returned unchanged. For a 512-pixel ancestor split 4 by
     * 4, each cell is 128 pixels, so offset (1, 2) crops from x 128, y 256. The result is returned
     * at that smaller size, not scaled back up.
     */
    private Tile cropTile(TileSlice slice) {
        Tile destTile = fetchTile(slice.coord);
        if (destTile == null || destTile.data == null) {
            return destTile;
        }
        int newWidth = destTile.width / slice.cellsX;
        int newHeight = destTile.height / slice.cellsY;
        int srcX = slice.offsetX * newWidth;
        int srcY = slice.offsetY * newHeight;
        Bitmap wholeImage = BitmapFactory.decodeByteArray(destTile.data, 0, destTile.data.length);
        Bitmap cropped = Bitmap.createBitmap(wholeImage, srcX, srcY, newWidth, newHeight);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return new Tile(cropped.getWidth(), cropped.getHeight(), baos.toByteArray());
    }

    public static CachingTileProvider forZoom(int zoom, TileProvider tileProvider) {
        return new CachingTileProvider(zoom, tileProvider);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        TileCoord coord = new TileCoord(x, y, zoom);
        // Only zooms strictly above the limit are cropped; a request at the limit or below fetches
        // its own tile directly.
        if (zoom > this.zoom) {
            TileSlice tileSlice = computeSlice(coord, this.zoom);
            return cropTile(tileSlice);
        }
        return fetchTile(coord);
    }

    /**
     * Whereas {@link TileCoord} represents the numerical coordinates of the map tile as requested from {@link #getTile(int, int, int)},
     * a {@link TileSlice} represents a portion of the actual map tile that actually gets downloaded
     */
    private class TileSlice {
        public final TileCoord coord;
        public final int offsetX;
        public final int offsetY;
        public final int cellsX;
        public final int cellsY;

        public TileSlice(TileCoord coord, int offsetX, int offsetY, int cellsX, int cellsY) {
            this.coord = coord;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.cellsX = cellsX;
            this.cellsY = cellsY;
        }
    }

    /**
     * Plain x, y and zoom of a tile request, with no behaviour of its own.
     */
    private class TileCoord {
        public final int tileX;
        public final int tileY;
        public final int zoom;

        public TileCoord(int tileX, int tileY, int zoom) {
            this.tileX = tileX;
            this.tileY = tileY;
            this.zoom = zoom;
        }
    }
}
