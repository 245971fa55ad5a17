/*
 * Base card that renders an event descriptor: featured image, live marker, HTML description, tap
 * link, optional status view, footer action and embedded button bar. Subclasses must override
 * initialize and call update. update reads getData, skips an equal descriptor, and otherwise
 * clears every view before applying the new one. The last applied descriptor is kept in
 * mDescriptor, and the tap listener is kept in mClickListener for onCardClicked.
 */
package elreno.view.described;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.NonStatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;

import elreno.domain.Action;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.aspectRatio.AspectRatioImageView;
import elreno.view.googleCard.ActionableCardView;

public abstract class BaseEventCardView<T extends NonStatEventCardDescriptor> extends ActionableCardView<T>
{
    private T mDescriptor;

    private AspectRatioImageView mFeaturedImage;
    private TextView mLiveText;
    private TextView mTextDescription;
    private StatEventStatusView mStatEventStatusView;
    private LinearLayout mEventButtonBarContainer;
    private OnClickListener mClickListener;

    public BaseEventCardView(Context context)
    {
        super(context);
    }

    public BaseEventCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Only this constructor looks up the child views, and it tells the featured image to retain
     * its image.
     */
    public BaseEventCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mFeaturedImage = findViewById(R.id.statsImage);
        mLiveText = findViewById(R.id.liveText);
        mTextDescription = findViewById(R.id.textDescription);
        mEventButtonBarContainer = findViewById(R.id.eventButtonBarcontainer);
        mStatEventStatusView = findViewById(R.id.statEventStatusViewContainer);

        mFeaturedImage.setRetainImage(true);
    }

    /**
     * Returns true only when a new non-null descriptor was applied. A null descriptor leaves the
     * views cleared and mDescriptor unchanged, and returns false.
     */
    protected final boolean update()
    {
        T updateDescriptor = getData();

        if(mDescriptor != null && mDescriptor.equals(updateDescriptor))
        {
            return false;
        }

        // Clearing first is needed because several steps below only show or add things. The live
        // text, the click listener, the actions and the button bar all rely on clear to reset
        // them.
        clear();
        if(updateDescriptor != null)
        {
            if(updateDescriptor.image != null)
            {
                mFeaturedImage.loadAsset(updateDescriptor.image, false);
            }
            if(updateDescriptor.live)
            {
                mLiveText.setVisibility(VISIBLE);
            }
            // The description is localized and then rendered as HTML. An empty result hides the
            // text view.
            String description = updateDescriptor.description != null ? LocalizedStringUtil.getString(updateDescriptor.description) : null;
            if(!TextUtils.isEmpty(description))
            {
                mTextDescription.setText(Html.fromHtml(description));
                mTextDescription.setVisibility(View.VISIBLE);
            }
            else
            {
                mTextDescription.setVisibility(View.GONE);
            }

            // Without a valid link, mClickListener stays null from clear, so taps do nothing.
            if(updateDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(updateDescriptor.link))
            {
                mClickListener = ViewDescriptorUtils.generateNavigation(getContext(), updateDescriptor.link);
            }

            if(mStatEventStatusView != null && updateDescriptor instanceof StatEventCardDescriptor)
            {
                mStatEventStatusView.setData((StatEventCardDescriptor)updateDescriptor);
            }

            // The footer button becomes a single card action with an upper-cased label, and only
            // when its navigation is valid.
            if(updateDescriptor.footerButton != null)
            {
                clearActions();
                if(ViewDescriptorUtils.isValidNavigation(updateDescriptor.footerButton))
                {
                    addAction(new Action(LocalizedStringUtil.getStringAllCaps(updateDescriptor.footerButton.name), ViewDescriptorUtils.generateNavigation(getContext(), updateDescriptor.footerButton)));
                }
            }

            if(updateDescriptor.eventButtonBar != null)
            {
                mEventButtonBarContainer.setVisibility(View.VISIBLE);
                // The view type is chosen from the button-bar descriptor. That view is initialised
                // with the descriptor and appended to the container, which clear empties.
                DescribedView footer = ViewDescriptorUtils.generateDescribedViewForDescriptor(getContext(), updateDescriptor.eventButtonBar);
                footer.init(updateDescriptor.eventButtonBar);
                mEventButtonBarContainer.addView(footer);
            }

            // Recorded only after a successful apply, so the equality check above compares against
            // what is actually shown.
            mDescriptor = updateDescriptor;
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void initialize()
    {
        // Calling this base version fails at once, which forces subclasses to supply their own
        // initialize.
        throw new RuntimeException(new IllegalAccessException("Subclass should override initialize and call through to super.update"));
    }

    @Override
    protected void updateContentMarginsForParams(ViewGroup.LayoutParams params)
    {

    }

    protected void clear()
    {
        mFeaturedImage.clearImageDrawable();
        mTextDescription.setText(null);
        mLiveText.setVisibility(GONE);
        mClickListener = null;
        mEventButtonBarContainer.removeAllViews();
        mEventButtonBarContainer.setVisibility(GONE);

        clearActions();
    }

    @Override
    protected boolean shouldUpdate(T oldData, T newData)
    {
        // oldData must be non-null here, since it is dereferenced.
        return !oldData.equals(newData);
    }

    @Override
    public void onCardClicked()
    {
        if(mClickListener != null)
        {
            mClickListener.onClick(this);
        }
    }

    @Override
    public boolean isClickable()
    {
        return true;
    }

    @Override
    protected boolean isValidObject(T data)
    {
        return data != null;
    }
}
