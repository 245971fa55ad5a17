package elreno.module.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * This class listen to swipes and delete the touched view
 */
public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    private final Handler mHandler;

    private RecyclerView mRecyclerView;
    private SwipeListener mSwipeListener;
    private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero

    private List<PendingDismissData> mPendingDismisses = new ArrayList<PendingDismissData>();
    private int mDismissAnimationRefCount = 0;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition;
    private View mDownView;
    private boolean mPaused;
     /**
     * The position to dismiss after a finished animation, so we can ignore touch events on another view.
     */
    private int mAnimatingPosition = -1;

    /**
     * Whether a new view may be picked up on the next touch.
     */
    private  boolean mViewDismissed = true;

    private boolean mDismissing;
    private float mAlpha;
    private int mSwipingSlop;
    private float mFinalDelta;

    /**
     * Constructs a new swipeable touch listener for the given {@link RecyclerView}
     * @param recyclerView The recycler view whose items should be dismissable.
     * @param swipeListener The swipe listener callback executed when a swipe occurs.
     */
    public SwipeableRecyclerViewTouchListener(RecyclerView recyclerView, SwipeListener swipeListener) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // Scaled up 16 times so only a fast fling dismisses. Slower releases rely on the
        // half-width distance rule.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = recyclerView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.mRecyclerView = recyclerView;
        this.mSwipeListener = swipeListener;
        // Pauses swipe handling while the list is being dragged
        this.mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only ACTION_DOWN and ACTION_MOVE check the pause flag, so a gesture already
                // under way still finishes on UP or CANCEL.
                setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        mHandler = new Handler();
    }

    /**
     * Enables or disables (pauses or resumes) watching for swipe-to-dismiss gestures.
     * @param enabled Whether or not to watch for gestures.
     */
    public void setEnabled(boolean enabled) {
        mPaused = !enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return handleTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handleTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private boolean handleTouchEvent(MotionEvent event) {
        // The width keeps its placeholder until the RecyclerView has been laid out, so it is read
        // lazily here rather than in the constructor.
        if (mViewWidth < 2) {
            mViewWidth = mRecyclerView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }

                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                int childCount = mRecyclerView.getChildCount();
                int[] listViewCoordinates = new int[2];
                mRecyclerView.getLocationOnScreen(listViewCoordinates);
                // Raw coordinates are screen-relative. Subtracting the RecyclerView's screen
                // position gives the local coordinates that getHitRect uses.
                int x = (int) event.getRawX() - listViewCoordinates[0];
                int y = (int) event.getRawY() - listViewCoordinates[1];
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = mRecyclerView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        // Actually care about the first time the user touches, moving his finger around should not
                        // start a swipe. We are better of just starting a fresh touch
                        if (mViewDismissed && (mDownView == null || mDownView != child)) {
                            mDownView = child;
                            mViewDismissed = false;
                        }
                        break;
                    }
                }

                if (mDownView != null) {
                    // Touches on a view whose dismiss animation is still running are ignored.
                    if (mAnimatingPosition != mRecyclerView.getChildPosition(mDownView)) {
                        mAlpha = mDownView.getAlpha();
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mDownPosition = mRecyclerView.getChildPosition(mDownView);
                        if (mSwipeListener.canSwipe(mDownPosition)) {
                            // The tracker's presence marks an active gesture. MOVE, UP and CANCEL
                            // do nothing without it.
                            mVelocityTracker = VelocityTracker.obtain();
                            mVelocityTracker.addMovement(event);
                        } else {
                            // cancel
                            okToTouchNewView();
                            mDownView = null;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }

                // Only a view that was actually dragged is animated back. A plain tap needs no
                // animation.
                if (mDownView != null && mSwiping) {
                    // cancel
                    mDownView.animate()
                            .translationX(0)
                            .alpha(mAlpha)
                            .setDuration(mAnimationTime)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mDownView = null;
                                    okToTouchNewView();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                okToTouchNewView();
                mDownView = null;
                mDownPosition = RecyclerView.NO_POSITION;
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }

                // The sign gives the drag direction used by both dismiss rules below.
                mFinalDelta = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000); // Gets velocity in pixels per second
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance rule: with a 1080 px wide list, a drag of more than 540 px dismisses in
                // the drag's direction. The half width uses integer division.
                if (Math.abs(mFinalDelta) > mViewWidth / 2 && mSwiping) {
                    dismiss = true;
                    dismissRight = mFinalDelta > 0;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX && mSwiping) {
                    // fling
                    dismiss = (velocityX < 0) == (mFinalDelta < 0);
                    // The line above dismisses only when the fling and the drag point the same
                    // way, so flinging back toward the start cancels.
                    dismissRight = mVelocityTracker.getXVelocity() > 0;
                }

                // A dismiss also needs a valid position that is not already animating, and a
                // captured view.
                if (dismiss && mDownPosition != mAnimatingPosition && mDownPosition != RecyclerView.NO_POSITION && mDownView != null) {
                    // dismiss
                    final int downPosition = mDownPosition;
                    ++mDismissAnimationRefCount;
                    // Marks this position so new touches on it are ignored until performDismiss
                    // clears it.
                    mAnimatingPosition = mDownPosition;
                    mDownPosition = RecyclerView.NO_POSITION;
                    mDownView.animate()
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .alpha(0)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Skipped while an earlier dismiss is still waiting for its
                                    // layout pass.
                                    if (!mDismissing) {
                                        performDismiss(downPosition);
                                    }
                                }
                            });
                } else if (mDownView != null){
                    // cancel
                    mDownView.animate()
                            .translationX(0)
                            .alpha(mAlpha)
                            .setDuration(mAnimationTime)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    okToTouchNewView();
                                    mDownView = null;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                mDownPosition = RecyclerView.NO_POSITION;
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }

                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // A swipe starts once horizontal movement passes the touch slop and vertical
                // movement is under half of it. With a slop of 24, a dx of 30 needs an absolute dy
                // below 15.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = deltaX > 0 ? mSlop : -mSlop;
                }
                if (mSwiping && mDownView != null) {
                    // The slop is subtracted so the view does not jump by the slop distance when
                    // the swipe starts.
                    mDownView.setTranslationX(deltaX - mSwipingSlop);
                    // Alpha falls linearly from its starting value, reaching half at half the list
                    // width, and is clamped to 0 beyond a full width.
                    mDownView.setAlpha(Math.max(0f, Math.min(mAlpha,
                            mAlpha * (1f - Math.abs(deltaX) / mViewWidth))));
                    // Returning true from onInterceptTouchEvent routes the rest of the gesture to
                    // onTouchEvent instead of the RecyclerView's own scrolling.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Allows a new view to be picked up on the next touch.
     */
    private void okToTouchNewView() {
        mViewDismissed = true;
    }

    /**
     * Two posts are used. The listener runs after the current animation callback returns, and the
     * cleanup runs one message later, after the layout pass the listener triggers.
     */
    private void performDismiss(final int dismissPosition) {
        mDismissing = true;
        if (mDownView == null) return;
        PendingDismissData pendingDismiss = new PendingDismissData(dismissPosition, mDownView);
        // Notify the callback of the dismissal (this will cause a layout pass)
        mHandler.post(() -> {
            // let the caller know we are dismissing a pending item
            mSwipeListener.onDismissedBySwipe(mRecyclerView, pendingDismiss.position);
            // do a final clean up once the layout has been refreshed
            mHandler.post(() -> {
                // can now touch a new view and stop dismissing
                okToTouchNewView();
                mDismissing = false;
                // reset the translation
                mDownView.setTranslationX(0);
            });
        });
        // Cleared right away, before the posted callbacks run, so the position can be touched
        // again once its animation has ended.
        mAnimatingPosition = RecyclerView.NO_POSITION;
    }

    class PendingDismissData implements Comparable<PendingDismissData> {
        public int position;
        public View view;

        public PendingDismissData(int position, View view) {
            this.position = position;
            this.view = view;
        }

        /**
         * Positions here are non-negative, so the subtraction cannot overflow. Position 7 sorts
         * before 3.
         */
        @Override
        public int compareTo(PendingDismissData other) {
            // Sort by descending position
            return other.position - position;
        }
    }

    /**
     * SwipeListener triggers when a swipe occurs.
     */
    public interface SwipeListener {

        /**
         * Returns whether the swipe can occur
         *
         * @param position of the item to be swiped
         * @return flag to indicate if the item can be swiped
         */
        boolean canSwipe(int position);

        /**
         * Called when the user successfully swipes an item
         *
         * @param recyclerView   the recyclerView
         * @param dismissPositon the position of the item that should be removed
         */
        void onDismissedBySwipe(RecyclerView recyclerView, int dismissPositon);
    }
}
