/*
 * Shows one moon phase entry as a horizontal row holding a formatted date, a phase description and
 * a drawn moon. Both constructors build the row through initViews, which must run before setData
 * because setData writes into the child views looked up there. setData copies the date, text and
 * phase number from the model and puts the blank placeholder string in place of a null model or
 * null field.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.weatherzonewebservice.model.MoonPhase;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class MoonPhaseLayoutView extends LinearLayout {

    private TextView phaseText, dateText;
    private MoonPhaseView moonPhaseView;
	/**
	 * Built once in initViews and reused for every setData call.
	 */
	private DateTimeFormatter dateFormatter;

    public MoonPhaseLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MoonPhaseLayoutView(Context context) {
        super(context);
        initViews(context);
    }
 
    public void setData(MoonPhase moonPhase) {
        if (moonPhase == null) {
            // A null model blanks both texts but leaves the moon drawn at whatever phase it last
            // had.
            showBlankData();
            return;
        }

        LocalDate date = moonPhase.getDate();

        if (date != null) {
            // The "d MMMM" pattern prints, for example, 5 March as "5 March".
            dateText.setText(dateFormatter.print(date));
        } else {
            dateText.setText(R.string.data_blank);
        }

        String text = moonPhase.getText();

        if (text != null) {
            phaseText.setText(text);
        } else {
            phaseText.setText(R.string.data_blank);
        }

        int phase = moonPhase.getPhase();
        // The raw phase number is passed through; MoonPhaseView clamps it into its own range.
        moonPhaseView.setPhase(phase);
    }

    private void showBlankData() {
        dateText.setText(R.string.data_blank);
        phaseText.setText(R.string.data_blank);
    }

    private void initViews(Context context) {
		dateFormatter = DateTimeFormat.forPattern("d MMMM");

		this.setOrientation(HORIZONTAL);
        // Sets a weight total of 100 so that child weights in the inflated layout act as shares of
        // 100.
        this.setWeightSum(100);
		
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children are added straight into this view, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.view_moon_phase, this, true);

        phaseText = (TextView) findViewById(R.id.text_moon_phase);
        dateText = (TextView) findViewById(R.id.text_date);
        moonPhaseView = (MoonPhaseView) findViewById(R.id.moon_phase);
    }
    
}
