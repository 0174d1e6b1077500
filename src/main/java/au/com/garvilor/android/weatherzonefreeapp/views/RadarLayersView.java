/*
 * Shows a vertical panel of eight map-layer rows, each a checkbox with a label, and reports the
 * chosen set of layers when Done is pressed. The inflating constructor looks up every view, routes
 * a tap on a row to its checkbox, and routes each checkbox change to a handler that restyles the
 * label. It then restores the saved LayerOptions from RadarPreferences, which fires those handlers
 * for the boxes whose state changes. Done builds a fresh LayerOptions from the checkbox states and
 * passes it to the registered RadarLayersListener. Turning lightning on is reverted with a paywall
 * unless the user has a pro subscription or RadarPreferences.nationalMode is set.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.RadarPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.animator.LayerOptions;

import za.co.weathersa.R;

/**
 * The checkbox, text and layout fields are assigned only by the inflating constructor, and every
 * other method uses them without null checks, so a layout lacking any of the looked-up ids fails
 * in that constructor with a NullPointerException.
 */
public class RadarLayersView extends LinearLayout {

    private Button doneButton;
    private Context context;
    private RadarLayersListener radarLayersListener;
    private CheckBox lightningCheckBox;
    private CheckBox locationsCheckBox;
    private CheckBox streamlinesCheckBox;
    private CheckBox radarCheckBox;
    private CheckBox obsCheckBox;
    private CheckBox satelliteCheckBox;
    private CheckBox myLocationCheckBox;
    private CheckBox bordersCheckBox;

    private AppCompatTextView lightningText;
    private AppCompatTextView locationsText;
    private AppCompatTextView streamlinesText;
    private AppCompatTextView radarText;
    private AppCompatTextView rainObsText;
    private AppCompatTextView satelliteText;
    private AppCompatTextView myLocationText;
    private AppCompatTextView bordersText;

    private LinearLayout lightningLayout;
    private LinearLayout locationsLayout;
    private LinearLayout streamlinesLayout;
    private LinearLayout radarLayout;
    private LinearLayout obsLayout;
    private LinearLayout satelliteLayout;
    private LinearLayout myLocationLayout;
    private LinearLayout bordersLayout;

    /**
     * Delegates to the inflating constructor first, so satelliteCheckBox is already looked up
     * before its visibility is set. The satellite row's and checkbox's visibility depend on isGlobal.
     */
    public RadarLayersView(Context context, boolean isGlobal, boolean hasSubscription) {
        this(context, null);

        // Only visibility changes here. A hidden satellite checkbox keeps its restored state and
        // getLayerOptions still reads it, so a saved showSatellite of true is still reported as
        // true when Done is pressed.
        if(isGlobal) {
            satelliteLayout.setVisibility(VISIBLE);
            satelliteCheckBox.setVisibility(VISIBLE);
        }
        else {
            satelliteLayout.setVisibility(GONE);
            satelliteCheckBox.setVisibility(GONE);
        }
    }

	/**
	 * Receives a new LayerOptions on each Done tap; this callback is the only route by which the
	 * chosen layers leave this view.
	 */
	public interface RadarLayersListener {
		public void onLayerOptionsChanged(LayerOptions layerOptions);
	}

    /**
     * Replaces any earlier listener. With none set, or after passing null, Done does nothing.
     */
    public void setRadarLayersChangedListener(RadarLayersListener listener) {
        radarLayersListener = listener;
    }

    /**
     * Order matters here. The layout must be inflated before the lookups, and the lookups must run
     * before any listener is attached. applyLayerOptions must run last so that restored check
     * states pass through the label handlers.
     */
    public RadarLayersView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Stored for onLightningCheckedChanged, which uses it for the subscription check and the
        // paywall instead of its own context parameter.
        this.context = context;

        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.cell_padding);
        // Padding is applied on the left, top and right only; the bottom edge gets zero.
        setPadding(padding, padding, padding, 0);
		setBackgroundColor(getResources().getColor(R.color.garvilor_color_radar_settings_background));

		// attachToRoot is true, so the layout's views become children of this view and the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.radar_layers_layout, this, true);
        lightningCheckBox = findViewById(R.id.layer_lightning);
        myLocationCheckBox = findViewById(R.id.layer_mylocation);
        locationsCheckBox = findViewById(R.id.layer_locations);
        streamlinesCheckBox = findViewById(R.id.layer_streamlines);
        radarCheckBox = findViewById(R.id.layer_radar);
        obsCheckBox = findViewById(R.id.layer_obs);
        satelliteCheckBox = findViewById(R.id.layer_satellite);
        bordersCheckBox = findViewById(R.id.layer_borders);

        lightningText = findViewById(R.id.layer_lightning_text);
        myLocationText = findViewById(R.id.layer_mylocation_text);
        locationsText = findViewById(R.id.layer_locations_text);
        streamlinesText = findViewById(R.id.layer_streamlines_text);
        radarText = findViewById(R.id.layer_radar_text);
        rainObsText = findViewById(R.id.layer_rainobs_text);
        satelliteText = findViewById(R.id.layer_satellite_text);
        bordersText = findViewById(R.id.layer_borders_text);

        lightningLayout = findViewById(R.id.layer_lightning_layout);
        myLocationLayout = findViewById(R.id.layer_my_location_layout);
        locationsLayout = findViewById(R.id.layer_locations_layout);
        streamlinesLayout = findViewById(R.id.layer_streamlines_layout);
        radarLayout = findViewById(R.id.layer_radar_layout);
        obsLayout = findViewById(R.id.layer_obs_layout);
        satelliteLayout = findViewById(R.id.layer_satellite_layout);
        bordersLayout = findViewById(R.id.layer_borders_layout);

        // Tapping anywhere on a row flips its checkbox. Because setChecked fires the checkbox's
        // change listener, the label styling and the lightning check behave the same whether the
        // row or the box itself is tapped.
        myLocationLayout.setOnClickListener(this::toggleMyLocation);
        locationsLayout.setOnClickListener(this::toggleLocations);
        bordersLayout.setOnClickListener(this::toggleBorders);
        lightningLayout.setOnClickListener(this::toggleLightning);
        obsLayout.setOnClickListener(this::toggleObs);
        streamlinesLayout.setOnClickListener(this::toggleStreamlines);
        radarLayout.setOnClickListener(this::toggleRadar);
        satelliteLayout.setOnClickListener(this::toggleSatellite);

        doneButton = findViewById(R.id.button_done);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// The options are read from the checkboxes at the moment of the tap; nothing in
				// this view writes them back to RadarPreferences.
				if(radarLayersListener != null) {
					radarLayersListener.onLayerOptionsChanged(getLayerOptions());
				}
			}
        });

        // Each checkbox gets a handler that restyles its own label; the context passed on is the
        // constructor argument.
        lightningCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onLightningCheckedChanged(context, buttonView, isChecked));

        myLocationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onMyLocationCheckedChanged(context, buttonView, isChecked));
        bordersCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onBordersCheckedChanged(context, buttonView, isChecked));

        locationsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onLocationsCheckedChanged(context, buttonView, isChecked));

        obsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onObsCheckedChanged(context, buttonView, isChecked));

        streamlinesCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onStreamlinesCheckedChanged(context, buttonView, isChecked));

        radarCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRadarCheckedChanged(context, buttonView, isChecked));

        satelliteCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onSatelliteCheckedChanged(context, buttonView, isChecked));

        // CompoundButton notifies only on a real change, so a handler runs only where the saved
        // state differs from the box's current state. Labels of unchanged boxes keep the style
        // they already have.
        applyLayerOptions();
	}

    /**
     * Row click handlers like this one ignore the clicked view and invert the matching checkbox.
     * The View parameter exists only to fit the OnClickListener method reference.
     */
    private void toggleMyLocation(View view) {
        myLocationCheckBox.setChecked(!myLocationCheckBox.isChecked());
    }

    private void toggleLocations(View view) {
        locationsCheckBox.setChecked(!locationsCheckBox.isChecked());
    }

	/**
	 * Builds a new object on every call, with one flag per checkbox, including the satellite flag
	 * when its row is hidden.
	 */
	private LayerOptions getLayerOptions() {
		LayerOptions layerOptions = new LayerOptions();
        layerOptions.showMyLocation = myLocationCheckBox.isChecked();
		layerOptions.showLightning = lightningCheckBox.isChecked();
		layerOptions.showWindStreamlines = streamlinesCheckBox.isChecked();
		layerOptions.showRainRadar = radarCheckBox.isChecked();
		layerOptions.showRainObs = obsCheckBox.isChecked();
        layerOptions.showLocations = locationsCheckBox.isChecked();
        layerOptions.showSatellite = satelliteCheckBox.isChecked();
		layerOptions.showBorders = bordersCheckBox.isChecked();
		return layerOptions;
	}

    /**
     * Reads the saved options through the application context; if RadarPreferences returns null,
     * every checkbox keeps its layout state. Restoring lightning as true goes through
     * onLightningCheckedChanged, so the subscription check also applies while the view is being
     * built.
     */
    private void applyLayerOptions() {
        LayerOptions layerOptions = RadarPreferences.getLayerOptions(getContext().getApplicationContext());
        if (layerOptions != null) {
            myLocationCheckBox.setChecked(layerOptions.showMyLocation);
            lightningCheckBox.setChecked(layerOptions.showLightning);
            streamlinesCheckBox.setChecked(layerOptions.showWindStreamlines);
            radarCheckBox.setChecked(layerOptions.showRainRadar);
            obsCheckBox.setChecked(layerOptions.showRainObs);
            locationsCheckBox.setChecked(layerOptions.showLocations);
            satelliteCheckBox.setChecked(layerOptions.showSatellite);
            bordersCheckBox.setChecked(layerOptions.showBorders);
        }
    }

    /**
     * Same pattern as toggleMyLocation, applied to the radar checkbox.
     */
    private void toggleRadar(View view) {
        radarCheckBox.setChecked(!radarCheckBox.isChecked());
    }

    private void toggleSatellite(View view) {
        satelliteCheckBox.setChecked(!satelliteCheckBox.isChecked());
    }

    private void toggleStreamlines(View view) {
        streamlinesCheckBox.setChecked(!streamlinesCheckBox.isChecked());
    }

    private void toggleObs(View view) {
        obsCheckBox.setChecked(!obsCheckBox.isChecked());
    }

    private void toggleLightning(View view) {
        lightningCheckBox.setChecked(!lightningCheckBox.isChecked());
    }

    private void toggleBorders(View view) {
        bordersCheckBox.setChecked(!bordersCheckBox.isChecked());
    }


    /**
     * The label style mirrors the check state: checked uses the white H2 appearance, unchecked the
     * plain H2 one. The CompoundButton argument is not read.
     */
    private void onMyLocationCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            myLocationText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
        } else {
            myLocationText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }

    private void onLocationsCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            locationsText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
        } else {
            locationsText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }

    private void onRadarCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            radarText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
        } else {
            radarText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }

    private void onSatelliteCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            satelliteText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
        } else {
            satelliteText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }


    /**
     * The rain-observations label follows the same white-when-checked rule; note that its field is
     * rainObsText while the row and box use the obs names.
     */
    private void onObsCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            rainObsText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
        } else {
            rainObsText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }

    private void onStreamlinesCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            streamlinesText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
        } else {
            streamlinesText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }

    /**
     * Lightning is the only gated layer. Suppose it is checked with no pro subscription and
     * nationalMode false. The label turns white, then setChecked(false) re-enters this method with
     * isChecked false and resets the label. The outer call sets the plain style again and opens
     * the paywall, so the tap ends with the box off. With either a pro subscription or national
     * mode on, the box stays checked.
     */
    private void onLightningCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            lightningText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
            // Both conditions are evaluated at the moment of each change, not when the view was
            // created.
            if (!SubscriptionManager.getInstance(this.context).hasProSubscription() && !RadarPreferences.nationalMode) {
                lightningCheckBox.setChecked(false);
                lightningText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
                UiUtils.showSubscriptionPaywall(this.context, "Local Lightning");
            }

        } else {
            lightningText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }

    /**
     * Borders uses the same white-when-checked rule as the other labels.
     */
    private void onBordersCheckedChanged(Context context, CompoundButton o, boolean isChecked) {
        if (isChecked) {
            bordersText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2_White);
        } else {
            bordersText.setTextAppearance(context, R.style.GarvilorTextAppearance_H2);
        }
    }
}
