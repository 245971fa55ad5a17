/*
 * Shows a headline that, when tapped, animates a hidden description open or shut beneath it while
 * an arrow flips. init reads the headline and the description from the descriptor. When a
 * description exists, init registers a global layout listener. onGlobalLayout then measures the
 * description's full height once the view has a width, collapses it to zero, and only then enables
 * clicks. onClick builds an arrow rotation and a height animation that run together, and the two
 * listener fields update mExpanded and mAnimating as the height animation starts and ends, so taps
 * during an animation are ignored.
 */
package elreno.view.described;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TextExpanderDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;

public class TextExpander extends DescribedView<TextExpanderDescriptor> implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Last descriptor applied. init compares against it to skip an equal descriptor and to decide
     * whether the layout must be rebuilt first.
     */
    private TextExpanderDescriptor mDescriptor;

    private TextView mText;
    private TextView mExpandText;
    private ImageView mExpandArrow;

    /**
     * Full height of the description, measured in onGlobalLayout. The expand animation grows the
     * text from 0 up to this value, and clear resets it to 0.
     */
    private int mExpandedHeight;

    /**
     * Becomes true only after an expand animation ends normally. A cancelled animation leaves it
     * unchanged, so the next tap runs the same direction again.
     */
    private boolean mExpanded;
    /**
     * True while a height animation runs; onClick returns early while it is set.
     */
    private boolean mAnimating;

    /**
     * Listener that controls the collapsing of the text view
     */
    private Animator.AnimatorListener mCloseListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimating = false;
            mExpanded = false;
            // The description is hidden only after its height has reached 0, so the whole shrink
            // stays visible.
            mExpandText.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Listener that controls the expanding of the text view
     */
    private Animator.AnimatorListener mExpandListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The description must be visible before its height starts growing, since a GONE view
            // takes no space and would show nothing.
            mExpandText.setVisibility(VISIBLE);
            mAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAnimating = false;
            mExpanded = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public TextExpander(Context context) {
        this(context, null);
    }

    public TextExpander(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextExpander(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflates into this view itself, so the children found below are this instance's own.
        layoutInflater.inflate(R.layout.default_text_expander, this);

        mText = findViewById(R.id.textExpanderText);
        mExpandText = findViewById(R.id.textExpanderDescription);
    }

    @Override
    public void init(TextExpanderDescriptor descriptor) {
        // An equal descriptor is a no-op. A different one first goes through clear, so the
        // measured height, expanded flag and listeners from the previous binding are dropped.
        if (mDescriptor != null && mDescriptor.equals(descriptor)) return;
        else if (mDescriptor != null) clear();

        mDescriptor = descriptor;

        String text = null;
        String expandedText = null;

        if (descriptor != null) {
            if (descriptor.display != null) {
                text = LocalizedStringUtil.getString(descriptor.display);
            }

            if (descriptor.description != null) {
                expandedText = LocalizedStringUtil.getString(descriptor.description);
            }
        }

        // A null descriptor, or one with neither string, ends up here and hides the whole view.
        if (TextUtils.isEmpty(expandedText) && TextUtils.isEmpty(text)) {
            // Nothing to show
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // Show view
            if (TextUtils.isEmpty(text)) {
                // Without a headline, a resource string is shown so there is still something to
                // tap when only a description exists.
                Resources res = getResources();
                text = res.getString(R.string.text_expander_more_details);
            }
            mText.setText(Html.fromHtml(text));

            // The arrow is looked up on each display pass, after clear may have re-inflated the
            // layout.
            mExpandArrow = findViewById(R.id.expandArrow);

            if (!TextUtils.isEmpty(expandedText)) {
                mExpandText.setText(Html.fromHtml(expandedText));
                // Height can only be measured once layout gives this view a width, so measuring
                // and enabling clicks wait for onGlobalLayout.
                getViewTreeObserver().addOnGlobalLayoutListener(this);
            } else {
                // Dont show arrow
                mExpandArrow.setVisibility(GONE);
            }
        }
    }

    private void clear() {
        // Discards the old children and inflates fresh ones. The description height forced to 0
        // and any arrow rotation from the last binding go with them.
        removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.default_text_expander, this);

        mText = findViewById(R.id.textExpanderText);
        mExpandText = findViewById(R.id.textExpanderDescription);
        mExpandedHeight = 0;
        mExpanded = false;
        setOnClickListener(null);
        // Also covers a previous description whose layout pass never arrived before this rebind.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Passes with zero width are skipped, and the listener stays registered until a pass with
        // a real width arrives.
        if (getWidth() > 0) {
            // AT_MOST with this view's width and an UNSPECIFIED height lets the description wrap
            // to its natural height. For example, text that needs four lines at this width
            // measures as four lines tall.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mExpandText.measure(widthMeasureSpec, heightMeasureSpec);
            mExpandedHeight = mExpandText.getMeasuredHeight();
            // Starts the description collapsed while the measured value is kept for the expand
            // animation.
            mExpandText.setHeight(0);

            // Clicks are enabled only now, so a tap never animates toward an unmeasured height of
            // 0.
            setOnClickListener(this);
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(mAnimating) return;

        // Create animation set
        if (mExpanded) {
            ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(mExpandArrow, "rotationX", 180f, 0f);
            // Shrinks from the text's current height, not from mExpandedHeight.
            ObjectAnimator textAnimator = ObjectAnimator.ofInt(mExpandText, "height", mExpandText.getHeight(), 0);
            // Only the height animator carries the listener, so the state flags follow the text
            // and not the arrow.
            textAnimator.addListener(mCloseListener);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(arrowAnimator, textAnimator);
            animatorSet.start();
        } else {
            ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(mExpandArrow, "rotationX", 0f, 180f);
            ObjectAnimator textAnimator = ObjectAnimator.ofInt(mExpandText, "height", 0, mExpandedHeight);
            textAnimator.addListener(mExpandListener);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(arrowAnimator, textAnimator);
            animatorSet.start();
            // An analytics event is sent on each expand, not on collapse.
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_text_expanded, ElrenoGACategory.EVENT, R.string.ga_label_single_game);
        }
    }
}
