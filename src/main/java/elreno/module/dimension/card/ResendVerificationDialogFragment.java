/*
 * Shows a dialog asking the signed-in user to verify their preferred email address and, when they
 * tap resend, asks the account service to send the verification email again. The resend button is
 * built with a null listener, and its real click handler is attached once the dialog is shown.
 * That keeps a tap from closing the dialog, which stays up behind a progress indicator until the
 * request returns. On success the dialog shows a confirmation and cancels itself; on failure it
 * hides the progress and reports the error, leaving the dialog open so the user can retry.
 */
package elreno.module.dimension.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.melrera.elreno.core.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ResourceUtil;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class ResendVerificationDialogFragment extends BaseElrenoDialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setTitle(R.string.user_verification_dialog_title);
        // Reads the preferred email from the account manager's current account so the message
        // names the address the email will go to.
        String email = ElrenoProxy.getInstance().getAccountManager().getAccount().getPreferredEmail().email;
        String appName = ResourceUtil.getBrandedStringByName("team_app_string");
        dialogBuilder.setMessage(getString(R.string.user_verification_dialog, email, appName));

        // AlertDialog's own button handling dismisses the dialog after any tap; the handler set on
        // the button in the show listener replaces it, so the dialog survives while the request
        // runs.
        dialogBuilder.setPositiveButton(R.string.user_verification_dialog_resend, null);
        // An empty listener is enough here: the default button handling closes the dialog on
        // cancel.
        dialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> { });

        final AlertDialog dialog = dialogBuilder.create();

        dialog.setOnShowListener((dialogInterface) ->
        {
            // getButton only returns the button once the dialog has been shown, which is why the
            // handler is wired inside the show listener.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener((v) ->
            {
                // inform the user we are working. Once the operation fails or succeeds, we will call hide progress
                showProgress();

                // The analytics event is sent on every tap, before the request is made, whatever
                // its outcome.
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_resend_verification,
                    ElrenoGACategory.LOGIN, 0);

                RetrofitAccountService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
                String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
                Call<ResponseBody> request = service.resendVerificationEmail(customerId);
                request.enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(getActivity())
                {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable error)
                    {
                        // Failure leaves the dialog open, so the user can tap resend again.
                        ResendVerificationDialogFragment.this.hideProgress();
                        ElrenoLogger.showGenericError(ResendVerificationDialogFragment.this.getActivity(), error);
                    }

                    @Override
                    protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response)
                    {
                        ResendVerificationDialogFragment.this.hideProgress();

                        ElrenoLogger.showSuccess(ResendVerificationDialogFragment.this.getActivity(), R.string.user_verification_resend_success);

                        if(dialog != null)
                        {
                            // cancel rather than dismiss, so any cancel listener on the dialog
                            // also runs.
                            dialog.cancel();
                        }
                    }
                });
            });
        });

        return dialog;
    }

    public static ResendVerificationDialogFragment newInstance()
    {
        return new ResendVerificationDialogFragment();
    }
}
