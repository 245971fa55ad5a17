/*
 * Card view that shows one content descriptor: the constructor inflates the card layout and caches
 * its child views, and init fills them from a descriptor. The image frame shows only when the
 * descriptor has an image id, and the play icon only for video content. A tap runs a navigation
 * listener built from the descriptor's link, or does nothing when the link is not valid. init
 * skips all work when given a descriptor equal to the current one, so rebinding the same item
 * costs nothing.
 */
package elreno.module.media.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.BaseContentDescriptor;
import com.melrera.fan360.ContentType;
import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.util.DateFormatUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;

/**
 * Used to display a {@link BaseContentDescriptor}
 */
public class BaseContentDescriptorView extends LinearLayout
{
   /**
    * Member Variables
    */
   protected TextView mContentTitle;
   protected TextView mContentDate;
   protected SimpleAssetImageView mAssetImageView;
   protected ImageView mPlayIcon;
   protected FrameLayout mImageGroupFrame;

   private View.OnClickListener mClickListener;
   /**
    * Last descriptor bound, compared in init to skip a rebind that changes nothing.
    */
   private BaseContentDescriptor mDescriptor;

   /**
    * Constructors
    */
   public BaseContentDescriptorView(Context context)
   {
      this(context, null);
   }

   public BaseContentDescriptorView(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public BaseContentDescriptorView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      // The view's own listener is fixed here and forwards to mClickListener, so init can swap the
      // navigation target without touching the view's click listener.
      setOnClickListener(v -> onViewClick());

      // inflate the layout
      LayoutInflater.from(context).inflate(R.layout.media_top_content_card_view, this);

      mContentTitle = findViewById(R.id.topContentTitle);
      mContentDate = findViewById(R.id.topContentDate);
      mAssetImageView = findViewById(R.id.topContentImage);

      mAssetImageView.setRetainImage(true);

      mPlayIcon = findViewById(R.id.topContentPlayIcon);
      mImageGroupFrame = findViewById(R.id.topContentImageFrame);

      mAssetImageView.setDefaultImage(ElrenoConfig.placeholderImage());
   }

   public void init(BaseContentDescriptor descriptor)
   {
      // The first call always binds because mDescriptor starts null; descriptor itself must be
      // non-null since its fields are read below.
      if (mDescriptor != null && mDescriptor.equals(descriptor))
      {
         return;
      }
      mDescriptor = descriptor;

      String imageId = descriptor.imageId;
      if (!TextUtils.isEmpty(imageId))
      {
         mImageGroupFrame.setVisibility(VISIBLE);
         mAssetImageView.loadAsset(imageId);
      }
      else
      {
         mImageGroupFrame.setVisibility(GONE);
      }

      if (descriptor.type == ContentType.VIDEO)
      {
         mPlayIcon.setVisibility(VISIBLE);
      }
      else
      {
         mPlayIcon.setVisibility(GONE);
      }

      // handle the click
      if (ViewDescriptorUtils.isValidNavigation(descriptor.link))
      {
         mClickListener = ViewDescriptorUtils.generateNavigation(getContext(), descriptor.link);
      }
      else
      {
         mClickListener = null;
      }

      mContentTitle.setText(descriptor.name);
      // With no timestamp the date text is left as it was.
      if (descriptor.timestamp != null)
      {
         mContentDate.setText(DateFormatUtil.getShortDate(getContext(), descriptor.timestamp));
      }
   }

   private void onViewClick()
   {
      if (mClickListener != null)
      {
         mClickListener.onClick(this);
      }
   }
}
