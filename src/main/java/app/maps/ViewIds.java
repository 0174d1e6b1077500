package app.maps;

/** View ids of the radar map layout. */
public final class ViewIds {
    /**
     * Aliases of the generated R.id values, so callers can use these names.
     */
    public static final int recenter = R.id.map_recenter;
    public static final int controls = R.id.map_controls;
    public static final int footer = R.id.map_footer;
    public static final int seekBar = R.id.map_seek_bar;
    public static final int playPause = R.id.map_play_pause;
    public static final int settings = R.id.map_settings;
    public static final int layers = R.id.map_layers;
    public static final int timeLabel = R.id.map_time_label;
    public static final int timestamp = R.id.map_timestamp;
    public static final int progress = R.id.map_progress;
    public static final int overlayCard = R.id.map_overlay_card;
    public static final int panelContainer = R.id.map_panel_container;
    public static final int rootLayout = R.id.map_root;
    public static final int controlsRow = R.id.map_controls_row;
    public static final int footerRow = R.id.map_footer_row;
    public static final int overlay = R.id.map_overlay;
    public static final int mapContainer = R.id.map_container;
}
