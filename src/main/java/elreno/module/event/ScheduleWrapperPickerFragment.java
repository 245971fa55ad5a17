/*
 * Hosts the schedule list and, when favorites are enabled, a second favorites list in the same
 * container, switched by a spinner. Both child fragments are added in onCreateView. The favorites
 * one starts hidden, and picking spinner item 0 or another item swaps which one is shown and flips
 * their user-visible hints. The activity's calls for calendar permission, skipping a reload and
 * updating a favorite are each sent to the visible child, checking the main list first. The picker
 * adapter marks the selected dropdown row with the call-to-action color.
 */
package elreno.module.event;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;

/**
 * Shows the event schedule and, when favorites are enabled, a picker to switch to the
 * favorite events schedule.
 */
public class ScheduleWrapperPickerFragment extends BaseModuleFragment {

    /**
     * Argument keys use the metadata types' toString values rather than the activity's deep-link
     * names; only newInstance and parseArguments need to agree on them.
     */
    private static final String ORG_ID_KEY = DescriptorMetadataType.ORG_ID.toString();
    private static final String FAVORITES_KEY = DescriptorMetadataType.FAVORITES_ENABLED.toString();
    private static final String NORMAL_SCHEDULE_FRAGMENT_TAG = "ScheduleFrag";
    private static final String FAV_SCHEDULE_FRAGMENT_TAG = "FavesFrag";
    /**
     * Result-intent extra the activity reads to tell this fragment to skip the next reload.
     */
    public static final String KEY_SKIP_LOAD = "skipNextLoad";

    private String mOrgId;
    private boolean mFavoritesEnabled;

    private NewEventScheduleFragment mEventsFragment;
    private NewEventScheduleFragment mFavoritesFragment;

    /**
     * Creates a new instance of the fragment using the given orgId
     * @param orgId
     * @param favoritesEnabled
     * @return
     */
    public static ScheduleWrapperPickerFragment newInstance(String orgId, boolean favoritesEnabled) {
        ScheduleWrapperPickerFragment fragment = new ScheduleWrapperPickerFragment();

        // Values go through the arguments Bundle, so they survive the framework recreating the
        // fragment.
        Bundle args = new Bundle();
        args.putString(ORG_ID_KEY, orgId);
        args.putBoolean(FAVORITES_KEY, favoritesEnabled);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);

        if (args != null && args.containsKey(ORG_ID_KEY)) {
            mOrgId = args.getString(ORG_ID_KEY);
            // As in the activity, the favorites flag is read only together with an org id.
            mFavoritesEnabled = args.getBoolean(FAVORITES_KEY);
        }
    }

    public void calendarPermissionAdded() {
        // Routes to the visible child; mFavoritesFragment is null when favorites are disabled,
        // hence its null check. If neither child is visible, the call is dropped.
        if (mEventsFragment.isVisible()) {
            mEventsFragment.calendarPermissionAdded();
        } else if (mFavoritesFragment != null && mFavoritesFragment.isVisible()) {
            mFavoritesFragment.calendarPermissionAdded();
        }
    }

    /**
     * Inflates the fragments
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.event_schedule_fragment, container, false);

        // add the main schedule fragment
        mEventsFragment = NewEventScheduleFragment.newInstance(mOrgId, mFavoritesEnabled);
        getChildFragmentManager().beginTransaction().replace(R.id.internalFragmentContainer,
                mEventsFragment, NORMAL_SCHEDULE_FRAGMENT_TAG).commit();

        if (mFavoritesEnabled) {
            // make the favorites picker visible
            v.findViewById(R.id.schedulePickerContainer).setVisibility(View.VISIBLE);

            Spinner schedulePicker = v.findViewById(R.id.schedulePicker);
            // add the favorites fragment
            mFavoritesFragment =
                    FavoriteEventsScheduleFragment.newInstance(mOrgId, mFavoritesEnabled);
            // Added rather than replaced, so both children stay in the container at once; hiding
            // it keeps the favorites list out of view until the picker selects it.
            getChildFragmentManager().beginTransaction()
                                     .add(R.id.internalFragmentContainer,
                                             mFavoritesFragment,
                                             FAV_SCHEDULE_FRAGMENT_TAG)
                                     .hide(mFavoritesFragment).commit();

            // build the picker with two options
            final ScheduleTypePickerAdapter adapter =
                    new ScheduleTypePickerAdapter(getActivity(), android.R.layout.simple_list_item_1, R.array.schedule_types);
            // set up the picker to switch fragments
            schedulePicker.setAdapter(adapter);
            schedulePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selection is stored first, so the dropdown highlights the right row the
                    // next time it opens.
                    adapter.setSelected(position);
                    if (position == 0) {
                        getChildFragmentManager().beginTransaction()
                                                 .hide(mFavoritesFragment)
                                                 .show(mEventsFragment)
                                                 .commit();
                        // User-visible hints are flipped along with show and hide, since hiding a
                        // fragment does not change its hint.
                        mEventsFragment.setUserVisibleHint(true);
                        mFavoritesFragment.setUserVisibleHint(false);
                    } else {
                        getChildFragmentManager().beginTransaction()
                                                 .hide(mEventsFragment)
                                                 .show(mFavoritesFragment)
                                                 .commit();
                        mEventsFragment.setUserVisibleHint(false);
                        mFavoritesFragment.setUserVisibleHint(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // nothing, ignore
                }
            });
        }

        return v;
    }

    /**
     * Uses the same visible-child routing as calendarPermissionAdded.
     */
    public void skipNextReload() {
        if (mEventsFragment.isVisible()) {
            mEventsFragment.skipNextReload();
        } else if (mFavoritesFragment != null && mFavoritesFragment.isVisible()) {
            mFavoritesFragment.skipNextReload();
        }
    }

    /**
     * Uses the same visible-child routing; the favorites child gets the update only when the main
     * list is not visible.
     */
    public void updateFavoritedForEvent(String eventId, boolean favorite) {
        if (mEventsFragment.isVisible()) {
            mEventsFragment.updateFavoritedForEvent(eventId, favorite);
        } else if (mFavoritesFragment != null && mFavoritesFragment.isVisible()) {
            mFavoritesFragment.updateFavoritedForEvent(eventId, favorite);
        }
    }

    private class ScheduleTypePickerAdapter extends ArrayAdapter<String> {

        /**
         * mDefaultTextColor starts as white and also marks "not yet recorded": the first selected
         * dropdown row saves its original color, so later unselected rows can be reset if their
         * recycled view was tinted.
         */
        private int mSelected, mDefaultTextColor = Color.WHITE;

        public ScheduleTypePickerAdapter(Context context, int resource, int array) {
            super(context, resource, context.getResources().getStringArray(array));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // always keep the main screen title white.
            TextView v = (TextView) super.getView(position, convertView, parent);
            // The closed spinner shows the current title in white and centered, with its compound
            // drawables removed.
            v.setTextColor(Color.WHITE);
            v.setGravity(Gravity.CENTER);
            v.setCompoundDrawables(null, null, null, null);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Calls the superclass getView, not the override above, so dropdown rows skip the
            // forced white styling.
            TextView v = (TextView) super.getView(position, convertView, parent);
            if (position == mSelected) {
                // Example: with black theme text, the first selected row saves black and takes the
                // accent color; a later unselected row reusing that view is reset to black. If the
                // theme color is itself white, it matches the marker, so unselected rows are left
                // unchanged.
                if (mDefaultTextColor == Color.WHITE) {
                    mDefaultTextColor = v.getCurrentTextColor();
                }
                v.setTextColor(ElrenoConfig.callToActionColor());
            } else if (mDefaultTextColor != Color.WHITE) {
                v.setTextColor(mDefaultTextColor);
            }

            return v;
        }

        public void setSelected(int selected) {
            mSelected = selected;
        }
    }
}
