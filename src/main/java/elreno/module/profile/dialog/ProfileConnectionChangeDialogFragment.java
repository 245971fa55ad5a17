/*
 * Confirmation dialog for removing one connection of a given provider type from the current
 * account. newInstance stores the type, the title string resource and the type-name string
 * resource twice: once in fields and once in the argument bundle. onCreateDialog reloads them from
 * the arguments, so a fragment re-created from its arguments shows the same values. The message
 * names the connection type and that connection's source user name. On Remove, the dialog either
 * refuses, when this is the only connection of an account without a user, or hands the connection
 * to the registered listener. The dialog never removes anything itself.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.AccountConnection;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import elreno.ElrenoProxy;
import elreno.module.main.ElrenoLogger;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ProfileConnectionChangeDialogFragment extends BaseElrenoDialogFragment {

    /**
     * These three fields mirror the argument bundle and are refreshed from it in onCreateDialog.
     */
    private AccountConnectionTokenProviderTypeCode mType;
    private int mDialogTitle;
    private int mConnectionTypeName;
    private OnConnectionRemovedListener mListener;

    private static final String ARG_TYPE = "type";
    private static final String ARG_DIALOG_TITLE = "dialogTitle";
    private static final String ARG_CONNECTION_TYPE_NAME = "connectionTypeName";

    public static ProfileConnectionChangeDialogFragment newInstance
            (AccountConnectionTokenProviderTypeCode type, @StringRes int dialogTitle, @StringRes int connectionTypeName) {
        ProfileConnectionChangeDialogFragment fragment = new ProfileConnectionChangeDialogFragment();
        // The fields are set directly as well as through the arguments, so they hold the values
        // even before onCreateDialog reads the bundle.
        fragment.setAccountConnectionType(type);
        fragment.setDialogTitle(dialogTitle);
        fragment.setConnectionTypeName(connectionTypeName);
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putInt(ARG_DIALOG_TITLE, dialogTitle);
        args.putInt(ARG_CONNECTION_TYPE_NAME, connectionTypeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are only read when the type key is present. Otherwise the fields keep whatever
        // the setters last stored.
        if (args != null && args.containsKey(ARG_TYPE)) {
            setAccountConnectionType((AccountConnectionTokenProviderTypeCode) args.getSerializable(ARG_TYPE));
            setDialogTitle(args.getInt(ARG_DIALOG_TITLE));
            setConnectionTypeName(args.getInt(ARG_CONNECTION_TYPE_NAME));
        }
        Account account = ElrenoProxy.getInstance().getAccountManager().getAccount();
        // The connection is final so the Remove lambda can capture it. The message reads its
        // sourceUserName.
        final AccountConnection connection = account.getConnectionByType(mType);
        return new AlertDialog.Builder(getActivity())
                .setTitle(mDialogTitle)
                .setMessage(getString(R.string.profile_connection_dialog_message,
                        getString(mConnectionTypeName),
                        connection.sourceUserName))
                .setNegativeButton(R.string.profile_action_cancel, null)
                .setPositiveButton(R.string.profile_action_remove, (dialog, which) -> {
                    // The last connection of an account without a user can't be removed
                    if (account.user == null && account.connections.size() == 1) {
                        // The return skips the listener. The button click still closes the alert,
                        // leaving only the error message.
                        ElrenoLogger.showPrettyError(getActivity(), R.string.profile_social_cannot_remove);
                        return;
                    }

                    // With no listener set, Remove just closes the dialog.
                    if (mListener != null) {
                        mListener.onConnectionRemoved(connection);
                    }
                }).create();
    }

    /**
     * The listener lives only in this field and isn't part of the argument bundle.
     */
    public void setOnConnectionRemovedListener(OnConnectionRemovedListener Listener) {
        mListener = Listener;
    }

    private void setConnectionTypeName(@StringRes int connectionTypeName) {
        mConnectionTypeName = connectionTypeName;
    }

    private void setDialogTitle(@StringRes int title) {
        mDialogTitle = title;
    }

    private void setAccountConnectionType(AccountConnectionTokenProviderTypeCode type) {
        mType = type;
    }

    /**
     * Receives the connection the user confirmed for removal.
     */
    public interface OnConnectionRemovedListener {
        void onConnectionRemoved(AccountConnection connection);
    }

}
