/*
 * Shared card for communications such as comment requests, offers and informational messages.
 * initialize hides and clears the optional parts and sizes the image to two thirds of its width
 * once a width is known. It then records the status and shows the asset, title and start
 * timestamp. Subclasses reveal the optional parts through setDescription, setExpiryText and
 * setInlineAction, and push changes with sendUpdate, which picks the server endpoint by the
 * communication's runtime type. shouldUpdate compares identity, text, the new flag and status,
 * including the status recorded at the last initialize.
 */
package elreno.view.googleCard;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.InformationalMessage;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.Date;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.Action;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommunicationsUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public abstract class BaseCommunicationCardView<T extends Communication> extends ExpirableCommunicationCardView<T>
        implements CardTimestampUpdate {
    /**
     * @param context context
     */
    public BaseCommunicationCardView(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs attributes
     */
    public BaseCommunicationCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr style attributes
     */
    public BaseCommunicationCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each setter below throws IllegalStateException when its cached view is null.
        mCommImage = findViewById(R.id.communicationImage);
        mCommTitle = findViewById(R.id.communicationTitle);
        mCommDescription = findViewById(R.id.communicationDescription);
        mCommDate = findViewById(R.id.communicationDate);
        mCommExpiryDash = findViewById(R.id.communicationExpiryDash);
        mCommExpiry = findViewById(R.id.communicationExpiry);
        mInlineActionBtn = findViewById(R.id.communicationInlineAction);

        mCommImage.setRetainImage(true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.communication_card_view;
    }

    @Override
    protected void initialize() {
        // Hiding and clearing optional parts first keeps a reused card from showing a previous
        // communication's description, expiry or inline action; subclasses turn them back on
        // through the setters.
        mCommImage.setVisibility(View.GONE);
        mCommDescription.setVisibility(View.GONE);
        mCommExpiryDash.setVisibility(View.GONE);
        mCommExpiry.setVisibility(View.GONE);
        mInlineActionBtn.setVisibility(View.GONE);

        mCommDescription.setText("");
        mCommExpiry.setText("");

        // Before the first layout the size is 0, so sizing is deferred to a global layout
        // listener. The listener removes itself only after it sees a positive width, so it runs on
        // every layout until then.
        if (mCommImage.getHeight() == 0 || mCommImage.getWidth() == 0) {
            mCommImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(16)
                @Override
                public void onGlobalLayout() {
                    if (mCommImage.getWidth() > 0) {
                        BaseCommunicationCardView.this.initCommunicationImage();
                        mCommImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            initCommunicationImage();
        }

        Communication communication = getData();

        // The snapshot lets shouldUpdate notice a status changed on the bound object in place,
        // where the old and new keys would match each other but not this value.
        mStatus = communication.status.key;

        if (communication.hasAsset()) {
            setAssetImage(communication.asset);
        }

        setTitle(LocalizedStringUtil.getString(communication.title));

        setTimestamp(communication.startDate);
    }

    private void initCommunicationImage() {
        // Image height is two thirds of its width
        int newImageViewHeight = (int) ((mCommImage.getWidth() / 3.0f) * 2.0f);

        ViewGroup.LayoutParams layoutParams = mCommImage.getLayoutParams();
        layoutParams.height = newImageViewHeight;

        mCommImage.setLayoutParams(layoutParams);

        mCommImage.setDesiredHeight(newImageViewHeight);

        // setAssetImage reads this flag to decide whether to lay the image out before loading.
        mHasInitializedImageView = true;
    }

    /**
     * Any other Communication subtype sends nothing; all responses go to an empty callback, so
     * failures are not reported here.
     */
    protected void sendUpdate() {
        RetrofitCommunicationService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCommunicationService.class);

        T communication = getData();
        String organizationMnemonic = ElrenoConfig.organizationMnemonic();
        String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();

        if (communication instanceof CommentRequest) {
            service.updateCommentRequest(organizationMnemonic, customerId, communication.id, (CommentRequest) communication).enqueue(ElrenoCallback.empty());
        } else if (communication instanceof Offer) {
            service.updateOffer(organizationMnemonic, customerId, communication.id, (Offer) communication).enqueue(ElrenoCallback.empty());
        } else if (communication instanceof InformationalMessage) {
            service.updateInfoMessage(organizationMnemonic, customerId, communication.id, (InformationalMessage) communication).enqueue(ElrenoCallback.empty());
        }
    }

    protected void setAssetImage(Asset assetImage) {
        if (mCommImage != null) {
            mCommImage.setVisibility(View.VISIBLE);

            if (mHasInitializedImageView) {
                // Once the image has been sized, it is laid out to this card's measured bounds
                // before the load; before that the load runs without this step.
                mCommImage.layout(0,0,getMeasuredWidth(),getMeasuredHeight());
            }

            mCommImage.loadAsset(assetImage, false);
        } else {
            throw new IllegalStateException("Trying to set image before layout is complete");
        }
    }

    protected void setTitle(String title) {
        if (mCommTitle != null) {
            mCommTitle.setText(title);
        } else {
            throw new IllegalStateException("Trying to set title before layout is complete");
        }
    }

    protected void setDescription(String description) {
        if (mCommDescription != null) {
            mCommDescription.setVisibility(View.VISIBLE);
            mCommDescription.setText(description);
        } else {
            throw new IllegalStateException("Trying to set description before layout is complete");
        }
    }

    protected void setTimestamp(Date receivedDate) {
        if (mCommDate != null) {
            // A null date leaves the current text in place.
            if (receivedDate != null) {
                mCommDate.setText(CommunicationsUtil.timestampForDate(getContext(), receivedDate));
            }
        } else {
            throw new IllegalStateException("Trying to set timestamp before layout is complete");
        }
    }

    /**
     * The dash is shown along with the expiry, but the colour applies only to the expiry text.
     */
    protected void setExpiryText(String expiry, int color) {
        if (mCommExpiry != null) {
            mCommExpiryDash.setVisibility(View.VISIBLE);
            mCommExpiry.setVisibility(View.VISIBLE);
            mCommExpiry.setText(expiry);
            mCommExpiry.setTextColor(color);
        } else {
            throw new IllegalStateException("Trying to set expiry text before layout is complete");
        }
    }

    /**
     * A null action leaves the button as it is; initialize and clearInlineAction are what hide it.
     */
    protected void setInlineAction(Action inlineAction) {
        if (inlineAction != null) {
            mInlineActionBtn.setVisibility(View.VISIBLE);

            int resId = inlineAction.getNameResId();

            // A positive resource id wins over the plain name.
            String actionText = resId > 0 ? getContext().getString(resId) : inlineAction.getName();

            mInlineActionBtn.setText(actionText);
            mInlineActionBtn.setOnClickListener(inlineAction.getClickAction());
        }
    }

    protected void clearInlineAction() {
        mInlineActionBtn.setVisibility(View.GONE);
    }

    @Override
    protected boolean shouldUpdate(T oldObject, T newObject) {
        CustomerCommunicationStatusTypeCode oldStatus = oldObject.status.key;
        CustomerCommunicationStatusTypeCode newStatus = newObject.status.key;

        String oldMsg = LocalizedStringUtil.getString(oldObject.message);
        String newMsg = LocalizedStringUtil.getString(newObject.message);

        String oldTitle = LocalizedStringUtil.getString(oldObject.title);
        String newTitle = LocalizedStringUtil.getString(newObject.title);

        // Any single difference returns true. Example: same id, message, title, new flag and
        // status, but mStatus was recorded as NEW while the new key is CLICKED, so the card
        // reinitializes.
        return !oldObject.id.equals(newObject.id) || !oldMsg.equals(newMsg) || !oldTitle.equals(newTitle) ||
                oldObject.isNew() != newObject.isNew() || oldStatus != newStatus || (mStatus != null && !mStatus.equals(newStatus));
    }

    @Override
    public void updateTimestamp() {
        // Re-renders the start date so the relative timestamp stays current; it does nothing while
        // no data is bound.
        if (getData() != null) {
            setTimestamp(getData().startDate);
        }
    }

    /**
     * The empty override keeps the content without the action-card margins.
     */
    @Override
    protected void updateContentMarginsForParams(ViewGroup.LayoutParams layoutParams) {

    } // No margin cards

    @Override
    public boolean isClickable() {
        return true;
    }

    protected TextView mCommTitle;
    protected TextView mCommDescription;
    protected TextView mCommDate;
    protected TextView mCommExpiryDash;
    protected TextView mCommExpiry;
    protected Button mInlineActionBtn;
    protected SimpleAssetImageView mCommImage;

    /**
     * Null until the first initialize, which skips the last clause of shouldUpdate.
     */
    private CustomerCommunicationStatusTypeCode mStatus;
    private boolean mHasInitializedImageView = false;
}
