package elreno.domain;

import android.content.Context;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.communications.InformationalMessage;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.communications.Order;
import com.melrera.elreno.fan360.communications.OrderItem;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.enums.OfferStatusTypeCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;
import elreno.module.dimension.offer.OfferCodeDialogFragment;
import elreno.module.dimension.offer.OfferUseDialogFragment;
import elreno.module.dimension.offer.OfferUseNowDialogFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CallableInvoker;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.googleCard.ExpirableCommunicationCardView;

/**
 * Represents an actionable chunk of UI.
 */
public class Action {
    private String mName;
    private String mInfo;
    /**
     * The String constructors leave this at zero and set mName instead. The resource constructors
     * leave mName null, so callers must check which of the two holds the name.
     */
    private int mNameResId = 0;

    private View.OnClickListener mListener;

    /**
     * The default constructor.
     * @param actionNameResId The name of the Action resource.
     * @param listener The Action.
     */
    public Action(int actionNameResId, View.OnClickListener listener) {
        mNameResId = actionNameResId;
        mListener = listener;
    }

    /**
     * The default constructor.
     * @param actionNameResId The name of the Action resource.
     * @param info Some additional Action info.
     * @param listener The Action.
     */
    public Action(int actionNameResId, String info, View.OnClickListener listener) {
        mNameResId = actionNameResId;
        mInfo = info;
        mListener = listener;
    }

    /**
     * The default constructor.
     * @param actionName The name of the Action.
     * @param listener The Action.
     */
    public Action(String actionName, View.OnClickListener listener) {
        mName = actionName;
        mListener = listener;
    }

    /**
     * Default constructor.
     * @param actionName The name of the Action.
     * @param info Some additional Action info.
     * @param listener The Action.
     */
    public Action(String actionName, String info, View.OnClickListener listener) {
        mName = actionName;
        mInfo = info;
        mListener = listener;
    }

    /**
     * Gets the action display name.
     * @return An action display name.
     */
    public String getName() {
        return mName;
    }

    /**
     * The resource ID of the action.
     * @return The resource ID for an action.
     */
    public int getNameResId() {
        return mNameResId;
    }

    /**
     * Some additional info.
     * @return Additional info.
     */
    public String getInfo() {
        return mInfo;
    }

    /**
     * The action.
     * @return The actual action occurring on the click.
     */
    public View.OnClickListener getClickAction() {
        return mListener;
    }

    /**
     * Retrieves a re-useable Action for a specific {@code InformationalMessage} model object.
     * @param context The context of the Activity on which the {@code Action} will be occurring.
     * @param expiredCallback The callback to invoke when the communication card has expired.
     * @param message The InformationalMessage model from which to retrieve the actual Action.
     * @param callback A Callable to invoke after an Action happens.
     * @return A proper Action if the passed InformationalMessage has "follow link" information.
     * Null otherwise.
     */
    public static Action getInfoMessageAction(final Context context,
                                              final ExpirableCommunicationCardView.CommunicationCardExpiredCallback expiredCallback,
                                              final InformationalMessage message,
                                              final Callable<Boolean> callback) {
        // Stays null when the message, its link, or the link's navigation is not usable, so
        // callers must handle a missing action.
        Action toReturn = null;
        if (message != null && message.link != null &&
                ViewDescriptorUtils.isValidNavigation(message.link)) {
            DescriptorMetadata previewLink =
                    message.link.getMetadataforType(DescriptorMetadataType.LINK_PREVIEW);
            // Info falls back to an empty string, never null, when the link has no preview
            // metadata.
            String linkPreview = previewLink != null ? previewLink.value : "";
            toReturn = new Action(
                    LocalizedStringUtil.getString(message.link.name),
                    linkPreview,
                    new View.OnClickListener() {
                        // Built on the first click and reused on later clicks. It is generated
                        // from the context captured when this action was created.
                        private View.OnClickListener viewDescriptorClick;

                        @Override
                        public void onClick(View view) {
                            // The expiry check runs first, so an expired card with an expired
                            // callback skips the callback, the analytics event and the navigation.
                            // Without an expired callback, an expired message still navigates.
                            if (expiredCallback != null && message.isExpired()) {
                                expiredCallback.cardHasExpired(message);
                                return;
                            }
                            if (callback != null) {
                                CallableInvoker.invoke(callback);
                            }
                            ElrenoProxy.getInstance().sendGAEvent(
                                    R.string.ga_follow_link,
                                    ElrenoGACategory.COMMUNICATION,
                                    0);
                            if (viewDescriptorClick == null) {
                                viewDescriptorClick = ViewDescriptorUtils
                                        .generateNavigation(context, message.link);
                            }
                            viewDescriptorClick.onClick(view);
                        }
                    });
        }
        return toReturn;
    }

    /**
     * Gets the current desired Action based on Offer model status.
     * @param activity TheOfferActivity in which the Action is to be used.
     * @param offer The offer model.
     * @return An appropriate Action for the {@code Offer} object passed.
     */
    public static Action currentAction(ModuleActivity activity, Offer offer) {
        // Only ORDERED and REDEEMED map to the use action; every other status gets the get action.
        // offer.offerStatus and its key must not be null.
        if (offer.offerStatus.key == OfferStatusTypeCode.ORDERED ||
                offer.offerStatus.key == OfferStatusTypeCode.REDEEMED) {
            return getDefaultUseAction(activity, offer);
        } else {//available
            return getDefaultGetAction(activity, offer);
        }
    }

    /**
     * Generates the "use" Action for the passed {@code Offer}.
     * @param activity The activity on which the action is taking place.
     * @param offer The communication being used/redeemed.
     * @return An Action since the offer belongs to the logged in user, and is ready for use.
     */
    public static Action getDefaultUseAction(final ModuleActivity activity, final Offer offer) {
        return new Action(
        R.string.offer_use,
        view -> {
            // The activity is checked at click time, so a null activity gives a button that does
            // nothing rather than a failure when the action is built.
            if (activity == null) {
                return;
            }
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_redeem_offer,
                    ElrenoGACategory.COMMUNICATION, 0);

            // Expiry is checked at click time because the offer may have been shown before it
            // expired. Nothing else happens after the error and the activity update.
            if (offer.isExpired()) {
                ElrenoLogger.showPrettyError(activity, R.string.offer_expired_error);
                activity.update();
                return;
            }

            // Only need to update if the offer is not a one time use
            if (offer.customerRedemptionLimit == 1) {
                // One-time offers go straight to the use-now dialog with no server call here. The
                // tag includes the offer id so dialogs for different offers get distinct tags.
                OfferUseNowDialogFragment
                        .newInstance(offer)
                        .show(activity.getSupportFragmentManager(),
                                "UseNow" + offer.id);
            } else {
                // Progress is hidden in onComplete, which runs after both success and failure.
                activity.showProgress();
                // The status is set on the shared offer object before the request so the body sent
                // to updateOffer carries REDEEMED.
                offer.offerStatus = new ReferenceTerm<>(OfferStatusTypeCode.REDEEMED);
                RetrofitFan360ServiceProvider
                        .getRetrofitServiceForClass(RetrofitCommunicationService.class)
                        .updateOffer(
                                ElrenoConfig.organizationMnemonic(),
                                ElrenoProxy.getInstance().getAuthenticationManager()
                                        .getAuthenticatedCustomerId(),
                                offer.id, offer)
                        .enqueue(ElrenoCallback.of(ResponseBody.class)
                                .onSuccess((call, response) -> {
                                    showOfferCodeDialog(activity, offer);
                                })
                                .onFailure((call, error) -> {
                                    updateActivityStateAndShowError(error, activity);
                                })
                                .onComplete(call -> activity.hideProgress()));
            }
        });
    }

    private static void updateActivityStateAndShowError(Throwable error,
                                                        ModuleActivity activity) {
        activity.update();
        ElrenoLogger.showGenericError(activity, error);
    }

    private static void showOfferCodeDialog(ModuleActivity activity, Offer offer) {
        // Returns without a dialog when no fragment manager is available. The update request has
        // already succeeded at this point.
        if (activity.getSupportFragmentManager() == null) {
            return;
        }

        OfferCodeDialogFragment
                .newInstance(offer)
                .show(activity.getSupportFragmentManager(),
                        "OfferCode" + offer.id);
    }

    /**
     * Generates the "get" Action for the passed {@code Offer}.
     * @param activity The activity on which the action is taking place.
     * @param offer The offer being ordered.
     * @return An Action that orders the offer for the logged in user.
     */
    public static Action getDefaultGetAction(final ModuleActivity activity, final Offer offer) {
        return new Action(
        R.string.offer_get,
        view -> {
            if (activity == null) {
                return;
            }
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_get_offer,
                    ElrenoGACategory.COMMUNICATION, 0);

            if (offer.isExpired()) {
                ElrenoLogger.showPrettyError(activity, R.string.offer_expired_error);
                activity.update();
                return;
            }
            // This request has no onComplete. On failure, showOrderFailedError hides progress; on
            // success, the follow-up offer request hides it in its onComplete. Any new exit path
            // from this callback must hide it too.
            activity.showProgress();
            List<OrderItem> orderLineItems = new ArrayList<>();
            // The order holds a single line item for this offer with quantity 1.
            orderLineItems.add(new OrderItem(offer.id, 1));
            Order offerOrder = new Order(orderLineItems);

            RetrofitFan360ServiceProvider
                    .getRetrofitServiceForClass(RetrofitCommunicationService.class)
                    .createOrderForOffer(ElrenoConfig.organizationMnemonic(),
                            ElrenoProxy.getInstance().getAuthenticationManager()
                                    .getAuthenticatedCustomerId(),
                            offerOrder)
                    .enqueue(ElrenoCallback.of(ResponseBody.class)
                            .onSuccess((call, response) -> {
                                getUpdatedOfferAndShowDialog(offer, activity);
                            })
                            .onFailure((call, error) -> {
                                showOrderFailedError(error, activity);
                            }));
        });
    }

    private static void showOrderFailedError(Throwable error, ModuleActivity activity) {
        activity.hideProgress();
        // The server's own error message is shown only for an ElrenoError that carries a Fan360
        // error and whose code is not 401. A 401 and every other error get the generic message.
        if (error instanceof ElrenoError &&
                ((ElrenoError) error).getFan360Error() != null &&
                ((ElrenoError) error).getCode() != 401) {
            // Inform the user that they could not purchase this offer
            ElrenoLogger.showPrettyError(activity, ((ElrenoError) error).getFan360Error());
        } else {
            // Inform the user of an unexpected error
            ElrenoLogger.showGenericError(activity, error);
        }
    }

    /**
     * After ordering, the offer is fetched again so the use dialog shows the server's copy. The
     * local object's status is still the one it had before the order. Progress is hidden in
     * onComplete whether the fetch succeeds or fails.
     */
    private static void getUpdatedOfferAndShowDialog(Offer offer, ModuleActivity activity) {
        RetrofitFan360ServiceProvider
            .getRetrofitServiceForClass(RetrofitCommunicationService.class)
            .getOfferDetailsById(ElrenoConfig.organizationMnemonic(),
                    ElrenoProxy.getInstance().getAuthenticationManager()
                            .getAuthenticatedCustomerId(), offer.id,
                    RetrofitFan360ServiceProvider.getCacheControlValue(false))
            .enqueue(ElrenoCallback.of(Offer.class)
                    .onFailure((call, error) -> ElrenoLogger.showGenericError(activity, error))
                    .onSuccess((call, response) -> {
                        updateAndShowUseOfferDialog(response, activity, offer);
                    })
                    .onComplete(call -> activity.hideProgress()));

    }

    private static void updateAndShowUseOfferDialog(Response<Offer> response,
                                                    ModuleActivity activity,
                                                    Offer offer) {
        if (activity.getSupportFragmentManager() == null) {
            return;
        }

        // The activity is updated before the dialog opens. The dialog shows the fetched body,
        // while the tag is built from the local offer id.
        activity.update();

        OfferUseDialogFragment
                .newInstance(response.body())
                .show(activity.getSupportFragmentManager(),
                        "Use" + offer.id);
    }

}
