/*
 * Fluent builder for content-provider deletes and queries. It builds WHERE text with ?
 * placeholders, plus a matching list of arguments and an ORDER BY string. getUri adds the
 * distinct, account and limit options to the subclass's base uri as parameters through
 * SimpleContentProvider. T is the concrete subclass, so chained calls keep its type. Conditions
 * are appended without separators, so callers must call and() between them.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SelectionBuilder<T extends SelectionBuilder<?>> {
    private final StringBuilder selection;
    private final List<String> selectionArgs;
    private final StringBuilder orderBy;
    /**
     * These stay null until set, and getUri adds a uri parameter only for the ones that are
     * non-null.
     */
    Boolean distinct;
    String accountName;
    String accountType;
    Integer limit;

    public SelectionBuilder() {
        selection = new StringBuilder();
        selectionArgs = new ArrayList<String>(5);
        orderBy = new StringBuilder();
    }

    /**
     * Dates become epoch milliseconds, booleans become "1" or "0", and enums become their ordinal.
     * Anything else goes through String.valueOf, so a null becomes "null".
     */
    private String toSqlValue(Object value) {
        if (value instanceof Date) return String.valueOf(((Date) value).getTime());
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        if (value instanceof Enum) return String.valueOf(((Enum) value).ordinal());
        return String.valueOf(value);
    }

    /**
     * A null array, or a single null value, gives "IS NULL" and adds no argument. Several values
     * give an IN list, so {"a","b"} on code gives "code IN (?,?)" with the arguments a and b. An
     * empty array reaches columnValues[0] and throws ArrayIndexOutOfBoundsException.
     */
    protected void addCondition(String columnName, Object[] columnValues) {
        selection.append(columnName);
        if (columnValues == null) selection.append(" IS NULL");
        else if (columnValues.length > 1) {
            selection.append(" IN (");
            for (int i = 0; i < columnValues.length; i++) {
                selection.append("?");
                if (i < columnValues.length - 1) selection.append(",");
                selectionArgs.add(toSqlValue(columnValues[i]));
            }
            selection.append(")");
        } else {
            if (columnValues[0] == null) selection.append(" IS NULL");
            else {
                selection.append("=?");
                selectionArgs.add(toSqlValue(columnValues[0]));
            }
        }
    }

    protected void addGreaterOrEqual(String columnName, Object value) {
        selection.append(columnName);
        selection.append(">=?");
        selectionArgs.add(toSqlValue(value));
    }

    /**
     * An unchecked cast to T, which is what lets the subclass's own where methods be chained after
     * it.
     */
    public T and() {
        selection.append(" AND ");
        return (T) this;
    }

    public String[] getSelectionArgs() {
        int size = selectionArgs.size();
        // Returns null instead of an empty array when there are no placeholders.
        if (size == 0) return null;
        else return selectionArgs.toArray(new String[size]);
    }

    public int delete(Context context) {
        Uri uri = getUri();
        String selection = getSelection();
        String[] selectionArgs = getSelectionArgs();
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.delete(uri, selection, selectionArgs);
    }

    public T setLimit(int limit) {
        this.limit = limit;
        return (T) this;
    }

    public String getOrderBy() {
        return orderBy.length() > 0 ? orderBy.toString() : null;
    }

    /**
     * Columns are separated by commas. For example, ("priority", true) followed by ("name", false)
     * gives "priority DESC,name".
     */
    public T addOrderBy(String column, boolean descending) {
        if (orderBy.length() > 0) orderBy.append(",");
        orderBy.append(column);
        if (descending) orderBy.append(" DESC");
        return (T) this;
    }

    public String getSelection() {
        return selection.toString();
    }

    protected Object[] toLongArgs(long... longs) {
        Object[] values = new Object[longs.length];
        for (int i = 0; i < longs.length; i++) values[i] = longs[i];
        return values;
    }

    protected abstract Uri getBaseUri();

    /**
     * Each option that is set is added as a uri parameter on top of the previous result, starting
     * from the base uri.
     */
    public Uri getUri() {
        Uri uri = getBaseUri();
        if (distinct != null) uri = SimpleContentProvider.withDistinct(uri, distinct);
        if (accountName != null) uri = SimpleContentProvider.withAccountName(uri, accountName);
        if (accountType != null) uri = SimpleContentProvider.withAccountType(uri, accountType);
        if (limit != null) uri = SimpleContentProvider.withLimit(uri, String.valueOf(limit));
        return uri;
    }
}
