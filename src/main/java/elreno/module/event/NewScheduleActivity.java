/*
 * Hosts the event schedule screen. It reads an org id and a favorites flag from the launching
 * extras, then places a ScheduleWrapperPickerFragment built from them in the container. Calendar
 * permission results and results returned from other screens are forwarded to that fragment, which
 * routes them to whichever schedule list is visible. The fragment is created in onPostCreate, so
 * parseExtras must have filled the fields before then.
 */
package elreno.module.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.events.EventCalendarImpl;

import elreno.module.ElrenoActivity;
import elreno.util.PermissionsUtil;

public class NewScheduleActivity extends ElrenoActivity {

    /**
     * Extra keys are the metadata types' deep-link argument names; FAVORITES_KEY is also read from
     * result intents to carry a single event's favorite flag.
     */
    public static final String ORG_ID_KEY = DescriptorMetadataType.ORG_ID.getDeepLinkArgName();
    public static final String FAVORITES_KEY = DescriptorMetadataType.FAVORITES_ENABLED.getDeepLinkArgName();

    private String mOrgId;
    private boolean mFavoritesEnabled;

    private ScheduleWrapperPickerFragment mScheduleFragment;

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_schedule);
    }

    @Override
    public int getContentResourceID() {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null && extras.containsKey(ORG_ID_KEY)) {
            mOrgId = extras.getString(ORG_ID_KEY);
            // The favorites flag is read only when an org id is present; without ORG_ID_KEY the
            // fields stay null and false.
            mFavoritesEnabled = extras.getBoolean(FAVORITES_KEY);
        }
    }

    /**
     * Use this instead of {@link #onCreate(Bundle)} to build the schedule fragment,
     * so the args are checked first.
     *
     * @param savedInstanceState
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Each onPostCreate builds a fresh fragment and replaces whatever the container held,
        // including after the activity is recreated.
        mScheduleFragment = ScheduleWrapperPickerFragment.newInstance(mOrgId,
                                                                               mFavoritesEnabled);
        getSupportFragmentManager().beginTransaction()
                                     .replace(R.id.fragmentContainer, mScheduleFragment)
                                     .commit();
    }

    /**
     * Create the screen as normal
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.events_schedule_title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // calendar permission request
        if (requestCode == PermissionsUtil.CALENDAR_REQUEST_CODE) {
            // Only a passing permission check is forwarded to the fragment; other request codes go
            // to the superclass.
            if (EventCalendarImpl.checkCalendarPermissionsAndShowError(this, false)) {
                mScheduleFragment.calendarPermissionAdded();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. The two extras are checked independently, so
        // one result can both skip the next reload and update a favorite.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra(ScheduleWrapperPickerFragment.KEY_SKIP_LOAD)
                    && data.getBooleanExtra(ScheduleWrapperPickerFragment.KEY_SKIP_LOAD, false)) {
                // don't load again.
                mScheduleFragment.skipNextReload();
            }

            if (data != null && data.hasExtra(NewScheduleActivity.FAVORITES_KEY)) {
                // update favorite status
                boolean favorite = data.getBooleanExtra(NewScheduleActivity.FAVORITES_KEY, false);
                // The event id is read under the literal key "eventId"; if the result lacks it,
                // null is passed on.
                String eventId = data.getStringExtra("eventId");

                mScheduleFragment.updateFavoritedForEvent(eventId, favorite);
            }
        }
    }

}
