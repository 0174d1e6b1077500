/*
 * Builds a block of support text from the stored device ID, the phone model, the Android version
 * name and number, and the app version. It shows that text and lets the copy button put the same
 * text on the clipboard. The Android name comes from scanning Build.VERSION_CODES by reflection.
 * Everything sits in one try block: if the package lookup or the string building throws, the text
 * is left unset and the copy button gets no listener.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.ToastUtils;

import java.lang.reflect.Field;

import za.co.weathersa.R;

/**
 * View displays useful support information to the user.
 */
public class SupportInformation extends AppCompatActivity {

    // ============================================================================================
    // Fields
    // ============================================================================================
    private AppCompatImageButton closeButton;

    // ============================================================================================
    // Private Instance Methods
    // ============================================================================================

    /**
     * Closes the view
     * @param view The clicked view
     */
    private void closeActivity(View view){
        finish();
    }

    // ============================================================================================
    // Methods Implementing or Overriding Superclass Methods
    // ============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allow free rotation unless the device is restricted to portrait
        if (!getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_support_information);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.activity_action_bar);
        setSupportActionBar(myToolbar);

        // get close button
        closeButton = (AppCompatImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(clickedView -> closeActivity(clickedView));

        final TextView supportInfoText = (TextView) findViewById(R.id.text_supportInformation);
        final Button copyButton = (Button) findViewById(R.id.btn_copyToClipboard);

        try {
            // Flag 0 asks only for basic package data. A missing package raises
            // NameNotFoundException, which the outer catch handles.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String version = pInfo.versionName;

            String codename = "";
            // Each public field of VERSION_CODES is read as an int, and the name of the one equal
            // to SDK_INT becomes the codename. For example, if SDK_INT were 30, the field holding
            // 30 would supply the name. The loop doesn't stop at a match, so when several fields
            // share a value, the last one in getFields order wins.
            for (Field field : Build.VERSION_CODES.class.getFields()) {
                // -1 never equals SDK_INT, so a field that can't be read is skipped.
                int intValue = -1;
                try {
                    // These fields are static, so the object passed in is ignored.
                    intValue = field.getInt(new Object());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (intValue == Build.VERSION.SDK_INT) {
                    codename = field.getName();
                }
            }

            // Built once, before the listener is set, so the clipboard gets exactly the text shown
            // on screen.
            final String info = "Device ID:\n" + UserPreferences.getDeviceId(this) +
                    "\n\nDevice:\n" + android.os.Build.MODEL +
                    "\n\nOS:\n" + codename + " (" + android.os.Build.VERSION.RELEASE + ")" +
                    "\n\nApp Version:\n" +  pInfo.versionName + " - 1024";

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Support Information", info);
                    // Replaces whatever is on the clipboard; "Support Information" is only the
                    // clip's label.
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showToastResId(SupportInformation.this, R.string.copied_to_clipboard, true);
                }
            });

            supportInfoText.setText(info);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
