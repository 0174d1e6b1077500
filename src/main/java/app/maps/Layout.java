package app.maps;

/** Layout resource ids of the warning popup, the layer options panel and the spinner rows. */
public final class Layout {
    /**
     * Aliases of the generated R.layout values, so callers can use these names.
     */
    public static final int warningPopup = R.layout.warning_popup;
    public static final int layerOptions = R.layout.layer_options;
    public static final int appSpinnerItem = R.layout.spinner_item;
    public static final int spinnerItem = R.layout.spinner_item;
    public static final int appSpinnerDropdownItem = R.layout.spinner_dropdown_item;
    public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
}
