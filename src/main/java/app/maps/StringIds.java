package app.maps;

/** Text appearance (style) resource ids of the layer labels. */
public final class StringIds {
    /**
     * Aliases of the generated R.style values, so callers can use these names.
     */
    public static final int labelTitle = R.style.label_title;
    public static final int labelBody = R.style.label_body;
}
