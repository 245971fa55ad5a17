/*
 * Shows a dialog that cannot be cancelled, with a "remind" checkbox and an OK button in the
 * branding color. Pressing OK stores false for the "need to show" preference, but only when the
 * box is checked. It then notifies the listener and dismisses the dialog. Callers must pass the
 * listener through setListener before the click, and onDestroyView drops it so the dialog keeps no
 * reference after teardown.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

public class TmxPdfDetailsDialog extends DialogFragment implements View.OnClickListener {
    private CheckBox remindChb;
    private PdfDetailsDialogListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.presence_sdk_pdf_details_dialog, container, false);

        // Back presses cannot close the dialog, so OK is the only exit; onStart separately blocks
        // touches outside the window.
        this.setCancelable(false);
        remindChb = resultView.findViewById(R.id.presence_sdk_remind_chb);
        Button okBtn = resultView.findViewById(R.id.presence_sdk_ok_btn);
        final int branding_color = PresenceSdkBrandingColor.getBrandingColor(this.getContext());
        final int textLabelColor = PresenceSdkThemeUtil.getTheme(getContext()).getColor();
        // The cast requires the button's layout background to be a GradientDrawable; only its fill
        // color changes, so the shape defined in the layout is kept.
        GradientDrawable bgShape = (GradientDrawable) okBtn.getBackground();
        bgShape.setColor(branding_color);
        okBtn.setTextColor(textLabelColor);

        okBtn.setOnClickListener(this);

        return resultView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //To ensure that the dialog will not get dismissed if user clicks outside of it
        final Dialog dialog = getDialog();
        // DialogFragment returns no dialog when it is not shown as one, and then there is no
        // window behavior to set.
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(PdfDetailsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After teardown a late click still dismisses, but without a callback.
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            // The title feature is requested here while the window has no content yet, because
            // requestFeature only works before content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The only value ever written is false; an unchecked box writes nothing, so any earlier
        // stored value stays.
        if (remindChb.isChecked()) {
            CommonUtils.savePreference(getActivity(), "psdk_shared_preferences_pdf_dialog_need_to_show", false);
        }
        if (listener != null) {
            listener.onPdfDetailsDialogClosed();
        }
        this.dismiss();
    }

    interface PdfDetailsDialogListener {
        void onPdfDetailsDialogClosed();
    }

}
