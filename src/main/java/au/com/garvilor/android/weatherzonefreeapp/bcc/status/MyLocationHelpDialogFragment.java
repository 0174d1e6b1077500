/*
 * Shows a one-button alert with the help title and text for the my-location setting; OK only
 * dismisses it, and nothing is reported back to the caller.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import za.co.weathersa.R;

public class MyLocationHelpDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getActivity() supplies the context for the builder, so the dialog is built while the
        // fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.bcc_status_my_location_help_title);

        builder.setMessage(R.string.bcc_status_my_location_help);

        builder.setPositiveButton(
               R.string.bcc_button_ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );

        return builder.create();
    }

}
