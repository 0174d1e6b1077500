/*
 * Aliases two spacing dimension ids from the generated R class.
 */
package app.maps;

/** Dimension resource ids. */
public final class DimenIds {
    public static final int spacingSmall = R.dimen.spacing_small;
    public static final int spacingLarge = R.dimen.spacing_large;
}
