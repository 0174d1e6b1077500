/*
 * A CursorWrapper base class that gives null-aware typed getters by column name. It remembers each
 * column's index after the first lookup. A column name the cursor lacks makes
 * getColumnIndexOrThrow throw IllegalArgumentException.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.HashMap;

public abstract class TypedCursor extends CursorWrapper {
    private final HashMap<String, Integer> columnIndexCache;

    protected int getCachedColumnIndex(String columnName) {
        Integer colIx = columnIndexCache.get(columnName);
        if (colIx == null) {
            colIx = getColumnIndexOrThrow(columnName);
            columnIndexCache.put(columnName, colIx);
        }
        return colIx;
    }

    public Double getDoubleOrNull(String column) {
        int index = getCachedColumnIndex(column);
        // The isNull check comes first so that a SQL NULL is returned as null instead of a
        // primitive default. The other getters below follow the same pattern.
        if (isNull(index)) return null;
        else return getDouble(index);
    }

    public Integer getIntOrNull(String column) {
        int index = getCachedColumnIndex(column);
        if (isNull(index)) return null;
        else return getInt(index);
    }

    public Long getLongOrNull(String column) {
        int index = getCachedColumnIndex(column);
        if (isNull(index)) return null;
        else return getLong(index);
    }

    public String getStringOrNull(String column) {
        int index = getCachedColumnIndex(column);
        if (isNull(index)) return null;
        else return getString(index);
    }

    public TypedCursor(Cursor cursor) {
        super(cursor);
        if (cursor != null) {
            // With a load factor of 0.75, a capacity of columns times 4/3 holds every column
            // without a resize. For example, 12 columns give a capacity of 16. A null cursor gets
            // a default-sized map.
            columnIndexCache = new HashMap<String, Integer>(cursor.getColumnCount() * 4 / 3, 0.75f);
        } else {
            columnIndexCache = new HashMap<String, Integer>();
        }
    }
}
