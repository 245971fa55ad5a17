/*
 * Hides a view by storing its layout params, giving it 0x0 params and setting it to GONE, and on
 * show puts the stored params back and makes it visible. mSavedParams is non-null only while the
 * view is hidden, so repeated hide or show calls keep the first stored params.
 */
package elreno.view.described;

import android.view.View;
import android.view.ViewGroup;

/**
 * has logic to hide/show a view by swapping its layout params and setting its visibility.
 */
public class ElrenoInnerViewVisibilityController
{
   private View                       view;
   private ViewGroup.LayoutParams     mSavedParams;

   //******************************************************************************************************************
   public ElrenoInnerViewVisibilityController(View view)
   {
      this.view = view;
   }

   //******************************************************************************************************************
   protected void show()
   {
      if(mSavedParams != null)
      {
         view.setLayoutParams(mSavedParams);
         // Cleared so the next hide captures whatever params the view has at that time.
         mSavedParams = null;
      }
      view.setVisibility(View.VISIBLE);
   }

   //******************************************************************************************************************
   protected void hide()
   {
      if(mSavedParams == null)
      {
         // Saving only on the first hide matters: a second hide would otherwise store the 0x0
         // params, and show would restore those.
         mSavedParams = view.getLayoutParams();
      }

      view.setLayoutParams(new ViewGroup.LayoutParams(0,0));
      view.setVisibility(View.GONE);
   }
}
