/*
 * Aliases three icon drawable ids from the generated R class as constants.
 */
package app.maps;

/** Drawable resource ids. */
public final class DrawableIds {
    public static final int iconPrimary = R.drawable.icon_primary;
    public static final int iconSecondary = R.drawable.icon_secondary;
    public static final int iconTertiary = R.drawable.icon_tertiary;
}
