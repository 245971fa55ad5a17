/*
 * Calls optional helper hooks by reflection, so the app runs whether or not the class named in
 * sgHelperName is present. Both methods load that class and invoke one of its no-argument static
 * methods, init or listenForLogout. A missing class is ignored silently, and any other failure is
 * logged at debug level.
 */
package elreno.util;

import android.util.Log;

import java.lang.reflect.Method;

public class SeatgeekUtil {
    private static final String sgHelperName = "elreno.module.seatgeek.ElrenoSeatgeekHelper";

    public static void initSeatGeek() {
        try {
            Class<?> sgHelper = Class.forName(sgHelperName);
            Method sgInit = sgHelper.getMethod("init");
            // A null receiver works only because the target method is static.
            sgInit.invoke(null);
        } catch (ClassNotFoundException e) {
            // do nothing if seatgeek not available
        } catch (Exception e) {
            Log.d(SeatgeekUtil.class.getSimpleName(), "SeatGeek unavailable");
        }
    }

    public static void addSeatgeekLogoutListener() {
        try {
            Class<?> sgHelper = Class.forName(sgHelperName);
            Method sgInit = sgHelper.getMethod("listenForLogout");
            sgInit.invoke(null);
        } catch (ClassNotFoundException e) {
            // do nothing if seatgeek not available
        } catch (Exception e) {
            Log.d(SeatgeekUtil.class.getSimpleName(), "SeatGeek unavailable");
        }
    }
}
