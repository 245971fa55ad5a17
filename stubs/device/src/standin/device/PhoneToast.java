/*
 * Stand-in for the phone: a text toast carries the platform's own text view, as it does on a phone for an app that
 * targets SDK 28 (Robolectric's toast shadow gives it none).
 */
package standin.device;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class PhoneToast extends ShadowToast
{
  @Implementation
  protected static Toast makeText(Context context, CharSequence text, int duration)
  {
    Toast toast = new Toast(context);
    toast.setDuration(duration);
    toast.setText(text);
    toast.setView(ToastPresenter.getTextToastView(context, text));
    return toast;
  }

  @Implementation
  protected static Toast makeText(Context context, int resId, int duration)
  {
    return makeText(context, context.getResources().getText(resId), duration);
  }
}
