package au.com.garvilor.mobilegisview.model2;

/**
 * A value that may be absent: isThis(v) holds v, nothing() holds none. getThis() is null for nothing.
 */
public final class Maybe<T> {
    private static final Maybe<?> NOTHING = new Maybe<>(null, false);

    private final T value;
    private final boolean something;

    private Maybe(T value, boolean something) {
        this.value = value;
        this.something = something;
    }

    /** Raw, so that callers of either language give it the element type they hold. */
    @SuppressWarnings("rawtypes")
    public static Maybe isThis(Object value) {
        return new Maybe<>(value, true);
    }

    @SuppressWarnings("rawtypes")
    public static Maybe nothing() {
        return NOTHING;
    }

    public boolean isSomething() {
        return something;
    }

    public T getThis() {
        return value;
    }
}
