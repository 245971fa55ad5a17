/*
 * Zoomable asset image view that puts a PhotoView attacher on itself. A new attacher is made each
 * time the view is attached to a window and each time a bitmap is set with a transition, with any
 * old one cleaned up first, and detaching cleans it up. Most public methods forward to the
 * attacher and do nothing, or return false, null or zero, while there is none. The photo tap
 * listener is the only setting carried across attachers, and each setImage override asks the
 * attacher to update so its zoom matrix matches the new image.
 */
package elreno.module.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

import elreno.view.AbstractAssetImageView;

public class PhotoAssetImageView extends AbstractAssetImageView
{
   /**
    * Null until the view is first attached or gets a bitmap with transition, and still set after
    * cleanup on detach.
    */
   private PhotoViewAttacher mAttacher;
   /**
    * Tap listener kept so it can be reapplied to each new attacher, since no attacher may exist
    * when it is set.
    */
   private PhotoViewAttacher.OnPhotoTapListener mPendingTapListener;

   /**
    * Constructors
    */
   public PhotoAssetImageView(Context context)
   {
      this(context, null);
   }

   public PhotoAssetImageView(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public PhotoAssetImageView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      // we want to download the highest resolution that we can
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      // Asks for a square image as large as the screen's longer side, so a 1080 by 1920 pixel
      // screen gives 1920 for both the desired width and height.
      int maxDim = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
      setDesiredHeight(maxDim);
      setDesiredWidth(maxDim);
   }

   public boolean canZoom()
   {
      if (mAttacher == null)
      {
         return false;
      }
      else
      {
         return mAttacher.canZoom();
      }
   }

   public RectF getDisplayRect()
   {
      if (mAttacher == null)
      {
         return null;
      }
      else
      {
         return mAttacher.getDisplayRect();
      }
   }

   public boolean setDisplayMatrix(Matrix finalMatrix)
   {
      if (mAttacher != null)
      {
         return mAttacher.setDisplayMatrix(finalMatrix);
      }
      else
      {
         return false;
      }
   }

   public Matrix getDisplayMatrix()
   {
      if (mAttacher != null)
      {
         return mAttacher.getDisplayMatrix();
      }
      else
      {
         return null;
      }
   }

   public float getMinScale()
   {
      if (mAttacher == null)
      {
         // Scale getters return 0 while no attacher exists, so a 0 here can mean the view has not
         // been attached yet.
         return 0;
      }
      else
      {
         return mAttacher.getMinScale();
      }
   }

   public float getMinimumScale()
   {
      if (mAttacher != null)
      {
         return mAttacher.getMinimumScale();
      }
      else
      {
         return 0;
      }
   }

   public float getMidScale()
   {
      if (mAttacher == null)
      {
         return 0;
      }
      else
      {
         return mAttacher.getMidScale();
      }
   }

   public float getMediumScale()
   {
      if (mAttacher != null)
      {
         return mAttacher.getMediumScale();
      }
      else
      {
         return 0;
      }
   }

   public float getMaxScale()
   {
      if (mAttacher == null)
      {
         return 0;
      }
      else
      {
         return mAttacher.getMaxScale();
      }
   }

   public float getMaximumScale()
   {
      return 0;
   }

   public float getScale()
   {
      if (mAttacher == null)
      {
         return 0;
      }
      else
      {
         return mAttacher.getScale();
      }
   }

   public void setAllowParentInterceptOnEdge(boolean allowParentIntercept)
   {
      // Setters are dropped, not queued, when no attacher exists, and a new attacher starts
      // without them; only the photo tap listener is carried over.
      if (mAttacher != null)
      {
         mAttacher.setAllowParentInterceptOnEdge(allowParentIntercept);
      }
   }

   public void setMinScale(float minScale)
   {
      if (mAttacher != null)
      {
         mAttacher.setMinScale(minScale);
      }
   }

   public void setMinimumScale(float minimumScale)
   {
      if (mAttacher != null)
      {
         mAttacher.setMinimumScale(minimumScale);
      }
   }

   public void setMidScale(float midScale)
   {
      if (mAttacher != null)
      {
         mAttacher.setMidScale(midScale);
      }
   }

   public void setMediumScale(float mediumScale)
   {
      if (mAttacher != null)
      {
         mAttacher.setMediumScale(mediumScale);
      }
   }

   public void setMaxScale(float maxScale)
   {
      if (mAttacher != null)
      {
         mAttacher.setMaxScale(maxScale);
      }
   }

   public void setMaximumScale(float maxScale)
   {
      if (mAttacher != null)
      {
         mAttacher.setMaximumScale(maxScale);
      }
   }

   @Override
   public void setImageDrawable(Drawable drawable)
   {
      super.setImageDrawable(drawable);
      // Runs after the image changes so the attacher can refit its matrix to the new drawable.
      update();
   }

   @Override
   public void setImageResource(int resId)
   {
      super.setImageResource(resId);
      update();
   }

   @Override
   public void setImageBitmap(Bitmap bm)
   {
      super.setImageBitmap(bm);
      update();
   }

   @Override
   public void setImageURI(Uri uri)
   {
      super.setImageURI(uri);
      update();
   }

   public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener)
   {
      if (mAttacher != null)
      {
         mAttacher.setOnMatrixChangeListener(listener);
      }
   }

   public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener)
   {
      if (mAttacher != null)
      {
         mAttacher.setOnPhotoTapListener(listener);
         // Stored even when the attacher exists, so the next attacher created on reattach gets the
         // same listener.
         mPendingTapListener = listener;
      }
      else
      {
         // set this later
         mPendingTapListener = listener;
      }
   }

   public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener)
   {
      if (mAttacher != null)
      {
         mAttacher.setOnViewTapListener(listener);
      }
   }

   public void setScale(float scale)
   {
      if (mAttacher != null)
      {
         mAttacher.setScale(scale);
      }
   }

   public void setScale(float scale, boolean animate)
   {
      if (mAttacher != null)
      {
         mAttacher.setScale(scale, animate);
      }
   }

   public void setScale(float scale, float focalX, float focalY, boolean animate)
   {
      if (mAttacher != null)
      {
         mAttacher.setScale(scale, focalX, focalY, animate);
      }
   }

   public void setZoomable(boolean zoomable)
   {
      if (mAttacher != null)
      {
         mAttacher.setZoomable(zoomable);
      }
   }

   public void setPhotoViewRotation(float rotationDegree)
   {
      if (mAttacher != null)
      {
         mAttacher.setPhotoViewRotation(rotationDegree);
      }
   }

   @Override
   protected void onDetachedFromWindow()
   {
      if (mAttacher != null)
      {
         // Cleans up before the superclass detaches; the field still holds the old attacher, which
         // onAttachedToWindow cleans up again before replacing it.
         mAttacher.cleanup();
      }
      super.onDetachedFromWindow();
   }

   @Override
   protected void onAttachedToWindow()
   {
      // The attacher positions the image through the image matrix, so matrix scaling is set before
      // it is built.
      super.setScaleType(ImageView.ScaleType.MATRIX);
      if (mAttacher != null)
      {
         // An earlier attacher is released before replacement so two never act on this view at
         // once.
         mAttacher.cleanup();
      }
      mAttacher = new PhotoViewAttacher(this);

      // Now that mAttacher is set, this call reaches the attacher. The listener stays stored so
      // any later attacher receives it too.
      if (mPendingTapListener != null)
      {
         setOnPhotoTapListener(mPendingTapListener);
      }

      super.onAttachedToWindow();
   }

   private void update()
   {
      if (mAttacher != null)
      {
         // Any IllegalStateException from the attacher is swallowed, so setting an image never
         // fails because of it.
         try
         {
            final ImageView imageView = mAttacher.getImageView();

            if (null == imageView)
            {
               mAttacher.cleanup();
            }
            else
            {
               mAttacher.update();
            }
         }
         catch (IllegalStateException e)
         {
            // ignore
         }
      }
   }

   @Override
   public void setBitmapWithTransition(Bitmap bitmap)
   {
      super.setBitmapWithTransition(bitmap);
      // A transition bitmap replaces the attacher just as attaching does: matrix scaling is set,
      // the old attacher is cleaned up, a new one is built and the stored tap listener is
      // reapplied.
      super.setScaleType(ScaleType.MATRIX);
      if (mAttacher != null)
      {
         mAttacher.cleanup();
      }
      mAttacher = new PhotoViewAttacher(this);

      if (mPendingTapListener != null)
      {
         setOnPhotoTapListener(mPendingTapListener);
      }
   }
}
