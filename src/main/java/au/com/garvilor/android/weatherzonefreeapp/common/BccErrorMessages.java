/*
 * Turns numeric error codes into localized message strings through a static table that maps each
 * code to a string resource. Codes missing from the table fall back to a general system-problem
 * message. Messages are shown in long snackbars whose background is tinted with the error color.
 * getErrorMessage produces text that can be passed straight to showErrorText, and isRecoverable
 * classifies codes without using the table.
 */
package au.com.garvilor.android.weatherzonefreeapp.common;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import app.api.params.Preconditions;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.ContextCompat;

import za.co.weathersa.R;

/**
 * Maps BCC error codes to messages and shows error snackbars.
 */
public class BccErrorMessages {

    /**
     * Filled once in the static initializer: keys are error codes and values are string resource
     * IDs, with several codes sharing one message.
     */
    static SparseIntArray errorMessages;

    static {
        errorMessages = new SparseIntArray();
        errorMessages.put(10, R.string.bcc_error_system_problem);
        errorMessages.put(20, R.string.bcc_error_system_problem);
        errorMessages.put(30, R.string.bcc_error_system_problem);
        errorMessages.put(105, R.string.bcc_error_another_user_with_username);
        errorMessages.put(110, R.string.bcc_error_another_user_with_device);
        errorMessages.put(115, R.string.bcc_error_user_not_registered_for_app);
        errorMessages.put(120, R.string.bcc_error_device_not_registered_for_app);
        errorMessages.put(125, R.string.bcc_error_valid_email);
        errorMessages.put(130, R.string.bcc_error_valid_email);
        errorMessages.put(135, R.string.bcc_error_valid_password);
        errorMessages.put(200, R.string.bcc_error_system_problem);
        errorMessages.put(9999, R.string.bcc_error_system_problem);
    }

    public static CharSequence getErrorMessage(Context context, int code) {
        Preconditions.checkNotNull(context);
        // SparseIntArray.get returns 0 for an absent key, and 0 is not a valid resource ID, so 0
        // marks an unmapped code; for example, code 999 falls through to the system-problem
        // string.
        int resourceId = errorMessages.get(code);
        if (resourceId==0) {
            resourceId = R.string.bcc_error_system_problem;
        }
        return context.getString(resourceId);
    }

    public static void showErrorSnackbar(View position, int messageId) {
        Preconditions.checkNotNull(position);

        Snackbar snackbar = Snackbar.make(position, messageId, Snackbar.LENGTH_LONG);
        View snackbarSubView = snackbar.getView();
        // The color is resolved from the anchor view's context, so no separate Context parameter
        // is needed; showErrorText does the same for free text.
        snackbarSubView.setBackgroundColor(ContextCompat.getColor(position.getContext(), R.color.bcc_error));
        snackbar.show();
    }

    public static void showErrorText(View position, CharSequence messageText) {
        Preconditions.checkNotNull(position);

        Snackbar snackbar = Snackbar.make(position, messageText, Snackbar.LENGTH_LONG);
        View snackbarSubView = snackbar.getView();
        snackbarSubView.setBackgroundColor(ContextCompat.getColor(position.getContext(), R.color.bcc_error));
        snackbar.show();
    }

    /**
     * Only codes 20, 115 and 120 return true; every other code, including codes absent from the
     * table, returns false.
     */
    public static boolean isRecoverable(int errorCode) {
        switch (errorCode) {
            case 20:
            case 115:
            case 120:
                return true;
            default:
                return false;
        }
    }
}
