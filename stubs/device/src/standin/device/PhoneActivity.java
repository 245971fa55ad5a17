/*
 * Stand-in for the phone: an activity's current focus is the focused view of its window, as on a phone (Robolectric's
 * activity shadow answers only a view a test has set).
 */
package standin.device;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class PhoneActivity extends ShadowActivity
{
  @RealObject
  private Activity activity;

  @Implementation
  @Override
  protected View getCurrentFocus()
  {
    return activity.getWindow() == null ? null : activity.getWindow().getCurrentFocus();
  }
}
