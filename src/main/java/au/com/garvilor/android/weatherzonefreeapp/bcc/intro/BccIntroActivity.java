/*
 * Hosts the intro screen. It applies the saved language before inflating the layout, adds the
 * intro fragment once, wires a new presenter to it and fills a language spinner. Picking a
 * different language stores its code and recreates the activity, so onCreate runs again with the
 * new locale. The spinner's names and codes come from two parallel string arrays that are matched
 * by position.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.intro;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.appcompat.widget.Toolbar;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.common.LocaleUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import za.co.weathersa.R;

public class BccIntroActivity extends AppCompatActivity {
    @BindView(R.id.spinner_languages)
    Spinner spinnerLanguages;
    /**
     * Language code read from EwaPreferences in onCreate, or "en" when none is stored; it picks
     * the spinner's starting row.
     */
    private String selectedLanguage;

    /**
     * Adapter over the display names. The Helper lets the dropdown rows inflate with the theme the
     * spinner hands in, while the closed spinner uses the activity's inflater.
     */
    class LanguageAdapter extends BaseAdapter implements ThemedSpinnerAdapter {
        private final CharSequence[] languageNames;
        private final ThemedSpinnerAdapter.Helper themeHelper;

        public LanguageAdapter(Context context, CharSequence[] languageNames) {
            this.themeHelper = new ThemedSpinnerAdapter.Helper(context);
            this.languageNames = languageNames;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return languageNames.length;
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return languageNames[position];
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused when one is given; the inflated root is cast to TextView,
            // so the item layout must be a TextView.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.bcc_language_spinner_item, parent, false);
            }

            CharSequence text = (CharSequence) getItem(position);
            ((TextView) view).setText(text);

            return view;
        }

        @Override // androidx.appcompat.widget.ThemedSpinnerAdapter
        public Resources.Theme getDropDownViewTheme() {
            return themeHelper.getDropDownViewTheme();
        }

        @Override // androidx.appcompat.widget.ThemedSpinnerAdapter
        public void setDropDownViewTheme(Resources.Theme theme) {
            themeHelper.setDropDownViewTheme(theme);
        }

        @Override // android.widget.SpinnerAdapter
        public View getDropDownView(int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater inflater = themeHelper.getDropDownViewInflater();
                view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            CharSequence text = (CharSequence) getItem(position);
            ((TextView) view).setText(text);

            return view;
        }
    }

    /**
     * With goAgain the activity is recreated so that already inflated views show the new language;
     * onCreate passes false because nothing has been inflated yet.
     */
    private void applyLanguage(String language, boolean goAgain) {
        LocaleUtils.setLocale(this, language);

        if (goAgain) {
            recreate();
        }
    }

    private void setupLanguageSpinner() {
        CharSequence[] languages = getResources().getStringArray(R.array.bcc_language_names);
        LanguageAdapter adapter = new LanguageAdapter(this, languages);
        spinnerLanguages.setAdapter(adapter);

        String[] codes = getResources().getStringArray(R.array.bcc_language_codes);
        // An unmatched code leaves row 0; for example, a stored code equal to codes[2] selects row
        // 2.
        int defaultPosition = 0;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(selectedLanguage)) {
                defaultPosition = i;
                break;
            }
        }
        spinnerLanguages.setSelection(defaultPosition);
        // The tag records the row already applied. Spinner also reports its initial selection to
        // the listener, and the tag check makes that call do nothing rather than recreate the
        // activity endlessly.
        spinnerLanguages.setTag(defaultPosition);
        spinnerLanguages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                Object oldValue = spinnerLanguages.getTag();
                if (((int) oldValue) == position) {
                    return;
                }
                spinnerLanguages.setTag(position);

                // The code is saved before recreate so that the next onCreate reads it and selects
                // the same row.
                String lang = parent.getResources().getStringArray(R.array.bcc_language_codes)[position];
                EwaPreferences.getInstance().setLanguageCode(lang);

                applyLanguage(lang, true);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only where the resources don't force portrait is the orientation freed; otherwise the
        // requested orientation is left as it is.
        if(!getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        selectedLanguage = EwaPreferences.getInstance().getLanguageCode();
        if (selectedLanguage == null) {
            selectedLanguage = "en";
        }

        // The locale must be set before setContentView, or the layout inflates with the previous
        // language's strings.
        applyLanguage(selectedLanguage, false);

        setContentView(R.layout.activity_bcc_intro);

        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bcc_council_alerts);

        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only when none is found.
        BccIntroFragment introFragment = (BccIntroFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (introFragment == null) {
            introFragment = BccIntroFragment.newInstance();
            LocaleUtils.addFragment(getSupportFragmentManager(), introFragment, R.id.fragment);
        }

        // The constructor hands itself to the fragment through accept, so no reference is
        // kept here.
        new BccIntroPresenterImpl(introFragment);

        setupLanguageSpinner();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
