/*
 * Maps a tab configuration type to the canonical class name of the fragment that renders that tab.
 * The brand page picks the multisport fragment when ElrenoProxy reports multisport mode, and the
 * base view-page fragment otherwise. The SeatGeek tab is resolved by reflection from a class name
 * string, and the method returns null when that class cannot be loaded.
 */
package elreno.util;

import com.melrera.elreno.fan360.config.TabConfigTypeCode;

import elreno.ElrenoProxy;
import elreno.module.BaseViewPageFragment;
import elreno.module.alerts.NotificationRecyclerFragment;
import elreno.module.event.EventDayFragment;
import elreno.module.event.MultisportBrandPageFragment;
import elreno.module.event.ScheduleWrapperPickerFragment;
import elreno.module.main.FullWebViewFragment;
import elreno.module.main.SeatgeekWebViewFragment;
import elreno.module.main.SplashViewFragment;
import elreno.module.profile.NewProfileFragment;
import elreno.module.venue.NewVenueInfoFragment;

public class TabUtil {

    /**
     * Each listed type picks one fragment class, and generic pages 1 and 2 share the base
     * view-page fragment. The result is the chosen class's canonical name.
     */
    public static String getFragmentForTabType(TabConfigTypeCode type) {
        Class c = null;

        switch (type) {
            case PROFILE:
                c = NewProfileFragment.class;
                break;
            case WEBVIEW:
                c = FullWebViewFragment.class;
                break;
            case NOTIFICATIONS:
                c = NotificationRecyclerFragment.class;
                break;
            case ELRENO_EVENT_DAY:
                c = EventDayFragment.class;
                break;
            case ELRENO_BRAND_PAGE:
                if (ElrenoProxy.getInstance().isMultisport()) {
                    c = MultisportBrandPageFragment.class;
                } else {
                    c = BaseViewPageFragment.class;
                }
                break;
            case SEATGEEK:
                try {
                    // The class is loaded by name rather than referenced directly, so a missing
                    // class gives a null result.
                    c = Class.forName(SEATGEEK_FRAGMENT_NAME);
                } catch (ClassNotFoundException e) {
                    return null;
                }
                break;
            case SCHEDULE:
                c = ScheduleWrapperPickerFragment.class;
                break;
            case VENUE_PAGE:
                c = NewVenueInfoFragment.class;
                break;
            case SEATGEEK_WEBVIEW:
                c = SeatgeekWebViewFragment.class;
                break;
            case SPLASH:
                c = SplashViewFragment.class;
                break;
            case GENERIC_PAGE_1:
            case GENERIC_PAGE_2:
                c = BaseViewPageFragment.class;
                break;
            default:
                break;
        }
        return c.getCanonicalName();
    }

    /**
     * Looked up through Class.forName for the SEATGEEK case.
     */
    private static final String SEATGEEK_FRAGMENT_NAME = "elreno.module.seatgeek.ElrenoSeatgeekFragmentWrapper";
}
