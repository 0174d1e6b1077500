/*
 * A mutable holder for one value, so callbacks can share and update it: ParallelRunner keeps its
 * countdown in one, and MultiFetcher keeps one per fetcher result.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public class Box<CONTAINED_OBJECT> {
    private CONTAINED_OBJECT value;

    private Box(CONTAINED_OBJECT value) {
        this.value = value;
    }

    public static <CONTAINED_OBJECT> Box<CONTAINED_OBJECT> of (CONTAINED_OBJECT initialValue) {
        return new Box<>(initialValue);
    }

    public CONTAINED_OBJECT getValue() {
        return value;
    }

    public void setValue(CONTAINED_OBJECT value) {
        this.value = value;
    }
}
