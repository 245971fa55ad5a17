/*
 * Shows a banner ad image that navigates when clicked. initialize loads the image from bannerUrl
 * and builds a click listener from the descriptor's link. onCardClicked checks the link first and
 * then expiry, then runs the listener and sends analytics. It marks the banner CLICKED both
 * locally and on the server. Margins are suppressed so the banner fills the card.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.BannerAd;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ViewDescriptorUtils;
import elreno.view.AbstractAssetImageView;

/*
 * BannerCardView used to display banners that can be acted on.
 */
public class BannerCardView extends ExpirableCommunicationCardView<BannerAd> {
    /**
     * @param context context
     */
    public BannerCardView(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs attributes
     */
    public BannerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr style attributes
     */
    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBannerImage = findViewById(R.id.bannerImage);
        mBannerImage.setRetainImage(true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.banner_card_view;
    }

    private boolean hasValidLink() {
        return ViewDescriptorUtils.isValidNavigation(getData().link);
    }

    @Override
    public void onCardClicked() {
        // Order matters: an invalid link does nothing at all, and an expired card is expired
        // before any navigation or analytics happen.
        if (!hasValidLink()) {
            return;
        }

        if (isCommunicationCardExpired()) {
            expireCommunicationCard();
            return;
        }

        if (mClickListener != null) {
            mClickListener.onClick(this);
        }

        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_follow_link, ElrenoGACategory.COMMUNICATION, R.string.ga_banner_label);

        BannerAd todayAd = getData();

        // The key is set locally before the request, so later clicks skip the server call; a null
        // status sends nothing.
        if (todayAd.status != null && todayAd.status.key != CustomerCommunicationStatusTypeCode.CLICKED) {
            todayAd.status.key = CustomerCommunicationStatusTypeCode.CLICKED;

            RetrofitCommunicationService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);

            // Mark the banner as clicked on the server
            service.updateCommunication(ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(),
                    getData().id, getData()).enqueue(new ElrenoEmptyRetrofitCallback());
        }
    }

    @Override
    protected boolean shouldUpdate(BannerAd oldObject, BannerAd newObject) {
        // Only a changed bannerUrl triggers re-initialization, so a changed link alone does not
        // rebuild mClickListener.
        return !oldObject.bannerUrl.equals(newObject.bannerUrl);
    }

    @Override
    protected void initialize() {
        mBannerImage.loadExternalAsset(Uri.parse(getData().bannerUrl));

        // The listener is rebuilt on each initialize so clicks follow the link of the current
        // data.
        mClickListener = ViewDescriptorUtils.generateNavigation(getContext(), getData().link);
    }

    @Override
    protected boolean isValidObject(BannerAd object) {
        // A non-empty bannerUrl is required because initialize parses it into the image URI.
        return object != null && !TextUtils.isEmpty(object.bannerUrl);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * The empty override leaves the content's layout params untouched instead of applying the
     * action-card content margin.
     */
    @Override
    protected void updateContentMarginsForParams(ViewGroup.LayoutParams layoutParams) {
        // Full card without margins
    }

    private final AbstractAssetImageView mBannerImage;
    private View.OnClickListener mClickListener;
}
