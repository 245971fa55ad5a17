/*
 * Binds a VideoScrollerDescriptor to a horizontal scrolling widget. It fills a header, sets up an
 * optional link with navigation and an analytics event on touch, and puts a list of video
 * summaries in a VideoScrollerAdapter. mDescriptor, mHeader, mLink and mRecyclerView come from
 * HorizontalScrollingWidget. The widget passes itself to the adapter as its OnEndReachedListener,
 * and its swipe overrides send their own media analytics events.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.VideoScrollerDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

//**********************************************************************************************************************
public class VideoScroller extends HorizontalScrollingWidget<VideoScrollerDescriptor> implements OnEndReachedListener
{
   //******************************************************************************************************************
   public VideoScroller(Context context)
   {
      this(context, null);
   }

   //******************************************************************************************************************
   public VideoScroller(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public VideoScroller(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   //******************************************************************************************************************
   @Override
   public void init(VideoScrollerDescriptor descriptor)
   {
      // A descriptor equal to the current one skips the whole rebind.
      if (null != mDescriptor && mDescriptor.equals(descriptor))
      {
         return;
      }

      mDescriptor = descriptor;

      String name = LocalizedStringUtil.getString(mDescriptor.name);
      // A null or empty localized name hides the header and clears its text, so a reused view
      // shows no stale title.
      if (!TextUtils.isEmpty(name))
      {
         mHeader.setText(name);
         mHeader.setVisibility(View.VISIBLE);
      }
      else
      {
         mHeader.setText(null);
         mHeader.setVisibility(View.GONE);
      }

      // The link is checked for null before isValidNavigation is called with it.
      if (null != mDescriptor.link && ViewDescriptorUtils.isValidNavigation(mDescriptor.link))
      {
         mLink.setText(LocalizedStringUtil.getString(mDescriptor.link.name));//todo move to view model
         mLink.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.link));

         // Sends the analytics event on ACTION_DOWN only. It returns false so the touch is not
         // consumed and still reaches the click listener set above.
         mLink.setOnTouchListener((view, event) ->
         {
            if (view.getId() == (mLink.getId()) && event.getAction() == MotionEvent.ACTION_DOWN)
            {
               ElrenoProxy.getInstance().sendGAEvent(R.string.ga_video_see_all, ElrenoGACategory.MEDIA, 0);
            }

            return false;
         });

         mLink.setVisibility(View.VISIBLE);
      }
      else
      {
         // Text, click and touch handlers are all cleared, so a rebind without a valid link keeps
         // none of the old ones.
         mLink.setText(null);
         mLink.setOnClickListener(null);
         mLink.setOnTouchListener(null);

         mLink.setVisibility(View.GONE);
      }

      // When videos is null, an existing adapter keeps its previous items.
      if (null != mDescriptor.videos)//todo move to view model
      {
         // The first bind creates the adapter with the list. Later binds reuse it, replace its
         // contents and notify a full data change.
         if (null == mRecyclerView.getAdapter())
         {
            VideoScrollerAdapter adapter = new VideoScrollerAdapter(mDescriptor.videos, this);
            mRecyclerView.setAdapter(adapter);
         }
         else
         {
            VideoScrollerAdapter adapter = (VideoScrollerAdapter)mRecyclerView.getAdapter();
            adapter.clear();
            adapter.addAll(mDescriptor.videos);
            adapter.notifyDataSetChanged();
         }
      }
   }

   //******************************************************************************************************************
   @Override
   protected void sendSwipeGAEvent()
   {
      // Both swipe events send 0 as their value, under the MEDIA category.
      ElrenoProxy.getInstance().sendGAEvent(R.string.ga_video_swipe, ElrenoGACategory.MEDIA, 0);
   }

   @Override
   protected void sendSwipeEndGAEvent()
   {
      ElrenoProxy.getInstance().sendGAEvent(R.string.ga_video_swipe_end, ElrenoGACategory.MEDIA, 0);
   }
}
