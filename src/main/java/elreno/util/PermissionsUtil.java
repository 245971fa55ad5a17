/*
 * Requests one runtime permission at a time, first showing a rationale when the platform says one
 * is due. showPermissionsRequestMessage either shows an indefinite Snackbar whose OK action calls
 * requestPermissions, or calls it at once. requestPermissions goes through the fragment if one is
 * given, else through the activity. The request code constants let the result callback tell
 * requests apart.
 */
package elreno.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class PermissionsUtil {
    public static final int LOCATION_REQUEST_CODE = 1046;
    public static final int CAMERA_REQUEST_CODE = 1043;
    public static final int STORAGE_REQUEST_CODE = 1042;
    public static final int CALENDAR_REQUEST_CODE = 1045;
    public static final int IMAGE_PICKER_REQUEST_CODE = 1099;

    public static void showPermissionsRequestMessage(Activity activity, String permission, int message, int permissionsRequestCode){
        showPermissionsRequestMessage(null, activity, permission, message, permissionsRequestCode);
    }

    public static void showPermissionsRequestMessage(Fragment fragment, Activity activity, String permission, int message, int permissionsRequestCode){
        // The platform reports a rationale as due after an earlier denial where the user did not
        // choose to stop being asked.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ForegroundColorSpan whiteColorSpan = new ForegroundColorSpan(Color.WHITE);
            SpannableStringBuilder sb = new SpannableStringBuilder( activity.getString(message) );
            // The white span covers the whole message text.
            sb.setSpan(whiteColorSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            View.OnClickListener listener = view -> {
                requestPermissions(fragment, activity, permission, permissionsRequestCode);
            };
            // LENGTH_INDEFINITE keeps the message up until the user acts on it or it is dismissed.
            // The activity must already have its content view.
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), sb, Snackbar.LENGTH_INDEFINITE).setAction("OK", listener);
            snackbar.show();
        }else{
            requestPermissions(fragment, activity, permission, permissionsRequestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, Activity activity, String permission, int permissionsRequestCode) {
        // Requesting through the fragment delivers the result to the fragment's own
        // onRequestPermissionsResult instead of the activity's.
        if (fragment == null) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}
                    , permissionsRequestCode);
        } else {
            fragment.requestPermissions(new String[]{permission}, permissionsRequestCode);
        }
    }
}
