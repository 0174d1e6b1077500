/*
 * Base for insert builders: subclasses fill the protected values and supply getUri, and insertInto
 * sends them through ContentResolver.insert and returns its result.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public abstract class InsertRequest {
    protected final ContentValues values = new ContentValues();

    public Uri insertInto(ContentResolver resolver) {
        return resolver.insert(getUri(), getValues());
    }

    public abstract Uri getUri();

    public ContentValues getValues() {
        return values;
    }
}
