/*
 * Dialog fragment that shows an indeterminate progress spinner tinted with the brand color.
 * onCreate turns off the title and cancelling, onCreateDialog clears the window background, and
 * onCreateView returns the spinner itself as the whole dialog content.
 */
package elreno.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import elreno.ElrenoConfig;

/**
 * A modal spinner in the brand color on a transparent window; the user cannot dismiss it, only
 * the screen that showed it.
 */
public class CustomProgressDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // With cancelling off, the back key and touches outside leave the dialog up, so code has
        // to dismiss it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Without this the window's default background would draw a box around the spinner.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        // SRC_IN keeps the spinner drawable's shape but paints all of it in the brand color.
        progressBar.getIndeterminateDrawable().setColorFilter(ElrenoConfig.callToActionColor(), PorterDuff.Mode.SRC_IN);
        return progressBar;
    }
}
