/*
 * Paging RecyclerView adapter for mixed media content. getItemViewType maps each item's concrete
 * class to a story, gallery or video type, and onCreateViewHolder turns that type into the
 * matching card view wrapped in an ElrenoViewHolder. Items that are null or of another class use
 * the base adapter's type. onBindViewHolder passes the item at each position to the holder's
 * update, so the actual binding is left to the card inside.
 */
package elreno.module.media.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrera.fan360.BaseContent;
import com.melrera.fan360.GalleryContent;
import com.melrera.fan360.StoryContent;
import com.melrera.fan360.VideoContent;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.media.cards.GalleryRecyclerCard;
import elreno.module.media.cards.NewsRecyclerCard;
import elreno.module.media.cards.VideoRecyclerCard;
import elreno.view.ElrenoPagingRecyclerAdapter;

/**
 * This adapter holds the logic for binding the media content to the views.
 */
public class MediaRecyclerAdapter extends ElrenoPagingRecyclerAdapter<BaseContent, ElrenoViewHolder<BaseContent>>
{
   /**
    * Private type codes, each paired with one card class in onCreateViewHolder.
    */
   private static final int TYPE_STORY = 1;
   private static final int TYPE_GALLERY = 2;
   private static final int TYPE_VIDEO = 3;

   public MediaRecyclerAdapter(List<BaseContent> content)
   {
      super(content);
   }

   @Override
   public int getItemViewType(int position)
   {
      BaseContent content = getItem(position);
      if (content != null)
      {
         if (content instanceof StoryContent)
         {
            return TYPE_STORY;
         }
         else if (content instanceof GalleryContent)
         {
            return TYPE_GALLERY;
         }
         else if (content instanceof VideoContent)
         {
            return TYPE_VIDEO;
         }
      }
      // Null or unrecognised items fall back to the base adapter's view type.
      return super.getItemViewType(position);
   }

   @Override
   public ElrenoViewHolder<BaseContent> onCreateViewHolder(ViewGroup parent, int viewType)
   {
      View recyclerCard;

      Context context = parent.getContext();

      switch (viewType)
      {
         case TYPE_STORY:
            recyclerCard = new NewsRecyclerCard(context);
            break;
         case TYPE_VIDEO:
            recyclerCard = new VideoRecyclerCard(context);
            break;
         case TYPE_GALLERY:
            recyclerCard = new GalleryRecyclerCard(context);
            break;
         // Type 404 builds a full-width footer holding a centred progress bar instead of a content
         // card.
         case 404:
         {
            // loading footer
            FrameLayout mListFooter = new FrameLayout(context);
            mListFooter.setLayoutParams(new ViewGroup.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT));

            // Inflating with the footer as parent but without attaching gives the bar FrameLayout
            // layout params, which makes the cast and the gravity change below work.
            ProgressBar progressBar = (ProgressBar)LayoutInflater.from(context)
               .inflate(R.layout.default_loading_icon, mListFooter, false);
            progressBar.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams progressParams =
               (FrameLayout.LayoutParams)progressBar.getLayoutParams();
            progressParams.gravity = Gravity.CENTER;
            mListFooter.addView(progressBar, progressParams);

            // Returned directly because this holder wraps the footer rather than a card view.
            return new ElrenoViewHolder<>(mListFooter, viewType);
         }
         default:
            // shouldn't happen under normal usage
            recyclerCard = new TextView(context);
            break;
      }
      return new ElrenoViewHolder<>(recyclerCard, viewType);
   }

   @Override
   public void onBindViewHolder(ElrenoViewHolder<BaseContent> holder, int position)
   {
      holder.update(getItem(position));
   }
}
