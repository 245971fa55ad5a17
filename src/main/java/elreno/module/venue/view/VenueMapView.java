/*
 * Shows a venue floor-plan bitmap in an image view that the user can pan with one finger and
 * pinch-zoom with two, and draws category pins over it plus a text balloon for a tapped pin.
 * Callers pass the level list to setVenueMaps, which picks a level and groups its points of
 * interest by category; the bitmap for that level arrives later through setVenueMap, and
 * setActiveCategory picks which category's pins appear. Touch handling only records pending work:
 * drag offsets go on two stacks and zoom goes into mScaleBy, and onDraw folds both into the image
 * matrix before drawing. Switching levels saves the outgoing level's matrix and lower zoom limit
 * so that returning to it restores its view.
 */
package elreno.module.venue.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.enums.PoiCategoryTypeCode;
import com.melrera.elreno.fan360.enums.PoiSubCategoryTypeCode;
import com.melrera.elreno.fan360.venue.PointOfInterest;
import com.melrera.elreno.fan360.venue.VenueMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.json.JSONException;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.venue.map.VenueMapImage;
import elreno.util.LocalizedStringUtil;

/**
 * Registered as its own global layout listener so it learns its on-screen size once; until then
 * centering and fitting do nothing.
 */
public class VenueMapView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener
{
    private static final String TAG = "PinchView";
    /**
     * Default lower zoom limit used when a level's bitmap is shown with no saved matrix, until
     * fitting replaces it.
     */
    private static final float MIN_ZOOM_BASE = 0.5F;
    /**
     * The upper zoom limit is this many times the lower one; every place that sets mMinZoom
     * recomputes mMaxZoom with it.
     */
    private static final int MAX_SCALE_CONSTANT = 3;
    private static final int BALLOON_PADDING = 15;
    private static final int ARROW_HEIGHT = 15;
    private static final int MAX_WIDTH = 300;
    /**
     * Sentinel for a value not known yet: it marks an unset base image size and, after a zoom is
     * applied, an unset previous touch point, so the next move reseeds instead of jumping.
     */
    private static final int DUMMY = -255;

    private ScaleGestureDetector mDetector;
    private enum Mode
    {
        NONE,
        DRAG,
        ZOOM
    }
    private enum TextType
    {
        DESCRIPTION, NAME
    }
    private enum Vertical
    {
        TOP, BOTTOM
    }
    private enum Horizontal
    {
        CENTER, LEFT, RIGHT
    }
    private PointOfInterest mClickedPOI;
    private PoiCategoryTypeCode mActivePOICategory;
    private Callable<Void> mCallback;
    private Mode mMode;
    private List<VenueMap> mMaps;
    private VenueMap mCurrentMap;
    private float mMinZoom = MIN_ZOOM_BASE;
    private float mMaxZoom = mMinZoom * MAX_SCALE_CONSTANT;
    /**
     * Pending relative scale that onDraw applies around the pinch center while in ZOOM mode and
     * then resets to 1; fitting and the scale listener write it.
     */
    private float mScaleBy = 1f;
    /**
     * Multiplier from POI data coordinates to pixels of the base image, taken from the loaded
     * VenueMapImage; mPOScaleY is its vertical twin.
     */
    private float mPOIScaleX = 0f;
    private float mPOScaleY = 0f;
    private float mPinchCenterX;
    private float mPinchCenterY;
    private float mDensity;
    private int mBaseImageHeight = DUMMY;
    private int mBaseImageWidth = DUMMY;
    private int mPreviousTouchX, mPreviousTouchY;
    private int mPinHeight = 0;
    private int mPinWidth = 0;
    private int mArrowHeight = 0;
    private NinePatchDrawable mBalloon;
    private boolean mImageLoaded = false;
    private boolean mMove = false;
    private boolean mDown = false;
    /**
     * View size captured at first layout; it stays zero until then, which makes centering and
     * fitting return early.
     */
    private float mDisplayHeight, mDisplayWidth;
    /**
     * Each stack's top holds the total pending drag offset not yet applied to the matrix. Every
     * push adds to the previous top, so a pop undoes only the latest increment. Example: pushes of
     * 5 then -2 leave tops 5 and 3, and one pop restores 5.
     */
    private Stack<Integer> mTouchChangesX = new Stack<>();
    private Stack<Integer> mTouchChangesY = new Stack<>();
    /**
     * Saved image matrix per level index, filled when leaving a level whose image was loaded and
     * restored by setVenueMap; minScales holds the matching lower zoom limit.
     */
    private SparseArray<Matrix> matrices = new SparseArray<>();
    private SparseArray<Float> minScales = new SparseArray<>();
    /**
     * Layouts for the balloon's name and description lines, rebuilt on each draw while a point is
     * selected; getTotalTextHeight reads this field.
     */
    private List<StaticLayout> mText;
    private OnLevelChangedListener mLevelListener;
    private OnActiveCategoryChangedListener mCategoryListener;
    private OnBackgroundChangedListener mBackgroundListener;
    /**
     * All points of the current level keyed by category, rebuilt by setCurrentPOIs whenever the
     * level changes.
     */
    private HashMap<PoiCategoryTypeCode, List<PointOfInterest>> mCurrentPOIs = new HashMap<>();
    /**
     * Points of the active category only, keyed by sub-category with one decoded pin bitmap shared
     * per sub-category; this is what onDraw paints.
     */
    private HashMap<PoiSubCategoryTypeCode, VenuePOIList> mCurrentPOIList = new HashMap<>();

    /**
     * Sorted set of the categories present on the current level, cleared on level change and
     * refilled as setCurrentPOIs meets new categories.
     */
    private TreeSet<PoiCategoryTypeCode> mPOICategories = new TreeSet<>();

    public VenueMapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public VenueMapView(Context context)
    {
        this(context, null);
    }

    public VenueMapView(final Context context, final AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    /**
     * Converts the arrow height to pixels with the screen density; the other balloon sizes stay in
     * raw pixels.
     */
    private void init(Context context)
    {
        mDensity = context.getResources().getDisplayMetrics().density;
        mArrowHeight = (int) (mDensity * ARROW_HEIGHT);
        // Without a multitouch screen no scale detector exists, so onTouchEvent skips pinch
        // handling and only panning works.
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH))
        {
            mDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The balloon background is a nine-patch, so it stretches to whatever rectangle the text
        // needs while keeping its borders.
        Bitmap popupBalloon = BitmapFactory.decodeResource(getResources(), R.drawable.venue_map_popup_background);
        mBalloon = new NinePatchDrawable(popupBalloon, popupBalloon.getNinePatchChunk(), null, "balloon");
    }

    public void setOnLevelChangedListener(OnLevelChangedListener listener)
    {
        this.mLevelListener = listener;
    }

    public void setOnActiveCategoryChangedListener(OnActiveCategoryChangedListener listener)
    {
        this.mCategoryListener = listener;
    }

    public void setOnBackgroundChangedListener(OnBackgroundChangedListener listener)
    {
        this.mBackgroundListener = listener;
    }


    public interface OnLevelChangedListener
    {
        void onLevelChanged(VenueMap newLevel);
    }


    public interface OnActiveCategoryChangedListener
    {
        void onActiveCategoryChanged(PoiCategoryTypeCode activeCategory);
    }


    public interface OnBackgroundChangedListener
    {
        void onBackgroundChanged(int backgroundColor);
    }

    public boolean isImageLoaded()
    {
        return mImageLoaded;
    }

    /**
     * Expects setVenueMaps to have run, since it looks up the current level's index in mMaps to
     * find a saved matrix. Throws NullPointerException with a message when the image or its bitmap
     * is null.
     */
    public void setVenueMap(VenueMapImage venueMapImage)
    {
        if(venueMapImage == null)
        {
            throw new NullPointerException("VenueMapImage is null.");
        }
        else if(venueMapImage.bitmap == null)
        {
            throw new NullPointerException("VenueMapImage's bitmap is null.");
        }

        // Marks the image unloaded while the old bitmap is dropped, then flags it loaded before
        // the new one is set.
        clearBitmap();
        mImageLoaded = true;
        mBaseImageHeight = venueMapImage.scaledHeight;
        mBaseImageWidth = venueMapImage.scaledWidth;
        mPOIScaleX = venueMapImage.scaleFactor;
        mPOScaleY = venueMapImage.scaleFactor;
        // The view is sized to at least the display and at least the scaled bitmap, so a larger
        // map extends past the visible area while a smaller one still fills it.
        getLayoutParams().height = (int) Math.max(mBaseImageHeight, mDisplayHeight);
        getLayoutParams().width = (int) Math.max(mBaseImageWidth, mDisplayWidth);

        setImageBitmap(venueMapImage.bitmap);
        // The top-left pixel is taken as the map's background colour and reported to the listener
        // unless it is fully transparent.
        if(mBackgroundListener != null)
        {
            int backgroundColor = venueMapImage.bitmap.getPixel(0, 0);
            if(backgroundColor != Color.TRANSPARENT)
            {
                mBackgroundListener.onBackgroundChanged(backgroundColor);
            }
        }
        // A level seen before gets back its saved matrix and zoom limits; a new level starts from
        // the identity matrix and is then fitted and centered.
        int mapIndex = mMaps.indexOf(mCurrentMap);
        Matrix venueMapMatrix = matrices.get(mapIndex);
        if(venueMapMatrix != null)
        {
            setImageMatrix(venueMapMatrix);
            mMinZoom = minScales.get(mapIndex);
            mMaxZoom = mMinZoom * MAX_SCALE_CONSTANT;
        }
        else
        {
            setImageMatrix(new Matrix());
            mMinZoom = MIN_ZOOM_BASE;
            mMaxZoom = mMinZoom * MAX_SCALE_CONSTANT;
            centerImage();
        }
    }

    /**
     * Fits the whole map on screen and queues a translation that puts the image center on the view
     * center; nothing happens before the view size is known. Both centerX and centerY run on every
     * call, because the else-if evaluates centerY when centerX returns false. The queued scale and
     * translation are applied together by the next onDraw.
     */
    private void centerImage()
    {
        if((mDisplayHeight == 0f) || (mDisplayWidth == 0f))
        {
            return;
        }
        //Force fit to screen;
        fitMapToScreen();

        if(centerX())
        {
            centerY();
            mMove = true;
            invalidate();
        }
        else if(centerY())
        {
            mMove = true;
            invalidate();
        }
    }


    /**
     * Chooses the largest scale at which both dimensions fit and makes it the new lower zoom
     * limit. Example: a 2000x1000 image at zoom 1 in a 1000x800 view gives min(800/1000,
     * 1000/2000) = 0.5. Setting ZOOM mode with the pinch center on the image center makes onDraw
     * scale around that center, so the center stays put for the centering translation.
     */
    private void fitMapToScreen()
    {
        // The ratio is relative to the current zoom; when reached from setVenueMap's new-level
        // path the matrix is identity, so the ratio is also the absolute zoom limit.
        mScaleBy = Math.min((mDisplayHeight / getCurrentImageHeight()), (mDisplayWidth / getCurrentImageWidth()));
        mMinZoom = mScaleBy;
        mMaxZoom = mMinZoom * MAX_SCALE_CONSTANT;
        mMode = Mode.ZOOM;
        mPinchCenterX = getCurrentImageCenterX();
        mPinchCenterY = getCurrentImageCenterY();
    }

    /**
     * Every event first runs the single-touch callback, whose exceptions are printed and
     * swallowed. Down, pointer-down, pointer-up, up and move events drive a three-state mode, and
     * move events outside zoom add clamped offsets that onDraw applies. It returns true so the
     * view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        if(mCallback != null)
        {
            try
            {
                mCallback.call();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        PointOfInterest oldClickedPOI = mClickedPOI;
        switch (e.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Clearing the selection before the hit test means a tap away from every pin hides
                // the balloon, while a tap on a pin selects it.
                mClickedPOI = null;

                // Hit-tests the active category's pins against the touch point; it must run after
                // the clear above.
                fireOnClickListener(e);
                mMode = Mode.DRAG;
                mPreviousTouchX = (int) e.getX();
                mPreviousTouchY = (int) e.getY();
                break;
            // A second finger switches to zoom and discards pending drag offsets so the pinch does
            // not also pan the map; mDown keeps later moves in zoom until the last finger lifts.
            case MotionEvent.ACTION_POINTER_DOWN:
                mMode = Mode.ZOOM;
                mMove = false;
                clearTouchX();
                clearTouchY();
                mDown = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mMode = Mode.DRAG;
                break;
            // The last finger up ends the gesture and drops any offset not yet drawn.
            case MotionEvent.ACTION_UP:
                mMode = Mode.NONE;
                clearTouchX();
                clearTouchY();
                mDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a second finger has touched, moves count as zoom even once it lifts again,
                // until ACTION_UP.
                if(mDown)
                {
                    mMode = Mode.ZOOM;
                }
                else
                {
                    // The previous point is DUMMY right after onDraw applied a zoom; reseeding
                    // here makes the first move after a pinch contribute zero offset.
                    if(mPreviousTouchX == DUMMY || mPreviousTouchY == DUMMY)
                    {
                        mPreviousTouchX = (int) e.getX();
                        mPreviousTouchY = (int) e.getY();
                    }
                    // Adds this move's delta to the running pending offset; the following lines
                    // test whether the image would stay inside its allowed range.
                    addTouchX((int) (e.getX() - mPreviousTouchX));
                    addTouchY((int) (e.getY() - mPreviousTouchY));

                    // The candidate position is the current matrix translation plus all pending
                    // offset, in whole pixels.
                    int currLeft = (int) getImageLeft();
                    int currTop = (int) getImageTop();
                    int newValX = currLeft + getCurrentChangeX();
                    int newValY = currTop + getCurrentChangeY();

                    float currentImageHeight = getCurrentImageHeight();
                    float currentImageWidth = getCurrentImageWidth();

                    int maxY, minY, maxX, minX;
                    // Allowed translation range: an image larger than the view may move until its
                    // far edge meets the view edge, and a smaller image may move anywhere that
                    // keeps it fully inside. Example: a 2000 px wide image in a 1000 px view gives
                    // minX -1000 and maxX 0; a 600 px image gives minX 0 and maxX 400.
                    if(currentImageHeight > mDisplayHeight)
                    {
                        minY = (int) (0 - (currentImageHeight - mDisplayHeight));
                        maxY = 0;
                    }
                    else
                    {
                        maxY = (int) (mDisplayHeight - currentImageHeight);
                        minY = 0;
                    }
                    if(currentImageWidth > mDisplayWidth)
                    {
                        minX = (int) (0 - (currentImageWidth - mDisplayWidth));
                        maxX = 0;
                    }
                    else
                    {
                        maxX = (int) (mDisplayWidth - currentImageWidth);
                        minX = 0;
                    }

                    if(maxY < 0)
                    {
                        maxY = 0;
                    }
                    if(maxX < 0)
                    {
                        maxX = 0;
                    }
                    // Inside the range: accept the move, keep this point as the base for the next
                    // delta and let onDraw apply the offset.
                    if(!(newValX < minX || newValY < minY || newValX > maxX || newValY > maxY))
                    {
                        mPreviousTouchX = (int) e.getX();
                        mPreviousTouchY = (int) e.getY();
                        mMove = true;
                        break;
                    }

                    if(newValY < minY)
                    {
                        // Past the top limit. If moving up while the image is at or inside the
                        // limit, the offset is cut to exactly reach it. Example: currTop -990,
                        // minY -1000 and a pending -20 become a pending -10, and mPreviousTouchY
                        // grows by 10. If moving down the offset stands. Otherwise the latest Y
                        // increment is popped, and the X one too when vertical motion dominates.
                        if(getCurrentChangeY() <= 0 && currTop >= minY)
                        {
                            overwriteTouchY(minY - currTop);
                            mPreviousTouchY -= getCurrentChangeY();
                            mPreviousTouchX = (int) e.getX();
                        }
                        else if(getCurrentChangeY() > 0)
                        {
                            mPreviousTouchY = (int) e.getY();
                            mPreviousTouchX = (int) e.getX();
                        }
                        else
                        {
                            mPreviousTouchY = (int) e.getY();
                            mPreviousTouchX = (int) e.getX();
                            if(Math.abs(getCurrentChangeY()) > Math.abs(getCurrentChangeX()))
                            {
                                removeTouchX();
                            }
                            removeTouchY();
                        }
                    }

                    if(newValX < minX)
                    {
                        // Past the left limit, handled like the top limit on the X axis; in the
                        // last case the latest X increment is popped, and the Y one too when
                        // horizontal motion dominates.
                        if(getCurrentChangeX() <= 0 && currLeft >= minX)
                        {
                            overwriteTouchX(minX - currLeft);
                            mPreviousTouchX -= getCurrentChangeX();
                            mPreviousTouchY = (int) e.getY();
                        }
                        else if(getCurrentChangeX() > 0)
                        {
                            mPreviousTouchX = (int) e.getX();
                            mPreviousTouchY = (int) e.getY();
                        }
                        else
                        {
                            mPreviousTouchX = (int) e.getX();
                            mPreviousTouchY = (int) e.getY();
                            if(Math.abs(getCurrentChangeX()) > Math.abs(getCurrentChangeY()))
                            {
                                removeTouchY();
                            }
                            removeTouchX();
                        }
                    }

                    if(newValY > maxY)
                    {
                        // Past the bottom limit: the offset is cut to reach maxY when moving down
                        // from at or inside the limit, kept when moving up, and otherwise the
                        // latest Y increment is popped, with X too when vertical motion dominates.
                        if(getCurrentChangeY() >= 0 && currTop <= maxY)
                        {
                            overwriteTouchY(maxY - currTop);
                            mPreviousTouchY -= getCurrentChangeY();
                            mPreviousTouchX = (int) e.getX();
                        }
                        else if(getCurrentChangeY() < 0)
                        {
                            mPreviousTouchY = (int) e.getY();
                            mPreviousTouchX = (int) e.getX();
                        }
                        else
                        {
                            mPreviousTouchY = (int) e.getY();
                            mPreviousTouchX = (int) e.getX();
                            if(Math.abs(getCurrentChangeY()) > Math.abs(getCurrentChangeX()))
                            {
                                removeTouchX();
                            }
                            removeTouchY();
                        }
                    }
                    if(newValX > maxX)
                    {
                        // Past the right limit: the offset is cut to reach maxX when moving right
                        // from at or inside the limit, kept when moving left, and otherwise the
                        // latest Y increment is popped, with X too when horizontal motion
                        // dominates.
                        if(getCurrentChangeX() >= 0 && currLeft <= maxX)
                        {
                            overwriteTouchX(maxX - currLeft);
                            mPreviousTouchX -= getCurrentChangeX();
                            mPreviousTouchY = (int) e.getY();
                        }
                        else if(getCurrentChangeX() < 0)
                        {
                            mPreviousTouchX = (int) e.getX();
                            mPreviousTouchY = (int) e.getY();
                        }
                        else
                        {
                            mPreviousTouchX = (int) e.getX();
                            mPreviousTouchY = (int) e.getY();
                            if(Math.abs(getCurrentChangeX()) > Math.abs(getCurrentChangeY()))
                            {
                                removeTouchX();
                            }
                            removeTouchY();
                        }
                    }
                    // Only a nonzero remaining offset marks the image as moved.
                    mMove = getCurrentChangeX() != 0 || getCurrentChangeY() != 0;
                }
                break;
            default:
        }
        // With two or more pointers the scale detector sees the event, and the pinch center
        // becomes the midpoint of the first two pointers, which onDraw scales around.
        if(e.getPointerCount() > 1)
        {
            if(mDetector != null)
            {
                mDetector.onTouchEvent(e);
            }
            mPinchCenterX = (e.getX(0) + e.getX(1)) / 2;
            mPinchCenterY = (e.getY(0) + e.getY(1)) / 2;
        }
        // Redraws when a tap may have hidden an earlier balloon, or when a drag left an offset to
        // apply.
        if(((oldClickedPOI != null) && e.getAction() == MotionEvent.ACTION_DOWN) || ((mMode == Mode.DRAG && mMove && (getCurrentChangeX() != 0 || getCurrentChangeY() != 0))))
        {
            invalidate();
        }
        return true;
    }

    private void clearTouchY()
    {
        mTouchChangesY.clear();
    }

    private void clearTouchX()
    {
        mTouchChangesX.clear();
    }

    /**
     * Replaces the pending offset with one absolute value instead of adding to it.
     */
    private void overwriteTouchX(int value)
    {
        clearTouchX();
        addTouchX(value);
    }

    private void overwriteTouchY(int value)
    {
        clearTouchY();
        addTouchY(value);
    }

    /**
     * An empty stack means no pending offset and reads as 0.
     */
    private int getCurrentChangeY()
    {
        try
        {
            return mTouchChangesY.peek();
        }
        catch(EmptyStackException ex)
        {
            return 0;
        }
    }

    private int getCurrentChangeX()
    {
        try
        {
            return mTouchChangesX.peek();
        }
        catch(EmptyStackException ex)
        {
            return 0;
        }
    }

    /**
     * Pushes the new running total rather than the raw delta. Example: with top 12 and val -5 it
     * pushes 7; on an empty stack it pushes val itself.
     */
    private void addTouchY(int val)
    {
        try
        {
            int tempVal = mTouchChangesY.peek() + val;
            mTouchChangesY.push(tempVal);
        }
        catch(EmptyStackException ex)
        {
            mTouchChangesY.push(val);
        }
    }

    private void addTouchX(int val)
    {
        try
        {
            int tempVal = mTouchChangesX.peek() + val;
            mTouchChangesX.push(tempVal);
        }
        catch(EmptyStackException ex)
        {
            mTouchChangesX.push(val);
        }
    }

    /**
     * Popping an empty stack is ignored.
     */
    private void removeTouchY()
    {
        try
        {
            mTouchChangesY.pop();
        }
        catch(EmptyStackException ex)
        {
//            no-op
        }
    }

    private void removeTouchX()
    {
        try
        {
            mTouchChangesX.pop();
        }
        catch(EmptyStackException ex)
        {
//            no-op
        }
    }

    /**
     * Treated as the zoom for both axes; every scale applied in this view uses equal X and Y
     * factors.
     */
    private float getZoomScale()
    {
        float result;
        float[] values = new float[9];
        getImageMatrix().getValues(values);

        result = values[Matrix.MSCALE_X];
        return result;
    }

    /**
     * Top and left come from the matrix translation, which is where the image's top-left corner
     * sits in view coordinates.
     */
    private float getImageTop()
    {
        float result;
        float[] values = new float[9];
        getImageMatrix().getValues(values);

        result = values[Matrix.MTRANS_Y];
        return result;
    }

    private float getImageLeft()
    {
        float result;
        float[] values = new float[9];
        getImageMatrix().getValues(values);

        result = values[Matrix.MTRANS_X];
        return result;
    }

    /**
     * Checks each pin of the active category against the touch point and selects the one hit; a
     * point equal to the current selection is deselected instead, and later hits replace earlier
     * ones.
     */
    private void fireOnClickListener(MotionEvent e)
    {
        // With no active category, or none of its points on this level, the lookup is null and
        // nothing is hit.
        List<PointOfInterest> pois = mCurrentPOIs.get(mActivePOICategory);
        if((pois != null))
        {
            for(PointOfInterest poi : pois)
            {
                Rect rect = getCurrentRect(poi);
                if(rect != null)
                {
                    if(rect.contains((int) e.getX(), (int) e.getY()))
                    {
                        if(poi.equals(mClickedPOI))
                        {
                            mClickedPOI = null;
                        }
                        else
                        {
                            mClickedPOI = poi;
                        }
                        invalidate();
                    }
                }
            }
        }
    }

    /**
     * Pin rectangle in view coordinates, anchored so the point sits at the pin's bottom center.
     * Until a pin bitmap has been decoded the size is 0, the rectangle is empty, and it contains
     * no touch.
     */
    private Rect getCurrentRect(PointOfInterest poi)
    {
        int left = convertXToCanvasCoords(poi.x);
        int top = convertYToCanvasCoords(poi.y);
        return new Rect(left, top, left + mPinWidth, top + mPinHeight);
    }

    /**
     * Displayed size is the base size times the matrix scale.
     */
    private float getCurrentImageWidth()
    {
        return mBaseImageWidth * getZoomScale();
    }

    private float getCurrentImageHeight()
    {
        return mBaseImageHeight * getZoomScale();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas)
    {
        // Before setVenueMap supplies a bitmap, the image view draws normally with no pins or
        // balloon.
        if(!isImageLoaded())
        {
            super.onDraw(canvas);
            return;
        }
        // Drawing also consumes the pending gesture work: the matrix is copied, scaled and
        // translated, then set back, so each scale and offset is applied once.
        Matrix venueMapImageMatrix = new Matrix(getImageMatrix());
        float[] temp = new float[9];
        venueMapImageMatrix.getValues(temp);
        float changeX = getCurrentChangeX();
        float changeY = getCurrentChangeY();
        // In ZOOM mode this scales by the pending factor around the pinch center, then resets the
        // factor to 1 so later draws do not scale again, drops drag offsets, and marks the
        // previous touch point unknown.
        if(mMode == Mode.ZOOM)
        {
            venueMapImageMatrix.postScale(mScaleBy, mScaleBy, mPinchCenterX, mPinchCenterY);
            venueMapImageMatrix.getValues(temp);
            clearTouchX();
            clearTouchY();
            mPreviousTouchX = DUMMY;
            mPreviousTouchY = DUMMY;
            mScaleBy = 1f;
        }
        // Uses changeX and changeY read before the zoom branch cleared the stacks, so a centering
        // offset queued with a fit is applied right after that fit's scale in the same frame.
        if(mMove && (changeX != 0 || changeY != 0))
        {
            venueMapImageMatrix.postTranslate(changeX, changeY);

            clearTouchX();
            clearTouchY();
        }
        // Reset so a later draw does not reapply this movement.
        mMove = false;
        setImageMatrix(venueMapImageMatrix);

        super.onDraw(canvas);
        // Pins are drawn after the map so they sit on top of it; sub-categories with no pin bitmap
        // draw nothing.
        for(VenuePOIList poiList : mCurrentPOIList.values())
        {
            for(PointOfInterest poi : poiList.getPOIs())
            {
                if(poiList.getPOIPin() != null)
                {
                    canvas.drawBitmap(poiList.getPOIPin(), convertXToCanvasCoords(poi.x), convertYToCanvasCoords(poi.y), null);
                }
            }
        }
        //Draw on the canvas directly so that the balloon is the topmost drawn layer.
        if(mClickedPOI != null)
        {
            // A selection from a category that is no longer active shows no balloon.
            if(mActivePOICategory == null || mActivePOICategory != mClickedPOI.categoryCode.key)
            {
                return;
            }
            // The name uses 14 and the description 10 density-scaled text; a null or empty string
            // adds no line.
            mText = new ArrayList<>();
            createStaticLayout(LocalizedStringUtil.getString(mClickedPOI.name), TextType.NAME, mText);
            if(mClickedPOI.description != null)
            {
                createStaticLayout(LocalizedStringUtil.getString(mClickedPOI.description), TextType.DESCRIPTION, mText);
            }

            Rect rect = getCurrentRect(mClickedPOI);

            // The balloon goes above the pin, horizontally centered on it, and its bottom lands
            // exactly on the pin's top edge. Example: pin top 500, text height 60, padding 15 and
            // arrow 30 put the text at y 395 and the balloon from 380 to 500.
            Vertical balloonLocation = calculateBalloonSpacing(rect);
            Horizontal balloonHorizontalLocation = calculateBalloonAlignment(rect, getTotalTextWidth(mText));

            Point txtPoint = calculateTextPosition(rect, balloonLocation, balloonHorizontalLocation, getTotalTextWidth(mText));

            Rect r = calculateBalloonPosition(txtPoint, balloonLocation, getTotalTextWidth(mText));
            //Don't create the balloon if it is entirely off screen.
            if(balloonIsOffScreen(r))
            {
                return;
            }
            // The balloon is drawn first and then the text, so the lines sit on the nine-patch.
            canvas.save();
            mBalloon.setBounds(r);
            mBalloon.draw(canvas);

            canvas.save();
            canvas.translate(txtPoint.x, txtPoint.y);
            // Each line is shifted left by half its own width so lines of different widths share
            // the balloon's center column, then the origin moves down by the line's height for the
            // next one.
            for(StaticLayout sl : mText)
            {
                int width = sl.getWidth() / 2;
                canvas.translate(-1 * width, 0);
                sl.draw(canvas);
                canvas.translate(0, sl.getHeight());
                canvas.translate(width, 0);
            }
            canvas.restore();
        }
    }

    /**
     * Queues an X offset that moves the image center to the view center and reports whether any
     * movement is needed. Example: a view 1000 wide with the image center at 700 queues -200.
     */
    private boolean centerX()
    {
        int distanceToCenter = (int) ((int) (mDisplayWidth / 2) - getCurrentImageCenterX());
        overwriteTouchX(distanceToCenter);
        return getCurrentChangeX() != 0;
    }

    private boolean centerY()
    {
        int distanceToCenter = (int) ((int) (mDisplayHeight / 2) - getCurrentImageCenterY());
        overwriteTouchY(distanceToCenter);
        return getCurrentChangeY() != 0;
    }

    /**
     * The balloon counts as off screen only when it lies wholly beyond one view edge.
     */
    private boolean balloonIsOffScreen(Rect balloon)
    {
        return balloon.right <= 0 || balloon.left >= mDisplayWidth || balloon.bottom <= 0 || balloon.top >= mDisplayHeight;
    }

    private Horizontal calculateBalloonAlignment(Rect poi, int totalTextWidth)
    {
        return Horizontal.CENTER;
    }

    /**
     * Returns the widest line, not the sum, since the lines are stacked vertically.
     */
    private int getTotalTextWidth(Collection<StaticLayout> text)
    {
        int totalWidth = 0;
        for(StaticLayout sl : text)
        {
            if(sl.getWidth() > totalWidth)
            {
                totalWidth = sl.getWidth();
            }
        }
        return totalWidth;
    }

    private Vertical calculateBalloonSpacing(Rect poi)
    {
        return Vertical.TOP;
    }

    /**
     * Sums line heights from mText, so it reflects the layouts built in the current draw.
     */
    private int getTotalTextHeight()
    {
        int totalHeight = 0;
        for(StaticLayout sl : mText)
        {
            totalHeight += sl.getHeight();
        }
        return totalHeight;
    }

    /**
     * Balloon rectangle around the text block: padding on both sides of the widest line, padding
     * above and below, and the arrow's height added on the side facing the pin.
     */
    private Rect calculateBalloonPosition(Point location, Vertical verticalAlignment, int totalWidth)
    {
        int left = location.x - (BALLOON_PADDING) - (totalWidth / 2);
        int right = location.x + (BALLOON_PADDING) + (totalWidth / 2);
        int top, bottom;
        if(verticalAlignment == Vertical.BOTTOM)
        {
            top = (location.y - (BALLOON_PADDING) - mArrowHeight);
            bottom = (location.y + getTotalTextHeight() + (BALLOON_PADDING));
        }
        else
        {
            top = (location.y - (BALLOON_PADDING));
            bottom = (location.y + getTotalTextHeight() + (BALLOON_PADDING) + mArrowHeight);
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Adds one centered layout for a non-empty string to the given collection and returns that
     * collection. Width is the measured text plus padding when under MAX_WIDTH pixels, else
     * MAX_WIDTH, at which the text wraps. Example: a 120 px string gets 135 px; a 400 px string
     * gets 300 px and wraps.
     */
    private Collection<StaticLayout> createStaticLayout(String curString, TextType textType, Collection<StaticLayout> mText)
    {
        if(curString != null && curString.length() > 0)
        {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setSubpixelText(true);
            textPaint.setColor(Color.WHITE);

            switch(textType)
            {
                case NAME:
                    textPaint.setTextSize(14 * mDensity);
                    break;
                case DESCRIPTION:
                    textPaint.setTextSize(10 * mDensity);
                    break;
                default:
            }

            int desiredWidth = (int) textPaint.measureText(curString);

            if(desiredWidth < MAX_WIDTH)
            {
                desiredWidth += (BALLOON_PADDING);
            }
            else
            {
                desiredWidth = MAX_WIDTH;
            }
            StaticLayout sl = new StaticLayout(curString, textPaint, desiredWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
            mText.add(sl);
        }

        return mText;
    }

    /**
     * Returns the anchor for the text block: x is the center column of the lines and y is the top
     * of the first line.
     */
    private Point calculateTextPosition(Rect poiRect, Vertical spacingBehavior, Horizontal horizontalAlignment, int totalWidth)
    {
        Point location = new Point();
        int xMid = poiRect.centerX();
        if(spacingBehavior == Vertical.TOP)
        {
            // Puts the whole text block plus padding and the arrow above the pin's top edge.
            location.y = poiRect.top - getTotalTextHeight() - (BALLOON_PADDING) - mArrowHeight;
        }
        else
        {
            location.y = poiRect.bottom + (BALLOON_PADDING) + mArrowHeight;
        }
        int right = xMid + (totalWidth / 2);
        int left = xMid - (totalWidth / 2);
        location.x = left;
        if(horizontalAlignment == Horizontal.LEFT)
        {
            int compLeft = convertXToCanvasCoords(getRightScreenFromCenterPoint()) + (BALLOON_PADDING);
            if(compLeft <= right && right < compLeft + BALLOON_PADDING + (Math.abs(right - left) / 2))
            {
                location.x = compLeft - (totalWidth / 2) - (BALLOON_PADDING);
            }
        }
        else if(horizontalAlignment == Horizontal.RIGHT)
        {
            int compRight = convertXToCanvasCoords(getLeftScreenFromCenterPoint()) + (BALLOON_PADDING);
            if(left <= compRight && left > compRight - (BALLOON_PADDING) - Math.abs(right - left) / 2)
            {
                location.x = compRight + (totalWidth / 2) + (BALLOON_PADDING);
            }
        }
        else
        {
            // Centered text sits on the pin's horizontal center.
            location.x = poiRect.centerX();
        }
        return location;
    }

    /**
     * Maps a sub-category to its pin drawable and decodes it; null or unmapped sub-categories get
     * no pin. The first decoded pin fixes mPinWidth and mPinHeight, which every pin's hit
     * rectangle and anchor then use.
     */
    private Bitmap getPinForPOISubCategory(PoiSubCategoryTypeCode poiSubCategory)
    {
        if(poiSubCategory == null)
        {
            return null;
        }
        int id = 0;
        switch(poiSubCategory)
        {
            case ATM:
                id = R.drawable.venue_map_atm_pin;
                break;
            case CONCESSION:
                id = R.drawable.venue_map_concessions_pin;
                break;
            case ELEVATOR:
                id = R.drawable.venue_map_elevator_pin;
                break;
            case ESCALATOR:
                id = R.drawable.venue_map_escalator_pin;
                break;
            case FAMILY_RESTROOM:
                id = R.drawable.venue_map_family_restroom_pin;
                break;
            case FIRST_AID:
                id = R.drawable.venue_map_first_aid_pin;
                break;
            case FOOD:
                id = R.drawable.venue_map_dining_pin;
                break;
            case HANDICAP:
                id = R.drawable.venue_map_handicap_pin;
                break;
            case INFO:
                id = R.drawable.venue_map_information_pin;
                break;
            case LIQUOR:
                id = R.drawable.venue_map_liquor_pin;
                break;
            case MENS_RESTROOM:
                id = R.drawable.venue_map_mens_restroom_pin;
                break;
            case SECURITY:
                id = R.drawable.venue_map_security_pin;
                break;
            case SHOPPING:
                id = R.drawable.venue_map_shopping_pin;
                break;
            case STAIRS:
                id = R.drawable.venue_map_stairs_pin;
                break;
            case WOMENS_RESTROOM:
                id = R.drawable.venue_map_womens_restroom_pin;
                break;
            default:
                break;
        }
        if(id != 0)
        {
            Bitmap poiPin = BitmapFactory.decodeResource(getResources(), id);
            if(mPinHeight == 0)
            {
                mPinHeight = poiPin.getHeight();
            }
            if(mPinWidth == 0)
            {
                mPinWidth = poiPin.getWidth();
            }
            return poiPin;
        }
        return null;
    }

    /**
     * Maps a POI x from data coordinates to view pixels through the POI scale, the zoom and the
     * translation, minus half a pin so the pin is centered on the point. Example: zoom 2, POI
     * scale 0.5, x 100, image left -30 and pin width 40 give 100 - 30 - 20 = 50.
     */
    private int convertXToCanvasCoords(int poiX)
    {
        return (int) (getZoomScale() * mPOIScaleX * poiX + getImageLeft()) - mPinWidth / 2;
    }

    /**
     * Same mapping for y, minus a full pin height so the pin's bottom rests on the point.
     */
    private int convertYToCanvasCoords(int poiY)
    {
        return (int) (getZoomScale() * mPOScaleY * poiY + getImageTop()) - mPinHeight;
    }

    /**
     * Centers on first layout only once a real size is known.
     */
    private void initPoints()
    {
        if(mDisplayWidth <= 0 || mDisplayHeight <= 0)
        {
            return;
        }
        centerImage();
    }

    private int getLeftScreenFromCenterPoint()
    {
        return (int) (getCurrentImageCenterX() - (mDisplayWidth / 2));
    }

    private int getRightScreenFromCenterPoint()
    {
        return (int) (getCurrentImageCenterX() + (mDisplayWidth / 2));
    }

    /**
     * The center in view coordinates is half the displayed size plus the matrix translation.
     */
    private float getCurrentImageCenterX()
    {
        return getImageCenterX() + getImageLeft();
    }

    /**
     * Half the displayed size, with the product truncated to whole pixels before halving. Example:
     * base width 1001 at zoom 1 gives 500.
     */
    private float getImageCenterX()
    {
        return (int) (mBaseImageWidth * getZoomScale()) / 2;
    }

    private float getCurrentImageCenterY()
    {
        return getImageCenterY() + getImageTop();
    }

    private float getImageCenterY()
    {
        return (int) (mBaseImageHeight * getZoomScale()) / 2;
    }

    /**
     * Rebuilds the category grouping from a level's points, and a null list leaves it empty. Each
     * category seen for the first time is also added to mPOICategories.
     */
    private void setCurrentPOIs(List<PointOfInterest> pois)
    {
        mCurrentPOIs.clear();
        if(pois == null)
        {
            invalidate();
            return;
        }
        for(PointOfInterest poi : pois)
        {
            PoiCategoryTypeCode categoryCode = poi.categoryCode.key;
            List<PointOfInterest> categoryPois = mCurrentPOIs.get(categoryCode);
            if(categoryPois == null)
            {
                categoryPois = new ArrayList<>();
                mCurrentPOIs.put(categoryCode, categoryPois);
                addPOICategory(categoryCode);
            }
            categoryPois.add(poi);
        }
        invalidate();
    }

    /**
     * Points of one sub-category together with the single pin bitmap drawn for each of them.
     */
    private class VenuePOIList
    {
        private Bitmap poiPin;
        private List<PointOfInterest> pois;

        public Bitmap getPOIPin()
        {
            return poiPin;
        }

        public void setPOIPin(Bitmap poiPin)
        {
            this.poiPin = poiPin;
        }

        public List<PointOfInterest> getPOIs()
        {
            return pois;
        }

        public void setPOIs(List<PointOfInterest> pois)
        {
            this.pois = pois;
        }
    }

    private void addPOICategory(PoiCategoryTypeCode newCategory)
    {
        mPOICategories.add(newCategory);
    }

    /**
     * Only triggers a redraw.
     */
    public void initializeData() throws JSONException
    {
        invalidate();
    }

    /**
     * Notifies the listener even when the category is unchanged, then rebuilds the pin groups for
     * it; a null category, or one absent from this level, leaves no pins. postInvalidate lets this
     * be called off the UI thread.
     */
    public void setActiveCategory(PoiCategoryTypeCode category)
    {
        mActivePOICategory = category;
        if(mCategoryListener != null)
        {
            mCategoryListener.onActiveCategoryChanged(mActivePOICategory);
        }

        mCurrentPOIList.clear();
        if(category != null)
        {
            List<PointOfInterest> curPOIs = mCurrentPOIs.get(category);
            if(curPOIs != null)
            {
                for(PointOfInterest poi : curPOIs)
                {
                    // Each sub-category decodes its pin once, on its first point.
                    if(mCurrentPOIList.containsKey(poi.subCategoryCode.key))
                    {
                        mCurrentPOIList.get(poi.subCategoryCode.key).getPOIs().add(poi);
                    }
                    else
                    {
                        VenuePOIList tempPOIList = new VenuePOIList();
                        tempPOIList.setPOIs(new ArrayList<PointOfInterest>());
                        tempPOIList.getPOIs().add(poi);
                        tempPOIList.setPOIPin(getPinForPOISubCategory(poi.subCategoryCode.key));
                        mCurrentPOIList.put(poi.subCategoryCode.key, tempPOIList);
                    }
                }
            }
        }
        postInvalidate();
    }

    /**
     * Null is ignored. Otherwise saved per-level views are dropped and the first level is shown
     * without firing the level listener; the list is expected to hold at least one level.
     */
    public void setVenueMaps(List<VenueMap> venueMaps)
    {
        if(venueMaps != null)
        {
            this.mMaps = venueMaps;
            matrices.clear();
            minScales.clear();
            setCurrentMap(0, true);
        }
    }

    /**
     * Returns the live set, which changes on the next level switch.
     */
    public TreeSet<PoiCategoryTypeCode> getCurrentCategories()
    {
        return mPOICategories;
    }

    /**
     * Null when the category has no points on this level; otherwise the live list.
     */
    public Collection<PointOfInterest> getPoIsByCategory(PoiCategoryTypeCode act)
    {
        return mCurrentPOIs.get(act);
    }

    public void setCurrentMap(int index)
    {
        setCurrentMap(index, false);
    }

    /**
     * fromSetter suppresses the level listener for the initial level chosen by setVenueMaps.
     * Leaving a level whose image is loaded saves a copy of its matrix and its lower zoom limit
     * under its index. The image is then marked unloaded, so only plain image drawing happens
     * until setVenueMap supplies the new bitmap.
     */
    private void setCurrentMap(int index, boolean fromSetter)
    {
        if(mCurrentMap != null && index != mMaps.indexOf(mCurrentMap))
        {
            if(mImageLoaded)
            {
                int mapIndex = mMaps.indexOf(mCurrentMap);
                Matrix tempMat = new Matrix(getImageMatrix());
                matrices.put(mapIndex, tempMat);
                minScales.put(mapIndex, mMinZoom);
            }
        }
        mImageLoaded = false;
        final VenueMap newVenueMap = mMaps.get(index);
        // Sends an analytics view event with the level's localized name on each level selection.
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_view_map, ElrenoGACategory.VENUE, LocalizedStringUtil.getString(newVenueMap.name));

        if(newVenueMap != null)
        {
            mPOICategories.clear();
            // Resets the gesture state so pending offsets from the old level are not applied to
            // the new one.
            mMode = Mode.NONE;
            clearTouchX();
            clearTouchY();
            mCurrentMap = newVenueMap;
            setCurrentPOIs(newVenueMap.pointOfInterests);
            if(!fromSetter && mLevelListener != null)
            {
                mLevelListener.onLevelChanged(mCurrentMap);
            }
            postInvalidate();
        }
    }

    /**
     * onDraw then skips pins and balloon until a new bitmap is set.
     */
    public void clearBitmap()
    {
        mImageLoaded = false;
        super.setImageBitmap(null);
    }

    /**
     * The callable runs at the start of every touch event the view receives.
     */
    public void addSingleTouchListener(Callable<Void> callable)
    {
        this.mCallback = callable;
    }

    public void removeSingleTouchListener()
    {
        mCallback = null;
    }

    public VenueMap getCurrentMap()
    {
        return mCurrentMap;
    }

    /**
     * Runs until the view first has a nonzero size, then records it, fits and centers the image
     * and unregisters, so later size changes are not picked up.
     */
    @Override
    public void onGlobalLayout()
    {
        if(getHeight() > 0 && getWidth() > 0)
        {
            mDisplayHeight = getHeight();
            mDisplayWidth = getWidth();
            initPoints();
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Turns pinch steps into the pending factor mScaleBy, clamped so the zoom after onDraw applies
     * it stays between mMinZoom and mMaxZoom. Example: zoom 1, limits 0.5 to 1.5 and a step factor
     * of 2 give an expected 2, so mScaleBy becomes 1.5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        private float expectedZoom;

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Multiplies rather than assigns, since several scale steps can arrive before onDraw
            // applies and resets the factor.
            mScaleBy *= detector.getScaleFactor();
            expectedZoom = mScaleBy * getZoomScale();
            if(expectedZoom > mMaxZoom)
            {
                mScaleBy = mMaxZoom / getZoomScale();
            }
            else if(expectedZoom < mMinZoom)
            {
                mScaleBy = mMinZoom / getZoomScale();
            }
            invalidate();
            return true;
        }
    }
}
