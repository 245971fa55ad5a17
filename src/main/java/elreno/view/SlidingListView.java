/*
 * A vertical LinearLayout that holds a single header at index 0 above an OverScrollListView, and
 * slides the whole view by changing its translationY between 0 and mMaxTranslateY. While idle and
 * closed, touches on the header, or moves of 20 px or more from the recorded down position, are
 * routed to onInterceptTouchEvent; it starts tracking, and onTouchEvent then moves the view. On
 * release, a slow tap near either end, or a fling, sets up a physics step that SlidingHandler runs
 * once through doAnimation, which then calls openDrawer or closeDrawer to animate. The flags
 * mTracking, mAnimating, mExpanded and mShouldChange carry state between these steps, and a header
 * must be added before touch events arrive.
 */
package elreno.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The SlidingListView allows the user to slide a List up over itself, to reveal a menu that is permanently displayed behind it.
 * 
 * WARNING: This class was built for a specific purpose, hence not all methods of the parent class will work.
 * 
 * The header added with {@link #addHeaderView(View)} is always placed at index 0.
 */
public class SlidingListView extends LinearLayout {

	/**
	 * Integer division makes this 16 ms, the delay before the single animation message is handled.
	 */
	private static final int ANIMATION_FRAME_DURATION = 1000 / 60;
	private static final int MAX_ANIMATION_TIME = 300;
	/**
	 * Both end constants are added to the current translation and then clamped to [0,
	 * mMaxTranslateY], so they land on a range end as long as that range is smaller than them.
	 */
	private static final float COLLAPSED_SEMI_CLOSED = 10003;
	private static final int EXPANDED_FULL_OPEN = -10001;
	private static final int TOP_OFFSET = -48;
	private static final int MIN_TRANSLATE_Y = 0;
	private static final float MAXIMUM_TAP_VELOCITY = 100;
	private static final float MAXIMUM_MAJOR_VELOCITY = 150;
	private static final float MAXIMUM_ACCELERATION = 200;
	private static final int VELOCITY_UNITS = 1000;
	private static final int TAP_THRESHOLD = 6;
	private static final int MSG_ANIMATE = 1000;

	/**
	 * Pixel values scaled by screen density in the constructor; they stay 0 before that.
	 */
	private int mTapThreshold = 0;
	private int mMaximumTapVelocity = 0;
	private int mMaximumMajorVelocity = 0;
	private int mMaximumAcceleration = 0;
	private int mVelocityUnits = 0;

	private int mHandleHeight = 0;
	private int mAnimatedAcceleration = 0;
	/**
	 * Distance from the header's top to the finger at touch-down, subtracted from every later
	 * move.
	 */
	private int mTouchDelta = 0;

	/**
	 * Physics state advanced by incrementAnimation: position in pixels, velocity in pixels per
	 * second.
	 */
	private float mAnimationPosition = 0;
	private float mAnimatedVelocity = 0;
	private float mMaxTranslateY = 0;

	private long mAnimationLastTime = 0;
	private long mCurrentAnimationTime = 0;

	private VelocityTracker mVelocityTracker;
	private OnSlidingListViewScrollListener mOnDrawerScrollListener;
	private OnSlidingListViewOpenListener mOnDrawerOpenListener;
	private OnSlidingListViewCloseListener mOnDrawerCloseListener;

	/**
	 * True between prepareTracking and stopTracking, while the finger drives the view.
	 */
	private boolean mTracking = false;
	private boolean mAnimating = false;
	/**
	 * True after openDrawer changes state, false after closeDrawer; isOpened reports it.
	 */
	private boolean mExpanded = false;
	/**
	 * Set by performFling and read by doAnimation to favour opening over closing.
	 */
	private boolean mShouldChange = false;

	private View mHeaderView;
	private OverScrollListView mContent;

	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; null until the first one, so the
	 * move distance counts as 0.
	 */
	private Float mPreviousEventY;
	/**
	 * The last intercepted event, kept so startTouch can replay it; cleared once tracking starts.
	 */
	private MotionEvent mLastEvent;

	/**
	 * Created on the constructing thread's looper, so doAnimation runs on that thread.
	 */
	private SlidingHandler mHandler = new SlidingHandler(this);

	private static class SlidingHandler extends Handler {
		private SlidingListView mView;

		public SlidingHandler(SlidingListView view) {
			mView = view;
		}

		@Override
		public void handleMessage(Message m) {
			// Only MSG_ANIMATE is handled; other message codes are ignored.
			switch (m.what) {
			case MSG_ANIMATE:
				mView.doAnimation();
				break;
			}
		}
	};

	public SlidingListView(Context context) {
		this(context, null);
	}

	public SlidingListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to nearest, e.g. 6 at density 2.0 gives 12.5,
		// which becomes 12 px.
		mTapThreshold = (int) (TAP_THRESHOLD * density + 0.5f);
		mMaximumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
		mMaximumMajorVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
		mMaximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
		mVelocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);

		setOrientation(VERTICAL);
		// The list gets the same attributes and style as this layout and fills it below the
		// header.
		mContent = new OverScrollListView(context, attrs, defStyle);
		LayoutParams contentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mContent, contentLayout);
	}

	public View getHeader() {
		return mHeaderView;
	}

	/**
	 * It's use to add header to sliding view. You can only have one header view.
	 */
	public void addHeaderView(View headerView) {
		if (mHeaderView != null)
			throw new IllegalArgumentException("SlidingListView can only have one header.");

		mHeaderView = headerView;

		// The header may not have been laid out yet, so its requested layout height is used while
		// its measured height is 0, or its measured content height when that request is not a size.
		int handleHeight = headerView.getHeight() == 0 ? headerView.getLayoutParams().height : headerView.getHeight();
		// The layout constants for match and wrap are negative, so that case is resolved by
		// measuring.
		if (handleHeight < 0) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			headerView.measure(unspecified, unspecified);
			handleHeight = headerView.getMeasuredHeight();
		}
		mHandleHeight = handleHeight;

		// Index 0 puts the header above the list, whatever order the views were added in.
		addView(mHeaderView, 0);
	}

	public void setMaxTranslateY(float maxTranslateY) {
		mMaxTranslateY = maxTranslateY;

		// The view jumps straight to the far end of its range without animating.
		setTranslationY(maxTranslateY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A disabled view consumes every event, so children receive none.
		if (!isEnabled())
			return true;

		// The tracker only exists between prepareTracking and stopTracking.
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(event);
		}

		if (mExpanded || mAnimating || mTracking) {
			return super.dispatchTouchEvent(event);
		} else {
			Rect rect = new Rect();
			mHeaderView.getHitRect(rect);

			int x = (int) event.getX();
			int y = (int) event.getY();
			float sensation = 0;
			if (mPreviousEventY != null)
				sensation = Math.abs(event.getY() - mPreviousEventY);

			// Down and up events, or moves under 20 px from the down position, outside the header
			// go to children as usual.
			if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || sensation < 20) && !rect.contains(x, y))
				return super.dispatchTouchEvent(event);

			// Any other event goes straight to interception and is consumed here.
			this.onInterceptTouchEvent(event);
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		mLastEvent = event;

		int action = event.getAction();

		int x = (int) event.getX();
		int y = (int) event.getY();

		Rect rect = new Rect();
		mHeaderView.getHitRect(rect);

		if (!mExpanded && !mAnimating && !mTracking) {
			float sensation = 0;
			if (mPreviousEventY != null)
				sensation = Math.abs(event.getY() - mPreviousEventY);

			if (action == MotionEvent.ACTION_DOWN) {
				mPreviousEventY = event.getY();
			}

			// Events that children should get go to the default interception; moves on the header
			// are not intercepted here either.
			if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || sensation < 20) && !rect.contains(x, y)) {
				return super.onInterceptTouchEvent(event);
			} else if (rect.contains(x, y) && !mTracking && action == MotionEvent.ACTION_MOVE)
				return super.onInterceptTouchEvent(event);
		}

		if (mExpanded && !mTracking && !rect.contains(x, y)) {
			return super.onInterceptTouchEvent(event);
		}

		// Exactly one of mTracking and mExpanded is set, and the event is not a down on the
		// header, so it is intercepted without starting a new track.
		if ((mTracking || mExpanded) && (!mTracking || !mExpanded) && (!rect.contains(x, y) || action != MotionEvent.ACTION_DOWN))
			return true;

		// Only a down on the header, or a closed, idle view with a larger move, gets here and
		// starts tracking.
		mLastEvent = null;

		mHeaderView.setPressed(true);
		if (mOnDrawerScrollListener != null)
			mOnDrawerScrollListener.onSlidingListViewScrollStarted();

		int top = mHeaderView.getTop();
		mTouchDelta = y - top;
		prepareTracking(top);

		return true;
	}

	/**
	 * Starts tracking again from the last intercepted move event, replaying it as a down event.
	 */
	public void startTouch() {
		// Only a stored move is replayed; setting mTracking first sends the rewritten event
		// through the default dispatch path.
		if (mLastEvent != null && mLastEvent.getAction() == MotionEvent.ACTION_MOVE) {
			mTracking = true;
			mLastEvent.setAction(MotionEvent.ACTION_DOWN);
			dispatchTouchEvent(mLastEvent);
		}
	}
	
	// Children are never allowed to stop this view from intercepting touches.
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTracking) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// moveList adds this value to the current translation and does not replace it.
				moveList(event.getY() - mTouchDelta);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Read before performFling, because stopTracking recycles the tracker.
				VelocityTracker velok = mVelocityTracker;
				// Velocity is in pixels per mVelocityUnits milliseconds, so its scale follows
				// screen density.
				velok.computeCurrentVelocity(mVelocityUnits);

				int top = getTop();

				// A release slower than the tap limit and within mTapThreshold of the current end
				// toggles the drawer; anything else is handled as a fling.
				if (Math.abs(velok.getYVelocity()) < mMaximumTapVelocity
						&& ((mExpanded && top < mTapThreshold) || (!mExpanded && top > getBottom() - getTop() - mHandleHeight - (getHeight() - mMaxTranslateY) - mTapThreshold))) {
					if (mExpanded)
						animateClose(top);
					else
						animateOpen(top);
				} else
					performFling(top, velok.getYVelocity(), false);
			}
		}

		// Events are consumed while tracking or animating, so the list below never sees them.
		return mTracking || mAnimating || super.onTouchEvent(event);
	}

	private void moveList(float newPos) {
		// Clamped, e.g. with max 300 and translation 250, a move of 80 gives 330, which is set to
		// 300.
		float newWeight = getTranslationY() + newPos;
		if (newWeight < MIN_TRANSLATE_Y)
			setTranslationY(MIN_TRANSLATE_Y);
		else if (newWeight > mMaxTranslateY)
			setTranslationY(mMaxTranslateY);
		else
			setTranslationY(newWeight);
	}

	private void moveListByAnimation(float newPos) {
		float curWeight = getTranslationY();
		float newWeight = newPos + curWeight;
		if (newWeight < MIN_TRANSLATE_Y)
			newWeight = MIN_TRANSLATE_Y;
		else if (newWeight > mMaxTranslateY)
			newWeight = mMaxTranslateY;

		// The duration scales with the fraction of the range moved, e.g. 150 of 300 px gives 150
		// ms.
		float percentage = Math.abs(curWeight - newWeight) / mMaxTranslateY;
		ObjectAnimator drawerAnimator = ObjectAnimator.ofFloat(this, "translationY", newWeight);
		drawerAnimator.setDuration((long) (MAX_ANIMATION_TIME * percentage));
		drawerAnimator.start();
	}

	private void openDrawer() {
		// The animation starts even when the view is already expanded; the listener only fires on
		// the change.
		moveListByAnimation(EXPANDED_FULL_OPEN);

		if (mExpanded)
			return;

		mExpanded = true;
		if (mOnDrawerOpenListener != null)
			mOnDrawerOpenListener.onSlidingListViewOpened();
	}

	private void animateClose(int position) {
		prepareTracking(position);
		// With always set, performFling keeps mShouldChange false and uses positive acceleration.
		performFling(position, mMaximumAcceleration, true);
	}

	private void animateOpen(int position) {
		prepareTracking(position);
		// Negative acceleration with always set makes performFling take the non-changing branch.
		performFling(position, -mMaximumAcceleration, true);
	}

	private void prepareTracking(int position) {
		mTracking = true;
		if (mVelocityTracker != null)
			mVelocityTracker.recycle();
		// Each tracking pass gets a new tracker, and any earlier one is recycled.
		mVelocityTracker = VelocityTracker.obtain();

		if (!mExpanded) {
			mAnimatedAcceleration = mMaximumAcceleration;
			mAnimatedVelocity = mMaximumMajorVelocity;

			// When closed, the view shifts by the range minus the header height and is marked
			// animating, but no message is posted here.
			mAnimationPosition = mMaxTranslateY - mHandleHeight;
			int yTranslation = (int) mAnimationPosition;
			moveList(yTranslation);

			mAnimating = true;
			mHandler.removeMessages(MSG_ANIMATE);
			long now = SystemClock.uptimeMillis();
			mAnimationLastTime = now;
			mCurrentAnimationTime = mAnimationLastTime + ANIMATION_FRAME_DURATION;
			mAnimating = true;
		} else {
			if (mAnimating) {
				mAnimating = false;
				mHandler.removeMessages(MSG_ANIMATE);
			}

			// When expanded, any pending animation is cancelled and the position is added to the
			// current translation.
			moveList(position);
		}
	}

	private void performFling(int position, float velocity, boolean always) {
		int curWeight = (int) getTranslationY();
		mAnimationPosition = curWeight;
		mAnimatedVelocity = velocity;

		if (mExpanded) {
			// Stays expanded (no change) when forced, on a fast downward fling, or at or below
			// mHandleHeight plus TOP_OFFSET (e.g. header 100 gives 52) without a fast upward
			// fling.
			if (always || velocity > mMaximumMajorVelocity || (curWeight >= mHandleHeight + TOP_OFFSET && velocity > -mMaximumMajorVelocity) || curWeight == mHandleHeight + TOP_OFFSET) {
				mShouldChange = false;
				mAnimatedAcceleration = mMaximumAcceleration;
				if (velocity < 0)
					mAnimatedVelocity = 0;
			} else {
				mShouldChange = true;
				mAnimatedAcceleration = -mMaximumAcceleration;
				if (velocity > 0)
					mAnimatedVelocity = 0;
			}
		} else {
			// A change is requested on a fast downward fling, or in the upper half of the height
			// without a fast upward fling, unless always is set.
			if (always || !(velocity > mMaximumMajorVelocity || (curWeight <= getHeight() / 2 && velocity > -mMaximumMajorVelocity))) {
				mShouldChange = false;
				mAnimatedAcceleration = -mMaximumAcceleration;
				if (velocity > 0)
					mAnimatedVelocity = 0;
			} else {
				mShouldChange = true;
				mAnimatedAcceleration = mMaximumAcceleration;
				if (velocity < 0)
					mAnimatedVelocity = 0;
			}
		}

		long now = SystemClock.uptimeMillis();
		mAnimationLastTime = now;
		mCurrentAnimationTime = mAnimationLastTime + ANIMATION_FRAME_DURATION;
		mAnimating = true;
		mHandler.removeMessages(MSG_ANIMATE);

		// One message fires a frame later; doAnimation does not post another.
		Message msg = mHandler.obtainMessage(MSG_ANIMATE);
		mHandler.sendMessageAtTime(msg, mCurrentAnimationTime);
		stopTracking();
	}

	/**
	 * Ends tracking: releases the header's pressed state, reports the scroll end and frees the
	 * tracker.
	 */
	private void stopTracking() {
		mHeaderView.setPressed(false);
		mTracking = false;

		if (mOnDrawerScrollListener != null)
			mOnDrawerScrollListener.onSlidingListViewScrollEnded();

		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Advances the physics once over the elapsed time, then hands the final move to an
	 * ObjectAnimator by opening or closing.
	 */
	private void doAnimation() {
		if (!mAnimating)
			return;

		float lastPos = mAnimationPosition;
		incrementAnimation();

		float thisPos = mAnimationPosition;

		mAnimating = false;

		// Starting from 0 always opens. Otherwise it closes when the position did not grow and no
		// change was requested; when collapsed, a position that did not grow and stayed at or
		// above 0; or when expanded, a move of at least 1 px.
		if (lastPos != 0 && ((!(thisPos > lastPos) && !mShouldChange) || ((mExpanded || !(thisPos > lastPos)) && (mExpanded || !(thisPos < mMaxTranslateY * 0)) && (!mExpanded || !(Math.abs(thisPos
				- lastPos) < 1)))))
			closeDrawer();
		else
			openDrawer();
	}

	/**
	 * The close listener fires and the list selection resets on every call, even if the view was
	 * already collapsed.
	 */
	private void closeDrawer() {
		moveListByAnimation(COLLAPSED_SEMI_CLOSED);
		mExpanded = false;
		if (mOnDrawerCloseListener != null)
			mOnDrawerCloseListener.onSlidingListViewClosed();

		mContent.setSelectionAfterHeaderView();
	}

	/**
	 * Constant-acceleration step, e.g. v=300, a=400, t=0.016 s adds 4.8+0.0512 px and makes v
	 * 306.4.
	 */
	private void incrementAnimation() {
		long now = SystemClock.uptimeMillis();
		float t = (now - mAnimationLastTime) / 1000f;
		float position = mAnimationPosition;
		float v = mAnimatedVelocity;
		float a = mAnimatedAcceleration;
		mAnimationPosition = position + (v * t) + (0.5f * a * t * t);
		mAnimatedVelocity = v + (a * t);
		mAnimationLastTime = now;
	}

	public void setOnDrawerOpenListener(OnSlidingListViewOpenListener onDrawerOpenListener) {
		mOnDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnSlidingListViewCloseListener onDrawerCloseListener) {
		mOnDrawerCloseListener = onDrawerCloseListener;
	}

	public void setOnDrawerScrollListener(OnSlidingListViewScrollListener onDrawerScrollListener) {
		mOnDrawerScrollListener = onDrawerScrollListener;
	}

	/**
	 * Please, use this method and not 'setOnItemClickListener' from ListView
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mContent.setOnItemClickListener(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		mContent.setAdapter(adapter);
	}

	public void removeOnOverScrollTopListeners() {
		mContent.removeOnOverScrollTopListeners();
	}

	public void setSelector(Drawable drawable) {
		mContent.setSelector(drawable);
	}

	public boolean isOpened() {
		return mExpanded;
	}

	/**
	 * Wraps closeDrawer in scroll start and end callbacks; the local copy makes sure the same
	 * listener gets both.
	 */
	public void animateClose() {
		OnSlidingListViewScrollListener scrollListener = mOnDrawerScrollListener;
		if (scrollListener != null)
			scrollListener.onSlidingListViewScrollStarted();

		closeDrawer();

		if (scrollListener != null)
			scrollListener.onSlidingListViewScrollEnded();
	}

	public void setOnOverScrollTopListener(OverScrollListView.OnOverScrollTopListener onOverScrollTopListener) {
		mContent.setOnOverScrollTopListener(onOverScrollTopListener);
	}

	/**
	 * Simple interface that provides the callback mechanism to notify when this drawer scrolling action as started or ended
	 */
	public interface OnSlidingListViewScrollListener {
		/**
		 * Fired when the user starts to scroll the drawer
		 */
		void onSlidingListViewScrollStarted();

		/**
		 * Fired when the user stops scrolling the drawer
		 */
		void onSlidingListViewScrollEnded();
	}

	/**
	 * Simple interface that provides the callback mechanism to know when the drawer opens.
	 */
	public interface OnSlidingListViewOpenListener {
		/**
		 * Fired when the drawer has been opened
		 */
		void onSlidingListViewOpened();
	}

	/**
	 * Simple interface that provides the callback mechanism to know when the drawer closes.
	 */
	public interface OnSlidingListViewCloseListener {
		/**
		 * Fired when the drawer has been closed
		 */
		void onSlidingListViewClosed();
	}
}
