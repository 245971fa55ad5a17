/*
 * Hands a push device token to an SDK class found only by reflection. A missing class or method,
 * or any failure while invoking it, is printed and ignored.
 */
package elreno.util;

import android.content.Context;

import java.lang.reflect.Method;

public class AirServiceUtil {

    public static void addPushDeviceToken(Context context, String deviceToken) {
        /* The AirService SDK method is looked up and invoked by reflection */
        try {
            Class<?> clazz = Class.forName("com.airservice.airservicesdk.ASWebActivity");
            if (clazz != null) {
                Method m = clazz.getMethod("addPushDeviceToken", Context.class, String.class);
                if (m != null) {
                    // The null receiver means the target must be a static method.
                    m.invoke(null, context, deviceToken);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
