/*
 * Wraps a content drawable in a layer stack that puts a stroked rectangle with a transparent fill
 * over it, showing only the sides a BorderDescriptor turns on. The static factory builds a
 * two-layer drawable (content below, border above) when the descriptor has at least one side set
 * and its color parses. In every other case it returns a one-layer drawable that holds only the
 * content. getPadding is overridden so that below API 21 the result depends on whether any padding
 * edge is nonzero.
 */
package elreno.view.described;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BorderDescriptor;

import elreno.OS;
import elreno.util.ColorUtil;

//**********************************************************************************************************************
public class ElrenoBorderDrawable extends LayerDrawable
{
   //******************************************************************************************************************
   public ElrenoBorderDrawable(Drawable[] layers) {super(layers);}

   //******************************************************************************************************************
   public static ElrenoBorderDrawable generateFromBorderDescriptor(Context context, Drawable content, BorderDescriptor borderDescriptor)
   {
      // The null check comes first, so the side flags are read only on a real descriptor, and any
      // one side is enough to build a border.
      if ((null != borderDescriptor)
          && (borderDescriptor.right || borderDescriptor.left  || borderDescriptor.top || borderDescriptor.bottom))
      {
         int                 borderSize = context.getResources().getDimensionPixelSize(R.dimen.default_border_size);
         GradientDrawable    border     = new GradientDrawable();
         // Integer.MIN_VALUE is treated as the parse-failure result, and the check below tests for
         // it.
         int                 a_color  = ColorUtil.getColorFromHexString(borderDescriptor.hexColor);
         Drawable[]          layers   = new Drawable[2];

         // A color that fails to parse skips the border and falls through to the content-only
         // drawable.
         if (Integer.MIN_VALUE != a_color)
         {
            border.setStroke(borderSize, a_color);
            // The transparent fill keeps the content layer underneath visible, so only the stroke
            // draws.
            border.setColor(Color.TRANSPARENT);

            layers[0] = content;
            layers[1] = border;
            // Worked example: with borderSize 2 px, hide_border is -4, so a disabled side's edge
            // of the border layer lies 4 px outside the drawable's bounds and its 2 px stroke
            // lands entirely outside them.
            int hide_border = (-2) * borderSize; //push the border layer outward by 2 times the border size on the sides that shouldn't show a border.

            ElrenoBorderDrawable borderedDrawable = new ElrenoBorderDrawable(layers);
            // Layer index 1 is the border. Enabled sides get inset 0 so their stroke sits on the
            // edge, while negative insets enlarge the layer past the bounds.
            borderedDrawable.setLayerInset(1, borderDescriptor.left   ? 0 : hide_border,
                                              borderDescriptor.top    ? 0 : hide_border,
                                              borderDescriptor.right  ? 0 : hide_border,
                                              borderDescriptor.bottom ? 0 : hide_border);

            return borderedDrawable;
         }
      }

      //return a drawable that only wraps the content if the border descriptor was bad.  If you didn't do this, each view
      //would have check if the border descriptor was valid themselves before calling this method.
      return new ElrenoBorderDrawable(new Drawable[] {content});
   }

   //******************************************************************************************************************
   @Override
   public boolean getPadding(Rect padding)
   {
      // On API 21 and up, the superclass answer is returned unchanged.
      if (OS.hasLollipopLevel21() == true)
      {
         return super.getPadding(padding);
      }

      // Below 21, the call is kept for filling padding, but its return value is replaced by
      // testing the rect itself: (0,0,0,0) gives false and (0,4,0,0) gives true.
      super.getPadding(padding);

      return  (0 != padding.left)  ||
              (0 != padding.right)  ||
              (0 != padding.top)    ||
              (0 != padding.bottom);
   }
}
