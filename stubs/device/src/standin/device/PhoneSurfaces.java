/*
 * Stand-in for the phone's display: a SurfaceView gets its surface while it is shown on the current screen (its
 * holder's callbacks hear it created and sized) and loses it when it is no longer shown, as the window manager does
 * (Robolectric's surface holder never tells its callbacks).
 */
package standin.device;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

final class PhoneSurfaces
{
  private static final Set<SurfaceView> live = new HashSet<>();

  private PhoneSurfaces()
  {
  }

  /** Gives the shown surface views of the screen their surfaces and takes them from the others; true when any changed. */
  static boolean update(Activity screen)
  {
    Set<SurfaceView> shown = new HashSet<>();
    if (screen != null)
    {
      collect(screen.getWindow().getDecorView(), shown);
    }
    boolean changed = false;
    for (SurfaceView view : new ArrayList<>(live))
    {
      if (!shown.contains(view))
      {
        live.remove(view);
        callbacks(view).forEach(callback -> callback.surfaceDestroyed(view.getHolder()));
        changed = true;
      }
    }
    for (SurfaceView view : shown)
    {
      if (live.add(view))
      {
        for (SurfaceHolder.Callback callback : callbacks(view))
        {
          callback.surfaceCreated(view.getHolder());
          callback.surfaceChanged(view.getHolder(), PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
        }
        changed = true;
      }
    }
    return changed;
  }

  private static ArrayList<SurfaceHolder.Callback> callbacks(SurfaceView view)
  {
    return new ArrayList<>(((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().getCallbacks());
  }

  private static void collect(View view, Set<SurfaceView> shown)
  {
    if (view instanceof SurfaceView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0)
    {
      shown.add((SurfaceView) view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
    {
      collect(((ViewGroup) view).getChildAt(i), shown);
    }
  }
}
