/*
 * Slides recycler items in from mAnimateDistance pixels along the list's orientation as they
 * attach. Only adapter positions above the last recorded one animate, so scrolling back does not
 * replay the effect. While mAnimateNewViews is false, each attach posts a runnable that sets it
 * after 300 ms. Until then, attached items are either hidden and revealed with a 20
 * ms-per-position stagger, or, with staggering off, recorded without animating. Items whose exact
 * view class is blacklisted update the position but never animate, and detaching clears any
 * running animation.
 */
package elreno.view.described;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.Arrays;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.view.EndPageView;
import elreno.view.ElrenoAdapterAnimation;

/**
 * Simple implementation of adapter animations
 */
public class ElrenoRecyclerAnimateUpAnimationIMPL implements ElrenoAdapterAnimation
{
   private static final int            INITIAL_ANIM_DELAY = 300;
   private static final int            VIEW_ANIM_DELAY    = 20;
   private static final int            ANIMATE_TIME       = 225;
   private static final int            ANIMATE_DISTANCE_DP = 80;
   /**
    * Stays 0 when no application context is available, which makes every translation
    * zero-distance.
    */
   private int                         mAnimateDistance;
   private int                         mOrientation       = LinearLayoutManager.VERTICAL;
   /**
    * Only positions greater than this value animate, and it starts at 0, so the item at position 0
    * does not animate on its first attach.
    */
   private int                         mLastPosition      = 0;
   private boolean                     mAnimateNewViews;
   private boolean                     mStaggerInitial    =  true;
   private Handler                     mHandler           = new Handler();

   /**
    * startAnimation matches these by the exact class of itemView, so subclasses of these classes
    * are not excluded.
    */
   private static List<Class<? extends DescribedView<? extends ViewDescriptor>>>  BLACKLISTED_CLASSES = Arrays.asList(SimpleDataRowView.class,
      //make sure you have nullability checks if you add any items here, probably need a will animate method.
      EndPageView.class
   );

   //******************************************************************************************************************
   public ElrenoRecyclerAnimateUpAnimationIMPL()
   {
      this(LinearLayoutManager.VERTICAL, true);
   }

   //******************************************************************************************************************
   public ElrenoRecyclerAnimateUpAnimationIMPL(int orientation, boolean staggerInitial)
   {
      mOrientation = orientation;
      mStaggerInitial = staggerInitial;

      Context context = ElrenoProxy.getInstance().getApplicationContext();
      if (context != null)
      {
         // Converts 80 dp to pixels. For example, on a display with density 2.0 this gives 160 px.
         mAnimateDistance   = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ANIMATE_DISTANCE_DP, context.getResources().getDisplayMetrics());
      }
   }

   //******************************************************************************************************************
   @Override
   public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder)
   {
      final int adapterPosition = holder.getAdapterPosition();

      if(!mAnimateNewViews)
      {
         // Every attach during the initial window posts its own flip, and later ones just set true
         // again.
         mHandler.postDelayed(() ->mAnimateNewViews = true, INITIAL_ANIM_DELAY);
      }

      if(mAnimateNewViews)
      {
         // After the initial window, items animate immediately as they attach.
         startAnimation(holder, adapterPosition);
      }
      else
         if (mStaggerInitial)
         {
            holder.itemView.setVisibility(View.GONE);

            // The delay grows with position: the item at position 5 is revealed after 5 * 20 = 100
            // ms.
            mHandler.postDelayed(() -> {

               holder.itemView.setVisibility(View.VISIBLE);
               startAnimation(holder, adapterPosition);

            }, adapterPosition * VIEW_ANIM_DELAY);
         }
         else
         {
            // With staggering off, the items present at first are marked as seen so they do not
            // animate. mLastPosition takes this attach's position.
            mLastPosition = adapterPosition;
         }

   }

   //******************************************************************************************************************
   private void startAnimation(RecyclerView.ViewHolder holder, int adapterPosition)
   {
      if(adapterPosition > mLastPosition)
      {
         final View itemView = holder.itemView;
         if (!BLACKLISTED_CLASSES.contains(itemView.getClass()))
         {
            // Only the axis that matches the orientation is offset, and any other orientation
            // value gives a (0,0) start.
            int fromX = mOrientation == LinearLayoutManager.HORIZONTAL ? mAnimateDistance : 0;
            int fromY = mOrientation == LinearLayoutManager.VERTICAL   ? mAnimateDistance : 0;
            TranslateAnimation anim = new TranslateAnimation(fromX, 0, fromY, 0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(ANIMATE_TIME);

            itemView.startAnimation(anim);
         }

         // Updated for blacklisted views too, so they still advance the animated-position marker.
         mLastPosition = adapterPosition;
      }
   }

   //******************************************************************************************************************
   @Override
   public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
   {
      // Clears the animation so a recycled view does not carry a translation that is still
      // running.
      holder.itemView.clearAnimation();
   }
}
