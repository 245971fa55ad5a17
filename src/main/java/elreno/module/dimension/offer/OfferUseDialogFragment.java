/*
 * Asks the user to confirm using an offer, then routes the offer by its state. A valid offer with
 * a customer redemption limit of 1 goes to OfferUseNowDialogFragment. One already marked REDEEMED
 * opens OfferCodeDialogFragment directly. Any other valid offer is marked REDEEMED and sent with
 * updateOffer, and the code dialog opens on success. An expired or non-redeemable offer refreshes
 * a ModuleActivity host and shows an error. Each outcome of tryRedeemCurrentOffer ends by calling
 * cancel().
 */
package elreno.module.dimension.offer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.enums.OfferStatusTypeCode;

import okhttp3.ResponseBody;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class OfferUseDialogFragment extends BaseElrenoDialogFragment {
    private static final String OFFER = "Offer";

    private Offer mOffer;

    /**
     * Puts the offer in the argument bundle so onCreateDialog can read it back.
     */
    public static OfferUseDialogFragment newInstance(final Offer offer) {
        OfferUseDialogFragment fragment = new OfferUseDialogFragment();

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
        builder.setMessage(R.string.offer_use_now_dialog_message);
        // A null listener here, plus the click listener attached in the show listener, keeps the
        // dialog open after Yes is pressed, so progress can show while work runs.
        builder.setPositiveButton(R.string.dialog_positive_yes, null);
        // The empty lambda adds nothing; No just closes the dialog.
        builder.setNegativeButton(R.string.dialog_negative_no, (dialog, which) -> {
        });

        AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog is shown, so the click listener is
        // attached inside the show listener.
        dialog.setOnShowListener(dialog1 -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            showProgress();
            if (mOffer != null) {
                tryRedeemCurrentOffer(mOffer);
            } else {
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class)
                        .getOfferDetailsById(ElrenoConfig.organizationMnemonic(),
                                ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
                                mOffer.id, RetrofitFan360ServiceProvider.getCacheControlValue(false))
                        .enqueue(ElrenoCallback.of(Offer.class)
                                .onSuccess((call, response) -> tryRedeemCurrentOffer(response.body()))
                                .onFailure((call, t) -> showErrorAndClose(t))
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
        // isRedeemable alone picks the error below: a redeemable but expired offer reports expiry,
        // and any non-redeemable offer reports it as already redeemed.
        if (!offer.isExpired() && offer.isRedeemable()) {
            // Single-use offers go through the timed warning dialog first, and that dialog sends
            // the update itself.
            if (offer.customerRedemptionLimit == 1) {
                OfferUseNowDialogFragment.newInstance(offer).show(getFragmentManager(), "UseNow");
                cancel();
            } else {
                // An offer already marked REDEEMED is shown again without another update call.
                if (offer.offerStatus != null && offer.offerStatus.key != null && offer.offerStatus.key == OfferStatusTypeCode.REDEEMED) {
                    OfferCodeDialogFragment.newInstance(offer).show(getFragmentManager(), "OfferCode" + offer.id);
                    cancel();
                } else {
                    // The status is set locally before the call so the request body carries
                    // REDEEMED and the code dialog gets the same marked object.
                    offer.offerStatus = new ReferenceTerm<>(OfferStatusTypeCode.REDEEMED);

                    RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class)
                            .updateOffer(ElrenoConfig.organizationMnemonic(),
                                    ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
                                    offer.id, offer)
                            .enqueue(ElrenoCallback.of(ResponseBody.class)
                                    .onSuccess((call, response) -> showOfferCodeDialog(offer))
                                    .onFailure((call, t) -> ElrenoLogger.showGenericError(getActivity(), t))
                                    .onComplete(call -> cancel()));
                }
            }
        } else {
            // Lets a ModuleActivity host refresh through update() before the error is shown.
            if (getActivity() != null) {
                if (getActivity() instanceof ModuleActivity) {
                    ((ModuleActivity) getActivity()).update();
                }
            }

            if (offer.isRedeemable()) {
                ElrenoLogger.showPrettyError(getActivity(), R.string.offer_expired_error);
            } else {
                ElrenoLogger.showPrettyError(getActivity(), R.string.offer_redeemed_error);
            }
            cancel();
        }
    }

    /**
     * Showing is skipped when the fragment has no fragment manager by the time the response
     * arrives.
     */
    private void showOfferCodeDialog(Offer offer) {
        if(getFragmentManager() != null) {
            OfferCodeDialogFragment.newInstance(offer).show(getFragmentManager(), "OfferCode" + offer.id);
        }
    }
}
