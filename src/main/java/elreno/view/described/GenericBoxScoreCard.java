/*
 * Wraps a box-score card under an optional localized heading. The whole described view is hidden
 * when the descriptor is null or lacks scores or either team. The outer init ignores repeats of an
 * equal descriptor, asks the inner card to validate, sets or hides the heading, and hands the
 * descriptor to the card via setData. The inner card builds click navigation from a link that
 * passes isValidNavigation, passes the descriptor to GenericBoxScoreView, and remembers it to skip
 * equal repeats.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.GenericBoxScoreDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.googleCard.ElrenoCardView;

/**
 * Simple card view that displays the box score names and scores.
 * Can be clickable and navigated to a new screen.
 */
public class GenericBoxScoreCard extends DescribedView<GenericBoxScoreDescriptor> {
    /**
     * Heading above the card, filled from the descriptor's localized name.
     */
    private final TextView mTextView;
    private GenericBoxScoreDescriptor mDescriptor;
    private GenericBoxScoreCard.GenericBoxScoreCardView mCardView;

    public GenericBoxScoreCard(Context context) {
        this(context, null);
    }

    public GenericBoxScoreCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericBoxScoreCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.generic_box_score_card_view, this);

        mTextView = findViewById(R.id.genericBoxScoreHeader);
        mCardView = findViewById(R.id.genericBoxScoreCardView);
    }

    @Override
    public void init(GenericBoxScoreDescriptor genericBoxScoreDescriptor) {
        // An equal repeat returns before any visibility change. A first null descriptor still
        // proceeds, because mDescriptor starts out null.
        if (mDescriptor != null && mDescriptor.equals(genericBoxScoreDescriptor)) {
            return;
        }
        mDescriptor = genericBoxScoreDescriptor;

        // isValidObject also hides the inner card through its own controller, so a failed check
        // hides both the card and the outer described view.
        if (mDescriptor == null || !mCardView.isValidObject(mDescriptor)) {
            hideDescribedView();
            return;
        } else if (mDescriptor.name != null && mDescriptor.name.size() > 0) {
            showDescribedView();
            mTextView.setText(LocalizedStringUtil.getString(mDescriptor.name));
            mTextView.setVisibility(VISIBLE);
        } else {
            showDescribedView();
            mTextView.setVisibility(GONE);
        }
        if (mCardView != null) {
            mCardView.setData(mDescriptor);
        }
    }

    public static class GenericBoxScoreCardView extends ElrenoCardView<GenericBoxScoreDescriptor> {
        /**
         * The last descriptor passed to the box score view, used to skip equal repeats in
         * initialize.
         */
        private GenericBoxScoreDescriptor mDescriptor;
        private View.OnClickListener mClickListener;
        private GenericBoxScoreView mBoxScoreView;
        private ElrenoInnerViewVisibilityController mBoxScoreCardVisibilityController;

        public GenericBoxScoreCardView(Context context) {
            this(context, null);
        }

        public GenericBoxScoreCardView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GenericBoxScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mBoxScoreView = new GenericBoxScoreView(context);
            addView(mBoxScoreView);
            mBoxScoreCardVisibilityController = new ElrenoInnerViewVisibilityController(this);
        }

        @Override
        protected boolean shouldUpdate(GenericBoxScoreDescriptor oldData, GenericBoxScoreDescriptor newData) {
            // A null old value always counts as a change.
            return (oldData == null || !oldData.equals(newData));
        }

        @Override
        protected void initialize() {
            // Runs show before the equality check, so a card hidden by an earlier failed
            // validation reappears even when its descriptor is unchanged.
            mBoxScoreCardVisibilityController.show();
            GenericBoxScoreDescriptor descriptor = getData();

            if (mDescriptor != null && mDescriptor.equals(descriptor)) {
                // nothing to do here
                return;
            }
            if (descriptor != null) {
                // The link must be non-null and pass isValidNavigation. Otherwise the listener is
                // cleared and taps do nothing.
                if (descriptor.link != null && ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
                    mClickListener = ViewDescriptorUtils.generateNavigation(getContext(), descriptor.link);
                } else {
                    mClickListener = null;
                }
                mBoxScoreView.initialize(descriptor);
                mDescriptor = descriptor;
            }
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        @Override
        public void onCardClicked() {
            if (mClickListener != null) {
                mClickListener.onClick(this);
            }
        }

        @Override
        protected boolean isValidObject(GenericBoxScoreDescriptor data) {
            // Scores and both teams are required, while the heading name and the link are
            // optional.
            boolean isValidObject = data != null && data.scores != null && data.upperTeam != null && data.lowerTeam != null;
            if (!isValidObject) {
                mBoxScoreCardVisibilityController.hide();
            }
            return isValidObject;
        }
    }
}
