/*
 * Location manager that treats a location as expired when it is null or more than 15 seconds old,
 * calling init() after the base constructor.
 */
package elreno.manager;

import android.location.Location;

public class GoogleMapsLocalLocationManager extends LocalLocationManager {

    public GoogleMapsLocalLocationManager() {
        super();
        init();
    }

    @Override
    boolean isExpiredLocation(Location location) {
        if (location == null) {
            return true;
        }

        long DELTA_TIME_THRESHOLD = 15000L;
        long deltaTime = (System.currentTimeMillis() - location.getTime());

        return (deltaTime > DELTA_TIME_THRESHOLD);
    }
}
