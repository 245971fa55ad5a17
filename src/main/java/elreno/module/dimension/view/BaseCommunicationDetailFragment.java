/*
 * Shows one communication's image, title, description, start timestamp and one action button.
 * onCreateView inflates the subclass layout and afterViewCreated binds the shared views, so
 * setCommunication and the Actionable methods need the view to exist first. setCommunication
 * resets visibility and fills the text. It then either shows placeholder padding or sizes the
 * image as a square and loads the asset, waiting for the first layout pass when the image has no
 * width yet. The Actionable methods all lead to setAction, which drives the single button.
 */
package elreno.module.dimension.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.Communication;

import java.util.Date;

import elreno.domain.Action;
import elreno.module.BaseModuleFragment;
import elreno.util.CommunicationsUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;
import elreno.view.card.Actionable;

public abstract class BaseCommunicationDetailFragment extends BaseModuleFragment implements Actionable {

    protected Communication mCommunication;
    protected SimpleAssetImageView mCommImage;
    protected View mCommNoImagePadding;
    protected TextView mCommTitle;
    protected TextView mCommDescription;
    protected TextView mCommTimestamp;
    protected Button mCommActionBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(getFragmentLayoutId(), container, false);
        afterViewCreated(fragmentView);

        return fragmentView;
    }

    /**
     * Subclasses that bind more views call this first; the shared fields set here are used by
     * setCommunication and setAction.
     */
    protected void afterViewCreated(View fragmentView) {
        mCommImage = fragmentView.findViewById(R.id.communicationDetailImage);
        mCommNoImagePadding = fragmentView.findViewById(R.id.communicationDetailNoImagePadding);
        mCommTitle = fragmentView.findViewById(R.id.communicationDetailTitle);
        mCommDescription = fragmentView.findViewById(R.id.communicationDetailDescription);
        mCommTimestamp = fragmentView.findViewById(R.id.communicationDetailTimestamp);
        mCommActionBtn = fragmentView.findViewById(R.id.communicationDetailAction);

        mCommImage.setTransition(false);
    }

    protected abstract int getFragmentLayoutId();

    /**
     * Empty or null text leaves the description as it was; after setCommunication's reset that
     * means the field stays hidden.
     */
    public void setDescription(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mCommDescription.setVisibility(View.VISIBLE);
            mCommDescription.setText(desc);
        }
    }

    public void setTitle(String title) {
        mCommTitle.setText(title);
    }

    /**
     * A null date leaves any earlier timestamp text in place.
     */
    public void setTimestamp(Date date) {
        if (date != null) {
            mCommTimestamp.setText(CommunicationsUtil.timestampForDate(getContext(), date));
        }
    }

    public void setCommunication(Communication communication) {
        if (communication == null) {
            throw new IllegalArgumentException("Communication is null.");
        } else {
            // Reset the optional views to GONE so a second call doesn't leave an earlier
            // communication's image or description showing.
            mCommImage.setVisibility(View.GONE);
            mCommNoImagePadding.setVisibility(View.GONE);
            mCommDescription.setVisibility(View.GONE);

            mCommunication = communication;
            String message = LocalizedStringUtil.getString(communication.message);
            setDescription(message);
            setTitle(LocalizedStringUtil.getString(communication.title));
            setTimestamp(communication.startDate);

            // No asset, or an asset with neither externalId nor externalLink, counts as no image,
            // and the padding view takes its place.
            if (communication.asset == null || (TextUtils.isEmpty(communication.asset.externalId) && TextUtils.isEmpty(communication.asset.externalLink))) {
                mCommNoImagePadding.setVisibility(View.VISIBLE);
            } else {
                mCommImage.setVisibility(View.VISIBLE);

                // The visibility of the image isn't known until the next layout pass so wait until the layout happens to load the bitmap.
                if (mCommImage.getWidth() == 0) {
                    mCommImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            loadCommunicationImage();
                            // The listener removes itself after its first call, so each
                            // setCommunication loads the image at most once through this path.
                            mCommImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                } else {
                    loadCommunicationImage();
                }
            }
        }
    }

    /**
     * Uses the laid-out width for both sides; e.g. a view 1080 px wide gets its height set to 1080
     * and the asset is requested at 1080 by 1080.
     */
    private void loadCommunicationImage() {
        int width = mCommImage.getWidth();
        // Width may be 0 if the view is GONE instead of INVISIBLE.
        if (width != 0) {
            // Set dimensions as a square.
            ViewGroup.LayoutParams imageLayoutParams = mCommImage.getLayoutParams();
            imageLayoutParams.height = width;
            mCommImage.setLayoutParams(imageLayoutParams);

            mCommImage.setDesiredWidth(width);
            mCommImage.setDesiredHeight(width);

            mCommImage.loadAsset(mCommunication.asset, false);
        }
    }


    // region Actionable

    @Override
    public void addAction(Action action) {
        // Only one action can be shown, so adding one replaces any action already set.
        setAction(action);
    }

    @Override
    public void setAction(Action action) {
        if (action == null) {
            mCommActionBtn.setVisibility(View.GONE);
        } else {
            mCommActionBtn.setVisibility(View.VISIBLE);
            // A positive resource id is used before the plain name string.
            if (action.getNameResId() > 0) { mCommActionBtn.setText(action.getNameResId()); }
            else { mCommActionBtn.setText(action.getName()); }
            setActionClick(action.getClickAction());
        }
    }

    @Override
    public void clearActions() {
        // Passing null through addAction reaches setAction, which hides the button.
        addAction(null);
    }

    // endregion Actionable


    protected void setActionClick(View.OnClickListener actionClick) {
        mCommActionBtn.setOnClickListener(actionClick);
    }

    public Communication getCommunication() {
        return mCommunication;
    }

}
