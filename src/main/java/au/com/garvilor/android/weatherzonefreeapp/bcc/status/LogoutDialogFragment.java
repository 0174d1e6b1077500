/*
 * Builds a two-button confirmation alert for logging out and reports the user's choice to a
 * listener set through setPresenter. OK calls onConfirm and Cancel calls onCancel, each passing
 * this fragment. With no listener set, either button only closes the dialog.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import za.co.weathersa.R;

public class LogoutDialogFragment extends DialogFragment
{
    public interface LogoutDialogListener
    {
        void onCancel(DialogFragment dialog);

        void onConfirm(DialogFragment dialog);
    }

    /**
     * Receives the button callbacks. It is a plain field, so it is null on any fragment instance
     * the framework recreates until setPresenter is called again.
     */
    LogoutDialogListener presenter;

    public void setPresenter(LogoutDialogListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.app_name);

        builder.setMessage(R.string.bcc_logout_dialog_confirmation);

        builder.setPositiveButton(
                R.string.bcc_button_ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // With no presenter set, the press closes the dialog without a callback.
                        if (null != presenter) {
                            presenter.onConfirm(LogoutDialogFragment.this);
                        }
                    }
                }
        );

        builder.setNegativeButton(
                R.string.bcc_button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (null != presenter) {
                            presenter.onCancel(LogoutDialogFragment.this);
                        }
                    }
                });

        return builder.create();

    }
}
