/*
 * Shows a settings panel of four spinners for zoom, animation duration, speed and dwell, and
 * reports the chosen values when Done is pressed. The inflating constructor looks up the spinners
 * and the Done button, then fills each spinner from a string-array resource. It preselects the
 * label that matches the saved value in RadarPreferences. Each spinner's selection listener is
 * attached in a posted task and turns the picked label back into an int through a RadarPreferences
 * parser, storing it in a field. Done hands the four fields, each -1 until its spinner records a
 * pick, to the RadarSettingsListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import au.com.garvilor.android.weatherzonefreeapp.prefs.RadarPreferences;

import java.util.Arrays;
import java.util.List;

import za.co.weathersa.R;

public class RadarSettingsView extends RelativeLayout {

    private AppCompatButton doneButton;
    private ArrayAdapter<String> zoomAdapter;
    private ArrayAdapter<String> durationAdapter;
    private ArrayAdapter<String> speedAdapter;
    private ArrayAdapter<String> dwellAdapter;
    private RadarSettingsListener settingsListener;

    /**
     * Each of these fields holds -1 until its spinner's listener records a selection. Done passes
     * the fields as they stand, so a spinner with no recorded pick is reported as -1.
     */
    private int zoomValue = -1;
    private int durationValue = -1;
    private int speedValue = -1;
    private int dwellValue = -1;

    private Spinner zoomSpinner;
    private Spinner durationSpinner;
    private Spinner speedSpinner;
    private Spinner dwellSpinner;

    /**
     * Only the zoom spinner's visibility changes; zoomValue is still passed to the listener on
     * Done.
     */
    public RadarSettingsView(Context context, boolean isNationalRadar) {
        this(context, null);

        if (isNationalRadar) {
            zoomSpinner.setVisibility(GONE);
        } else {
            zoomSpinner.setVisibility(VISIBLE);
        }
    }

    /**
     * Needs all four spinner fields assigned, so it runs at the end of the inflating constructor.
     * Each spinner is set up independently of the others.
     */
    private void initSpinners() {
        initZoomSpinner();
        initDurationSpinner();
        initSpeedSpinner();
        initDwellSpinner();
    }

    /**
     * Fills the adapter from R.array.radar_duration, then converts the saved duration to its label
     * with getDurationLabel and selects that label's index in the same array. If the label is not
     * in the array, indexOf returns -1 and that value is passed to setSelection.
     */
    private void initDurationSpinner() {
        durationAdapter = new ArrayAdapter<String>(getContext(), R.layout.radar_settings_item);
        durationAdapter.addAll(getResources().getStringArray(R.array.radar_duration));
        durationAdapter.setDropDownViewResource(R.layout.radar_settings_item_dropdown);
        durationSpinner.setAdapter(durationAdapter);
        int zoom = RadarPreferences.getAnimatorDuration(getContext().getApplicationContext());
        String zoomLabel = RadarPreferences.getDurationLabel(getContext().getApplicationContext(), zoom);
        List<String> spinnerArray = Arrays.asList(getResources().getStringArray(R.array.radar_duration));
        int spinnerPosition = spinnerArray.indexOf(zoomLabel);
        durationSpinner.setSelection(spinnerPosition);
        // Listener is attached after the initial selection has been applied
        durationSpinner.post(new Runnable() {
            public void run() {
                durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        final String s = "Selected item position: " + arg2 + ", id: " + arg3 + " (" + durationAdapter.getItem(arg2) + ")";
                        // The label at the picked position is parsed back to an int. It is only
                        // stored in durationValue and reaches the listener when Done is pressed.
                        durationValue = RadarPreferences.parseDuration(getContext().getApplicationContext(), durationAdapter.getItem(arg2));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?>  arg0) {
                    }
                });
            }
        });
    }

    /**
     * Follows the same steps as the duration spinner, using R.array.radar_dwell with
     * getAnimatorDwell and getDwellLabel for the initial entry, and parseDwell to store a pick in
     * dwellValue.
     */
    private void initDwellSpinner() {
        dwellAdapter = new ArrayAdapter<String>(getContext(), R.layout.radar_settings_item);
        dwellAdapter.addAll(getResources().getStringArray(R.array.radar_dwell));
        dwellAdapter.setDropDownViewResource(R.layout.radar_settings_item_dropdown);
        dwellSpinner.setAdapter(dwellAdapter);
        int zoom = RadarPreferences.getAnimatorDwell(getContext().getApplicationContext());
        String zoomLabel = RadarPreferences.getDwellLabel(getContext().getApplicationContext(), zoom);
        List<String> spinnerArray = Arrays.asList(getResources().getStringArray(R.array.radar_dwell));
        int spinnerPosition = spinnerArray.indexOf(zoomLabel);
        dwellSpinner.setSelection(spinnerPosition);
        // Listener is attached after the initial selection has been applied
        dwellSpinner.post(new Runnable() {
            public void run() {
                dwellSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        final String s = "Selected item position: " + arg2 + ", id: " + arg3 + " (" + dwellAdapter.getItem(arg2) + ")";
                        // A dwell pick is stored only in this field; no preference is written
                        // here.
                        dwellValue = RadarPreferences.parseDwell(getContext().getApplicationContext(), dwellAdapter.getItem(arg2));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?>  arg0) {
                    }
                });
            }
        });
    }

    /**
     * Follows the same steps with R.array.radar_speed: getAnimatorSpeed and getSpeedLabel choose
     * the initial entry, and parseSpeed turns a pick into speedValue.
     */
    private void initSpeedSpinner() {
        speedAdapter = new ArrayAdapter<String>(getContext(), R.layout.radar_settings_item);
        speedAdapter.addAll(getResources().getStringArray(R.array.radar_speed));
        speedAdapter.setDropDownViewResource(R.layout.radar_settings_item_dropdown);
        speedSpinner.setAdapter(speedAdapter);
        int zoom = RadarPreferences.getAnimatorSpeed(getContext().getApplicationContext());
        String zoomLabel = RadarPreferences.getSpeedLabel(getContext().getApplicationContext(), zoom);
        List<String> spinnerArray = Arrays.asList(getResources().getStringArray(R.array.radar_speed));
        int spinnerPosition = spinnerArray.indexOf(zoomLabel);
        speedSpinner.setSelection(spinnerPosition);
        // Listener is attached after the initial selection has been applied
        speedSpinner.post(new Runnable() {
            public void run() {
                speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        final String s = "Selected item position: " + arg2 + ", id: " + arg3 + " (" + speedAdapter.getItem(arg2) + ")";
                        // A speed pick is stored only in this field until Done passes it on.
                        speedValue = RadarPreferences.parseSpeed(getContext().getApplicationContext(), speedAdapter.getItem(arg2));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?>  arg0) {
                    }
                });
            }
        });
    }

    /**
     * Zoom draws its entries from R.array.local_radar_zoom. The saved zoom's label from
     * getZoomLabel is matched against that array, and a pick is parsed into zoomValue with
     * parseZoom.
     */
    private void initZoomSpinner() {
        zoomAdapter = new ArrayAdapter<String>(getContext(), R.layout.radar_settings_item);
        zoomAdapter.addAll(getResources().getStringArray(R.array.local_radar_zoom));
        zoomAdapter.setDropDownViewResource(R.layout.radar_settings_item_dropdown);
        zoomSpinner.setAdapter(zoomAdapter);
        int zoom = RadarPreferences.getAnimatorZoom(getContext().getApplicationContext());
        String zoomLabel = RadarPreferences.getZoomLabel(getContext().getApplicationContext(), zoom);
        List<String> spinnerArray = Arrays.asList(getResources().getStringArray(R.array.local_radar_zoom));
        int spinnerPosition = spinnerArray.indexOf(zoomLabel);
        zoomSpinner.setSelection(spinnerPosition);
        // Listener is attached after the initial selection has been applied
        zoomSpinner.post(new Runnable() {
            public void run() {
                zoomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        final String s = "Selected item position: " + arg2 + ", id: " + arg3 + " (" + zoomAdapter.getItem(arg2) + ")";
                        // Stored even while other spinners still hold -1; each field is updated
                        // independently.
                        zoomValue = RadarPreferences.parseZoom(getContext().getApplicationContext(), zoomAdapter.getItem(arg2));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
            }
        });
    }

    /**
     * Receives zoom, duration, speed and dwell in that order, each either a parsed value or -1.
     */
    public interface RadarSettingsListener {
        public void onRadarSettingsChanged(int zoomValue, int durationValue, int speedValue, int dwellValue);
    }

    /**
     * Replaces any earlier listener. With none set, Done does nothing.
     */
    public void setRadarSettingsChangedListener(RadarSettingsListener listener) {
        settingsListener = listener;
    }


    /**
     * Applies padding on the left, top and right, then inflates with attachToRoot so the lookups
     * find the children. It then wires Done and finally calls initSpinners, which must come after
     * the spinner fields are assigned.
     */
    public RadarSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int padding = getResources().getDimensionPixelSize(
                R.dimen.cell_padding);
        setPadding(padding, padding, padding, 0);
        setBackgroundColor(getResources().getColor(R.color.garvilor_color_radar_settings_background));


        LayoutInflater.from(context).inflate(R.layout.radar_settings_layout, this, true);
        zoomSpinner = findViewById(R.id.radar_zoom_spinner);

        TextView zoomLabel = findViewById(R.id.radar_zoom_label);

        durationSpinner = findViewById(R.id.spinner_duration);
        speedSpinner = findViewById(R.id.spinner_speed);
        dwellSpinner = findViewById(R.id.spinner_dwell);

        doneButton = findViewById(R.id.button_done);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored field values rather than reading the spinners, so what arrives
                // is the last selection each listener recorded.
                if(settingsListener != null) {
                    settingsListener.onRadarSettingsChanged(zoomValue, durationValue, speedValue, dwellValue);
                }
            }
        });

        initSpinners();
    }
}
