/*
 * Shows an indeterminate progress dialog with the message_fetching_subs text that the user cannot
 * dismiss.
 */
package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import za.co.weathersa.R;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.message_fetching_subs));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyEvent, KeyEvent keyEvent2) {
                        // The int parameter is the key code. Returning true for KEYCODE_BACK
                        // consumes that key, so back presses cannot close the dialog; other keys
                        // return false and are handled normally.
                        return keyEvent == KeyEvent.KEYCODE_BACK;
                    }
                });
        return progressDialog;
    }
}
