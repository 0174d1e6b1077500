/*
 * Thin wrappers over Objects.requireNonNull that return the argument or throw
 * NullPointerException.
 */
package app.api.params;

import java.util.Objects;

public class Preconditions {

	public static <T> T checkNotNull(T o) {
		return Objects.requireNonNull(o);
	}

	public static <T> T checkNotNull(T o, String message) {
		return Objects.requireNonNull(o, message);
	}
}
