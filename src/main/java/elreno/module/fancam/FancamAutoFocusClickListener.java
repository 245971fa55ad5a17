/*
 * Handles a long press on the camera view by switching to auto focus, running autofocus with an
 * animated indicator, and asking the callback to take a picture once focus succeeds or the retries
 * run out. The long press also installs a temporary touch listener on the pressed view to follow
 * the rest of the gesture. Lifting the finger marks focus finished and performs a click. Dragging
 * outside an inset rectangle turns the gesture into a cancel, which stops autofocus, hides the
 * indicator and restores continuous-picture focus when the camera supports it. The autofocus
 * callback and the touch listener share focusFinished and mFailedFocuses.
 */
package elreno.module.fancam;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class FancamAutoFocusClickListener implements View.OnLongClickListener
{
    /**
     * The failure count must exceed this, so the sixth failed result in a row (count 6 > 5) is
     * treated as success and the picture is taken anyway.
     */
    private static final int ARBITRARY_AUTOFOCUS_LIMIT = 5;// Put an arbitrary limit on how many times we try to regain focus

    private final Camera mCamera;
    private final View mCameraFocusIndicator;
    private final TakePictureCallback mCallback;
    private int mFailedFocuses;
    /**
     * Set on success, on finger release or on cancel. While true, the next autofocus result counts
     * as success whatever the camera reports.
     */
    private boolean focusFinished;
    /**
     * Touch bounds built from the first touch event and then kept for the life of this listener,
     * including later long presses.
     */
    private Rect rect;

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            if(success || focusFinished)
            {
                mCameraFocusIndicator.animate()
                        .alpha(0.0f)
                        .start();

                focusFinished = true;

                if(mCallback != null)
                {
                    mCallback.takePicture();
                }
            }
            else
            {
                mFailedFocuses++;

                if(mFailedFocuses > ARBITRARY_AUTOFOCUS_LIMIT)
                {
                    // Re-enters this callback with success forced true, which hides the indicator
                    // and requests the picture.
                    autoFocusCallback.onAutoFocus(true, camera);
                }
                else
                {
                    mCameraFocusIndicator.setAlpha(1f);
                    final PropertyValuesHolder propertyValuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                    final PropertyValuesHolder propertyValuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                    ObjectAnimator.ofPropertyValuesHolder(mCameraFocusIndicator, propertyValuesHolderScaleX, propertyValuesHolderScaleY).start();
                    // Retries with this same callback; each retry replays the grow animation of
                    // the indicator.
                    mCamera.autoFocus(this);
                }
            }
        }
    };

    public FancamAutoFocusClickListener(Camera camera, View focusIndicator, TakePictureCallback callback)
    {
        mCamera = camera;
        mCameraFocusIndicator = focusIndicator;
        mCallback = callback;
    }

    private void beginAutoFocus()
    {
        // Resets the shared state so every long press starts with a fresh retry budget.
        focusFinished = false;
        mFailedFocuses = 0;
        mCameraFocusIndicator.setAlpha(1f);
        final PropertyValuesHolder propertyValuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        final PropertyValuesHolder propertyValuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(mCameraFocusIndicator, propertyValuesHolderScaleX, propertyValuesHolderScaleY).start();
        mCamera.autoFocus(autoFocusCallback);
    }

    @Override
    public boolean onLongClick(View v)
    {
        // This parameters object is captured by the touch listener below and reused when the
        // gesture is cancelled.
        final Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mCamera.setParameters(parameters);

        beginAutoFocus();

        v.setOnTouchListener((view, motionEvent) ->
        {

            // Inset by 30 px on left, right and bottom but not top. For example, a drawing rect of
            // (0,0,1080,1920) becomes (30,0,1050,1890).
            if(rect == null)
            {
                rect = new Rect();
                view.getDrawingRect(rect);
                rect.bottom -= (30);
                rect.left += (30);
                rect.right -= (30);
            }

            if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
            {
                if(!rect.contains((int) motionEvent.getX(), (int) motionEvent.getY()))
                {
                    // The rewritten event is sent back through the view, so it reaches this same
                    // listener and runs the ACTION_CANCEL branch.
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    view.dispatchTouchEvent(motionEvent);
                    return true;
                }
            }
            switch(motionEvent.getAction())
            {
                case MotionEvent.ACTION_UP:
                {
                    // If autofocus is still running, its next result is now treated as success and
                    // takes the picture.
                    focusFinished = true;
                    view.performClick();
                    view.setOnTouchListener(null);
                    return true;
                }

                case MotionEvent.ACTION_CANCEL:
                {
                    view.setOnTouchListener(null);

                    // Focus is stopped and the indicator hidden only if no result has finished it
                    // yet.
                    if(!focusFinished)
                    {
                        focusFinished = true;
                        mCamera.cancelAutoFocus();
                        mFailedFocuses = 0;
                        mCameraFocusIndicator.setAlpha(0f);
                    }

                    boolean continuousFocus = false;
                    // Only the parameters captured at the long press are checked; their focus mode
                    // is still auto until continuous-picture is applied here.
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    for(String focusMode : focusModes)
                    {
                        if(focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                        {
                            continuousFocus = true;
                            break;
                        }
                    }

                    if(continuousFocus)
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        mCamera.setParameters(parameters);
                    }
                    return true;
                }

                default:
                {
                    // Other actions, such as ACTION_DOWN, return false so the view's own touch
                    // handling still gets them.
                    return false;
                }
            }
        });

        return true;
    }

    public interface TakePictureCallback
    {
        void takePicture();
    }
}
