/*
 * Shows the postal-code title and its description in a plain alert with no buttons. The dialog can
 * be closed by tapping outside it.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.melrera.elreno.core.R;

import elreno.view.dialog.BaseElrenoDialogFragment;

public class PostalCodeInfoDialog extends BaseElrenoDialogFragment {
    public static final String TAG = "postalCode";

    public static PostalCodeInfoDialog newInstance() {
        return new PostalCodeInfoDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.sign_up_postal_code_description);
        builder.setTitle(R.string.sign_up_postal_code);
        Dialog dialog = builder.create();
        // The builder adds no buttons, so an outside tap is enabled as a way to close the dialog.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
