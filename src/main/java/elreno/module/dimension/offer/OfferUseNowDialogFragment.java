/*
 * Warns that a single-use offer must be used within five minutes and, on Yes, marks it REDEEMED on
 * the server. If the offer is not expired and still redeemable, its status is set to REDEEMED and
 * sent with updateOffer. Success refreshes a ModuleActivity host and opens
 * OfferCodeDialogFragment, failure shows the redeemed error, and cancel() is called on completion.
 * Expired or non-redeemable offers refresh the host and show an error without any request.
 */
package elreno.module.dimension.offer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.enums.OfferStatusTypeCode;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.EventUtil;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class OfferUseNowDialogFragment extends BaseElrenoDialogFragment {
    private static final String OFFER = "Offer";
    /**
     * 300 seconds, shown in the warning text; OfferCodeDialogFragment keeps its own equal constant
     * for the countdown it runs.
     */
    private static final int REQUIREMNT_REDEMPTION_TIME_LIMIT_SECONDS = (int) TimeUnit.MINUTES.toSeconds(5);

    private Offer mOffer;

    /**
     * Puts the offer in the argument bundle so onCreateDialog can read it back.
     */
    public static OfferUseNowDialogFragment newInstance(Offer offer) {
        OfferUseNowDialogFragment fragment = new OfferUseNowDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(OFFER, offer);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey(OFFER)) {
                mOffer = getArguments().getParcelable(OFFER);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The warning text gets the limit written out by EventUtil.getLongTimeString.
        builder.setMessage(getString(R.string.offer_use_dialog_timed_warning, EventUtil.getLongTimeString(REQUIREMNT_REDEMPTION_TIME_LIMIT_SECONDS)));
        // No cancels the dialog without sending any request.
        builder.setNegativeButton(R.string.dialog_negative_no, (dialog, which) -> dialog.cancel());
        // A null listener here, with the one attached on show, keeps the dialog open after Yes is
        // pressed while the request runs.
        builder.setPositiveButton(R.string.dialog_positive_yes, null);

        AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown, so the click listener is
        // attached inside the show listener.
        dialog.setOnShowListener(di -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            showProgress();
            if (mOffer != null) {
                tryRedeemCurrentOffer(mOffer);
            } else {
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class)
                        .getOfferDetailsById(ElrenoConfig.organizationMnemonic(),
                                ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
                                mOffer.id, RetrofitFan360ServiceProvider.getCacheControlValue(false))
                        .enqueue(ElrenoCallback.of(Offer.class)
                                .onFailure((call, t) -> showErrorAndClose(t))
                                .onSuccess((call, response) -> tryRedeemCurrentOffer(response.body()))
                        );
            }
        }));

        return dialog;
    }

    private void showErrorAndClose(Throwable t) {
        ElrenoLogger.showGenericError(getActivity(), t);
        cancel();
    }


    private void tryRedeemCurrentOffer(Offer offer) {
        if (!offer.isExpired() && offer.isRedeemable()) {
            // When a status term exists, only its key is swapped; a null status gets a new term.
            if (offer.offerStatus == null) {
                offer.offerStatus = new ReferenceTerm<>(OfferStatusTypeCode.REDEEMED);
            } else {
                offer.offerStatus.key = OfferStatusTypeCode.REDEEMED;
            }
            // The changed offer is the request body, so the server receives REDEEMED, and the same
            // object goes on to the code dialog.
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class)
                    .updateOffer(ElrenoConfig.organizationMnemonic(),
                            ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
                            offer.id, offer)
                    .enqueue(ElrenoCallback.of(ResponseBody.class)
                            .onSuccess((call, response) -> updateActivityAndShowOfferCodeDialog(offer))
                            .onFailure((call, t) -> ElrenoLogger.showPrettyError(getActivity(), t, R.string.offer_redeemed_error))
                            .onComplete(call -> cancel()));
        } else {
            if (getActivity() != null) {
                if (getActivity() instanceof ModuleActivity) {
                    ((ModuleActivity) getActivity()).update();
                }
            }

            // A redeemable but expired offer reports expiry; any non-redeemable one is reported as
            // already redeemed.
            if (offer.isRedeemable()) {
                ElrenoLogger.showPrettyError(getActivity(), R.string.offer_expired_error);
            } else {
                ElrenoLogger.showPrettyError(getActivity(), R.string.offer_redeemed_error);
            }
            cancel();
        }
    }

    /**
     * Refreshes the host first, then shows the code dialog through the activity's support fragment
     * manager; does nothing once the fragment has no activity.
     */
    private void updateActivityAndShowOfferCodeDialog(Offer offer) {
        if (getActivity() != null) {
            if (getActivity() instanceof ModuleActivity) {
                ((ModuleActivity) getActivity()).update();
            }

            if (getActivity().getSupportFragmentManager() != null) {
                OfferCodeDialogFragment.newInstance(offer).show(getActivity().getSupportFragmentManager(), "OfferCode" + offer.id);
            }
        }
    }
}
