/*
 * Shows the alert raised when app startup fails, choosing its message from the failure and logging
 * a matching analytics event. newInstance stores the Throwable in the fragment arguments, and
 * onCreateDialog reads it back to build the dialog. Cancel closes the hosting activity, and Retry
 * relaunches StartupActivity before closing it. A Details button for the raw error is added only
 * when the debug-messages setting is on.
 */
package elreno.module.main.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.melrera.elreno.core.R;

import java.net.UnknownHostException;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.StartupActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ElrenoInitializeErrorDialog extends BaseElrenoDialogFragment {

    public static final String TAG = "initErrorDialog";
    private static final String ERROR_KEY = "error";

    /**
     * A null errorToShow is allowed; onCreateDialog then reads null back and the server-error
     * message is chosen. Putting the error in the arguments lets it come back when the framework
     * recreates the fragment.
     */
    public static ElrenoInitializeErrorDialog newInstance(Throwable errorToShow) {
        Bundle args = new Bundle();
        args.putSerializable(ERROR_KEY, errorToShow);

        ElrenoInitializeErrorDialog dialog = new ElrenoInitializeErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Null when no error was stored, which generateErrorMessage maps to the server-error text.
        Throwable error = (Throwable) getArguments().getSerializable(ERROR_KEY);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_initalize_dialog_error_title);
        builder.setMessage(generateErrorMessage(error));

        // Cancel ends the hosting activity outright, with no retry.
        builder.setNegativeButton(R.string.dialog_action_cancel, (dialog, which) -> getActivity().finish());
        if (ElrenoProxy.getInstance().getSettings().getShowDebugMessages()) {
            // The button text is a literal string rather than a resource, and the button exists
            // only while the debug flag is on.
            builder.setNeutralButton("Details", (dialog, which) -> ElrenoLogger.showDebugMessage(getActivity(), error));
        }

        builder.setPositiveButton(R.string.dialog_action_retry, (dialog, which) -> {
            //Retry by restarting the app from the startup activity.
            Intent startupIntent = new Intent(getActivity(), StartupActivity.class);
            // The startup activity is launched before this one finishes, so startup runs again
            // from the beginning.
            startActivity(startupIntent);
            getActivity().finish();
        });
        final AlertDialog dialog = builder.create();
        // The buttons are looked up in the show listener because an AlertDialog creates its button
        // views only once it is shown.
        dialog.setOnShowListener(dialogInterface -> {
            //Long clicks on the cancel button are consumed.
            Button negative = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative != null) {
                negative.setOnLongClickListener(view -> true);
            }
        });
        return dialog;
    }

    @StringRes
    private int generateErrorMessage(@Nullable Throwable e) {
        ElrenoProxy proxy = ElrenoProxy.getInstance();
        int message;
        if (e == null) {
            proxy.sendGAEvent(R.string.ga_app_init_server_error, ElrenoGACategory.ERROR, R.string.app_initialize_server_error);
            message = R.string.app_initialize_server_error;
        } else if (e instanceof ElrenoError) {
            int status = ((ElrenoError) e).getCode();
            // The status is compared as a plain int, so any code of 500 and above counts as a
            // server error.
            if (status >= 500) {
                proxy.sendGAEvent(R.string.ga_app_init_server_error, ElrenoGACategory.ERROR, R.string.app_initialize_server_error);
                message = R.string.app_initialize_server_error;
            } else {
                proxy.sendGAEvent(R.string.ga_app_init_timeout, ElrenoGACategory.ERROR, R.string.app_initialize_timeout_unknown);
                message = R.string.app_initialize_timeout_unknown;
            }
        } else if (e instanceof UnknownHostException) {
            proxy.sendGAEvent(R.string.ga_app_init_network_error, ElrenoGACategory.ERROR, R.string.app_initialize_no_network);
            message = R.string.app_initialize_no_network;
        } else {
            proxy.sendGAEvent(R.string.ga_app_init_timeout, ElrenoGACategory.ERROR, R.string.app_initialize_timeout_unknown);
            message = R.string.app_initialize_timeout_unknown;
        }
        return message;
    }
}
