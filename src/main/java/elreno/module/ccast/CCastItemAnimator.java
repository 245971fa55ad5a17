/*
 * Animates only the expanding and collapsing of EvsListRow rows when their selected state changes.
 * Appearance, disappearance and persistence are reported finished at once, with no animation.
 * animateChange queues a ChangeInfo of type 1 to open a row or type 2 to close one.
 * runPendingAnimations then starts each as an AnimatorSet on the row's height, thumbnail width and
 * thumbnail scale. An entry moves from mPendingAnimations to mRunningAnimations when it starts,
 * and leaves both lists when its listener sees it end; at that point the row's expanded flag is
 * set and the holder is reported finished. A cancelled set is replaced by a short height reset
 * marked as type 55.
 */
package elreno.module.ccast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CCastItemAnimator extends RecyclerView.ItemAnimator {
    /**
     * One row's change animation. animator stays null until the entry starts. animationType is 1
     * for open, 2 for close, 55 for the reset after a cancel and 0 for none.
     */
    private static class ChangeInfo {
        public RecyclerView.ViewHolder holder;
        public AnimatorSet animator;
        public int animationType;

        public ChangeInfo(RecyclerView.ViewHolder holder, int animationType) {
            this.holder = holder;
            this.animationType = animationType;
        }

        /**
         * runPendingAnimations skips types 0 and 55; a 55 reset is started from the cancel
         * listener instead.
         */
        public boolean hasAnimation() {
            return this.animationType != 0 && this.animationType != 55;
        }
    }

    /**
     * Entries from animateChange that wait for runPendingAnimations; starting an entry moves it to
     * mRunningAnimations.
     */
    private List<ChangeInfo> mPendingAnimations = new ArrayList<>();

    /**
     * Started entries; every entry added here already holds its AnimatorSet.
     */
    private List<ChangeInfo> mRunningAnimations = new ArrayList<>();

    @Override
    public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
        // Finishing the holder immediately and returning false tells RecyclerView that nothing is
        // queued for it.
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
        EvsListRow oldView = (EvsListRow)oldHolder.itemView;

        // A row still bound as expanded whose selected flag is now false queues a close (2), and a
        // collapsed row that is now selected queues an open (1). Any other change finishes
        // immediately below.
        if (oldView.isExpanded() && !oldView.isSelected()) {
            // Earlier entries of the same type are cancelled first, which turns them into height
            // resets. Anything still running on this holder is ended before the new entry is
            // queued.
            cancelPendingAnimations(2);
            cancelRunningAnimations(2);
            endAnimation(newHolder);
            mPendingAnimations.add(new ChangeInfo(newHolder, 2));
            // Returning true asks RecyclerView to call runPendingAnimations.
            return true;
        } else if (!((EvsListRow) oldHolder.itemView).isExpanded() && ((EvsListRow)oldHolder.itemView).isSelected()) {
            cancelPendingAnimations(1);
            cancelRunningAnimations(1);
            endAnimation(newHolder);
            mPendingAnimations.add(new ChangeInfo(newHolder, 1));
            return true;
        }
        dispatchAnimationFinished(oldHolder);
        // The new holder is reported separately only when it differs, so a holder reused for its
        // own change is not finished twice.
        if (newHolder != oldHolder) {
            dispatchAnimationFinished(newHolder);
        }
        return false;
    }

    private void cancelAnimations(int animationType, List<ChangeInfo> animations) {
        // Walks backwards because starting an entry removes it from mPendingAnimations, which only
        // shifts entries that were already visited.
        for (int i = animations.size() - 1; i >= 0; i--) {
            ChangeInfo info = animations.get(i);

            if (info.animationType == animationType && info.animator == null) {
                // A queued entry is started first so it can be cancelled like a running one.
                if (animationType == 1) {
                    startOpenAnimation(info);
                } else if (animationType == 2) {
                    startCloseAnimation(info);
                }
            }

            if (info.animationType == animationType && info.animator != null) {
                List<Animator> childAnimators = info.animator.getChildAnimations();

                for(Animator child : childAnimators) {
                    if(child instanceof ValueAnimator) {
                        ((ValueAnimator) child).removeAllUpdateListeners();
                    }
                }

                // Cancelling reaches the listener's onAnimationCancel. That starts the 50 ms
                // height reset and retypes the entry as 55, so a later cancel of the same type
                // skips it.
                info.animator.cancel();
            }
        }
    }


    private void cancelPendingAnimations(int animationType) {
        cancelAnimations(animationType, mPendingAnimations);
    }

    private void cancelRunningAnimations(int animationType) {
        cancelAnimations(animationType, mRunningAnimations);
    }

    /*
    Starts the queued open and close animations.
     */
    @Override
    public void runPendingAnimations() {
        if (!mPendingAnimations.isEmpty()) {
            // Iterates backwards because each start removes the entry from this same list.
            for(int i = mPendingAnimations.size() - 1; i >= 0 ; i--) {
                ChangeInfo info = mPendingAnimations.get(i);

                if(info.hasAnimation()) {
                    switch (info.animationType) {
                        case 1:
                            startOpenAnimation(info);
                            break;
                        case 2:
                            startCloseAnimation(info);
                            break;
                    }
                }
            }
        }
    }

    private Animator.AnimatorListener generateAnimationListener(ChangeInfo current) {
        return new Animator.AnimatorListener() {
            // Set when this set is cancelled, so the onAnimationEnd that follows the cancel does
            // not apply the final expanded state.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(cancelled) {
                    return;
                }

                // All children of a set built here target the row, so the first ObjectAnimator
                // aimed at an EvsListRow applies the final state once. A bare ObjectAnimator here
                // is the 55 reset.
                if(animation instanceof AnimatorSet) {
                    for(Animator animationItem : ((AnimatorSet) animation).getChildAnimations()) {
                        if(animationItem instanceof ObjectAnimator) {
                            if(endObjectAnimator((ObjectAnimator) animationItem)) {
                                break;
                            }
                        }
                    }
                } else if(animation instanceof ObjectAnimator) {
                    endObjectAnimator((ObjectAnimator) animation);
                }

                // Removing the entry from both lists is what lets isRunning become false once the
                // last entry ends.
                dispatchAnimationFinished(current.holder);
                mPendingAnimations.remove(current);
                mRunningAnimations.remove(current);
            }

            private boolean endObjectAnimator(ObjectAnimator anim) {
                if (anim.getTarget() != null && anim.getTarget() instanceof EvsListRow) {
                    EvsListRow row = (EvsListRow) anim.getTarget();

                    // Open marks the row expanded and loads its thumbnails; close and the
                    // post-cancel reset both mark it collapsed.
                    switch (current.animationType) {
                        case 1:
                            row.setExpanded(true);
                            row.loadThumbnails();
                            return true;
                        case 2:
                        case 55:
                            row.setExpanded(false);
                            break;
                        default:
                            return true;
                    }

                    return true;
                }

                return false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A reset that is itself cancelled is left to stop where it is. Returning here
                // also keeps that bare ObjectAnimator out of the AnimatorSet handling below.
                if(current.animationType == 55) {
                    return;
                }

                cancelled = true;

                for(Animator child : ((AnimatorSet) animation).getChildAnimations()) {
                    if(!(child instanceof ObjectAnimator)) {
                        continue;
                    }

                    ObjectAnimator objectAnimator = (ObjectAnimator) child;

                    if(objectAnimator.getTarget() != null && objectAnimator.getTarget() instanceof EvsListRow) {
                        EvsListRow row = (EvsListRow) objectAnimator.getTarget();
                        // Animates the row's height back to its initial height in 50 ms, starting
                        // from wherever the cancelled set left it. The same ChangeInfo is reused
                        // as type 55, so when the reset ends the row collapses, the holder is
                        // reported finished and the entry leaves both lists.
                        ObjectAnimator anim = ObjectAnimator.ofInt(row, "height", row.getInitialRowHeight());
                        anim.setDuration(50);

                        current.animationType = 55;

                        anim.addListener(generateAnimationListener(current));
                        anim.start();
                        break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    private void startOpenAnimation(ChangeInfo current) {
        EvsListRow row = (EvsListRow) current.holder.itemView;

        // Each animator is given only an end value, so it starts from the row's current property
        // value. Opening grows the row to its expected height while thumbnailViewWidth and
        // thumbnailViewScaleX go to 0.
        ObjectAnimator rowHeightAnimator = ObjectAnimator.ofInt(row, "height", row.getExpectedHeight());
        ObjectAnimator thumbWidthAnimator = ObjectAnimator.ofInt(row, "thumbnailViewWidth", 0);
        ObjectAnimator thumbScaleAnimator = ObjectAnimator.ofFloat(row, "thumbnailViewScaleX", 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(rowHeightAnimator, thumbWidthAnimator, thumbScaleAnimator);
        animatorSet.addListener(generateAnimationListener(current));

        animatorSet.start();
        current.animator = animatorSet;

        // Reached from both runPendingAnimations and cancelAnimations; either way the entry ends
        // up only in mRunningAnimations.
        mPendingAnimations.remove(current);
        mRunningAnimations.add(current);
    }

    private void startCloseAnimation(ChangeInfo current) {
        EvsListRow row = (EvsListRow) current.holder.itemView;

        // Closing reverses the open: the row returns to its initial height, the thumbnail width to
        // getMainThumbWidth, and the scale to 1.
        ObjectAnimator rowHeightAnimator = ObjectAnimator.ofInt(row, "height", row.getInitialRowHeight());
        ObjectAnimator thumbWidthAnimator = ObjectAnimator.ofInt(row, "thumbnailViewWidth", row.getMainThumbWidth());
        ObjectAnimator thumbScaleAnimator = ObjectAnimator.ofFloat(row, "thumbnailViewScaleX", 1f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(rowHeightAnimator, thumbWidthAnimator, thumbScaleAnimator);
        animatorSet.addListener(generateAnimationListener(current));

        animatorSet.start();
        current.animator = animatorSet;

        mPendingAnimations.remove(current);
        mRunningAnimations.add(current);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Matches any running entry with a child ObjectAnimator aimed at this holder's view.
        // Ending a set jumps it to its final values and calls onAnimationEnd, which removes the
        // entry, so this loop also runs backwards.
        for (int i = mRunningAnimations.size() - 1; i >= 0 ; i--) {
            ChangeInfo changeInfo = mRunningAnimations.get(i);

            for(Animator child : changeInfo.animator.getChildAnimations()) {
                if(!(child instanceof ObjectAnimator)) {
                    continue;
                }

                ObjectAnimator animator = (ObjectAnimator) child;

                if (animator.getTarget() != null && animator.getTarget().equals(item.itemView) ) {
                    changeInfo.animator.end();
                    break;
                }
            }
        }
    }

    @Override
    public void endAnimations() {
        // Pending entries are started first so they are ended below along with the rest instead of
        // staying queued.
        runPendingAnimations();
        for (int i = mRunningAnimations.size() - 1; i >=0; i--) {
            ChangeInfo info = mRunningAnimations.get(i);

            if(info.animator != null) {
                info.animator.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Entries leave the pending list as soon as their animation starts, so both lists count.
        return !mPendingAnimations.isEmpty() || !mRunningAnimations.isEmpty();
    }
}
