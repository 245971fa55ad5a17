/*
 * Uses reflection to check whether an SDK configuration class is on the classpath, and to start an
 * events activity loaded by name. Exceptions are caught and ignored, so both methods fail quietly.
 */
package elreno.util;

import android.content.Context;
import android.content.Intent;

public class TicketmasterUtil {

    /**
     * Returns true only when Class.forName loads the named class. Any exception leaves the result
     * false.
     */
    public static boolean hasTicketmasterSDK() {
        boolean result = false;
        try {
            Class tmConfigClass = Class.forName("com.dranotix.amgr.sdk.app.AmgrConfig");
            if (tmConfigClass != null) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Does nothing when the context is null or when the activity class cannot be loaded or
     * started.
     */
    public static void launchTicketmasterEvents(Context cxt) {
        if (cxt != null) {

            Class tmEventsActivityClass = null;
            try {
                tmEventsActivityClass = Class.forName("elreno.module.tm.TicketmasterEventsActivity");
                if (tmEventsActivityClass != null) {
                    Intent intent = new Intent(cxt, tmEventsActivityClass);
                    cxt.startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }
}
