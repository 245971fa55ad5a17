/*
 * Shows a venue's image, name and address from a VenueHeroDescriptor in a vertical layout. The
 * constructors inflate the layout into this view and look up the three child views once. init then
 * fills those views and returns early when given a descriptor equal to the one already shown,
 * which avoids reloading the image on repeated binds.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.VenueHeroDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

//**********************************************************************************************************************
public class VenueHero extends DescribedView<VenueHeroDescriptor>
{
   private VenueHeroDescriptor mDescriptor;

   private SimpleAssetImageView mVenueImage;

   private TextView mVenueName;
   private TextView mVenueAddress;

   //******************************************************************************************************************
   public VenueHero(Context context)
   {
      this(context, null);
   }

   //******************************************************************************************************************
   public VenueHero(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public VenueHero(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      // Inflates with this view as the parent, so the layout's children become this view's
      // children.
      getLayoutInflater().inflate(R.layout.new_venue_top_image_thing, this);

      mVenueImage = findViewById(R.id.venueImage);
      mVenueImage.setRetainImage(true);
      mVenueName = findViewById(R.id.venueName);
      mVenueAddress = findViewById(R.id.venueAddress);

      // Orientation is set on this view itself, which stacks the inflated children vertically.
      setOrientation(LinearLayout.VERTICAL);
   }

   @Override
   public void init(VenueHeroDescriptor descriptor)
   {
      // mDescriptor is null until the first init, so the first call always binds.
      if (null != mDescriptor && mDescriptor.equals(descriptor))
      {
         return;
      }

      mDescriptor = descriptor;

      mVenueImage.loadAsset(mDescriptor.image);
      // The descriptor's title goes to the name view and its description goes to the address view.
      mVenueName.setText(LocalizedStringUtil.getString(mDescriptor.title));//todo move to view model
      mVenueAddress.setText(LocalizedStringUtil.getString(mDescriptor.description));//todo move to view model
   }
}
