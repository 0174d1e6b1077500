/*
 * Optional-value wrapper with its own empty flag; the private constructor leaves of and none as
 * the only ways to build one.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

/**
 * Represents a wrapped object that may or may not exist.
 */
public class Maybe<E> {
    private E value;
    private boolean empty;

    private Maybe(E value, boolean isEmpty) {
        this.value = value;
        this.empty = isEmpty;
    }

    public static <E> Maybe of(E value) {
        return new Maybe(value, false);
    }

    public static <E> Maybe none () {
        return new Maybe(null, true);
    }

    public E getValue () {
        return this.value;
    }

    /**
     * Also reports empty when of wrapped null, so Maybe.of(null).isEmpty() is true.
     */
    public boolean isEmpty () {
        return this.empty || value == null;
    }

    public boolean isPresent() {
        return ! this.isEmpty();
    }

    /**
     * Compares by reference first, then by equals. A none never matches, yet
     * of(null).matches(null) is true because both sides are null.
     */
    public boolean matches(E anotherValue) {
        return ! this.empty && (anotherValue == this.value || (this.value != null && this.value.equals(anotherValue)));
    }
}
