package app.maps;

/** String resource ids. */
public final class StringIds {
    /**
     * Aliases of the generated R.string values, so callers can use these names.
     */
    public static final int labelTitle = R.string.label_title;
    public static final int labelBody = R.string.label_body;
}
