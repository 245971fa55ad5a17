/*
 * Shows the detail screen for one event and uses the view-descriptor config that
 * NewEventDetailFragment loads for the event id. The event id comes from the launch extras or from
 * the query of an authenticated deep link. Each response passed to onResponse replaces the hero
 * descriptor, and that descriptor drives the options menu: favorite toggle, share, and
 * add-to-calendar. One result intent is built up over the activity's life and always carries
 * skipNextLoad. After a favorite toggle it also carries the new favorite state and the event id.
 */
package elreno.module.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.EventDateWrapper;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigationType;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;
import com.melrera.elreno.fan360.events.EventCalendarImpl;
import com.melrera.elreno.fan360.events.EventFavorite;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.view.listener.ActionBarViewOverlayRecylerScrollListener;
import elreno.service.retrofit.RetrofitEventFavoriteService;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ActionBarHelper;
import elreno.util.LocalizedStringUtil;
import elreno.util.NewEventUtil;
import elreno.util.ElrenoNavigator;
import elreno.util.ViewDescriptorUtils;
import elreno.util.PermissionsUtil;

public class NewEventDetailActivity extends DescriptorRecyclerActivity<ViewDescriptorConfig>
        implements Callback<ViewDescriptorConfig> {
    /**
     * Bundle key under which the hero descriptor is saved across recreation.
     */
    private static final String EVENT_DATA_KEY = "yar this be data";
    /**
     * Used as the extras key, the deep-link query parameter name, the fragment argument key and
     * the result extra name.
     */
    public static final String EVENT_ID = "eventId";

    /**
     * Stays null when neither the extras nor a matching deep link supply an id.
     */
    private String mEventId;
    private StatEventCardDescriptor mStatEventCardDescriptor;
    private RetrofitEventFavoriteService mEventFavoritesService;
    /**
     * The same intent is reused, so extras added later are returned together with skipNextLoad.
     */
    private Intent mResultIntent = new Intent();
    /**
     * Kept from the last response that had a link; a later response without one does not clear it.
     */
    private NavigableDescriptor mLink;

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_event_detail);
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        if (extras != null && extras.containsKey(EVENT_ID)) {
            mEventId = extras.getString(EVENT_ID);
        } else {
            // Fallback for deep links: a URI with the authenticated scheme and the query
            // eventId=42 gives the id "42". Other URIs leave mEventId unset.
            Uri eventUri = getIntent().getData();
            if (eventUri != null
                    && eventUri.toString().startsWith(ElrenoConfig.getAuthenticatedDeepLinkScheme())) {
                mEventId = eventUri.getQueryParameter(EVENT_ID);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Tell the calling activity to skip its next load
        mResultIntent.putExtra("skipNextLoad", true);
        // The result is set here, so leaving the screen at once still returns RESULT_OK with
        // skipNextLoad.
        setResult(RESULT_OK, mResultIntent);
    }

    @Override
    protected ViewDescriptorRecyclerFragment createFragment() {
        // The fragment receives the id found by parseExtras.
        return NewEventDetailFragment.newInstance(mEventId);
    }

    @Override
    public void onFailure(Call<ViewDescriptorConfig> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<ViewDescriptorConfig> call, Response<ViewDescriptorConfig> response) {
        // A response that arrives after the activity has begun finishing is ignored.
        if (isFinishing()) {
            return;
        }

        super.onResponse(call, response);

        if (response.isSuccessful()) {
            ViewDescriptorConfig data = response.body();
            if (data == null) {
                return;
            }

            if (data.link != null) {
                mLink = data.link;
            }

            // True when any of the dates is missing or the hero date changed: an old date D1 and a
            // new date D2 give true, and the same date twice gives false.
            boolean needsUpdate = mStatEventCardDescriptor == null || mStatEventCardDescriptor.date == null
                    || data.heroDescriptor == null
                    || !mStatEventCardDescriptor.date.equals(data.heroDescriptor.date);
            mStatEventCardDescriptor = data.heroDescriptor;
            // Rebuild the menu when the event date changed or the favorite action may be shown
            if (needsUpdate || (mStatEventCardDescriptor != null && mStatEventCardDescriptor.favoriteable)) {
                invalidateOptionsMenu();
            }

            ViewDescriptorConfig responseBody = response.body();
            ActionBar actionBar = getSupportActionBar();

            // Puts the hero title in the action bar, keeping the bar's current title color.
            if (responseBody != null && responseBody.heroDescriptor != null && actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                ActionBarHelper.updateTitleWithCurrentColor(actionBar,
                        LocalizedStringUtil.getString(responseBody.heroDescriptor.title));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Both menus are always inflated; onPrepareOptionsMenu decides which items are visible.
        inflater.inflate(R.menu.new_event_share, menu);
        inflater.inflate(R.menu.action_favorite, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The favorite item appears only for favoriteable events. It switches to the solid icon
        // when the event is favorited, and otherwise keeps the icon from the menu resource.
        boolean favoriteShown = mStatEventCardDescriptor != null && mStatEventCardDescriptor.favoriteable;
        menu.findItem(R.id.action_favorite).setVisible(favoriteShown);

        if (favoriteShown && mStatEventCardDescriptor != null && mStatEventCardDescriptor.favorited) {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_android_icon_solid);
        }

        EventDateWrapper date = mStatEventCardDescriptor != null ? mStatEventCardDescriptor.date : null;
        // Add-to-calendar is only offered for events with a date whose start is not current or
        // past.
        boolean calendarShown = date != null && !NewEventUtil.isCurrentOrPastEvent(date.startDateTime);

        menu.findItem(R.id.action_add_calendar).setVisible(calendarShown);

        // If neither item is visible this returns false, and Android then does not show the menu.
        return calendarShown || favoriteShown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A link with valid navigation is opened as an intent. An APP_DRIVEN link opens the
        // add-to-calendar dialog instead, and any other link type does nothing, though the click
        // is still consumed.
        if (item.getItemId() == R.id.action_add_calendar && mLink != null) {
            if (ViewDescriptorUtils.isValidNavigation(mLink)) {
                startActivity(ElrenoNavigator.generateIntent(this, mLink));
            } else if (mLink.navigationType == NavigationType.APP_DRIVEN) {
                EventCalendarImpl calendar = new EventCalendarImpl(mStatEventCardDescriptor);
                EventCalendarImpl.displayAddEventToCalendarAlertDialog(this, calendar);
            }

            return true;
        }
        if (item.getItemId() == R.id.action_favorite && mStatEventCardDescriptor != null) {
            if (mEventFavoritesService == null) {
                // The service is created on the first favorite tap and reused afterwards.
                mEventFavoritesService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(
                        RetrofitEventFavoriteService.class);
            }

            String customerId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();

            // The icon and the local flag change right away, before the request completes, and the
            // callback result is not used here.
            if (!mStatEventCardDescriptor.favorited) {
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_favorited_event, ElrenoGACategory.EVENT, mEventId);
                mEventFavoritesService.addFavoriteEvent(customerId, new EventFavorite(mEventId, customerId))
                        .enqueue(new ElrenoEmptyRetrofitCallback());
                item.setIcon(R.drawable.ic_android_icon_solid);
            } else {
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_unfavorited_event, ElrenoGACategory.EVENT, mEventId);
                mEventFavoritesService.deleteFavoriteEvent(customerId, mEventId)
                        .enqueue(new ElrenoEmptyRetrofitCallback());
                item.setIcon(R.drawable.ic_android_icon_empty);
            }

            mStatEventCardDescriptor.favorited = !mStatEventCardDescriptor.favorited;

            // If the user changed their favorites status, pass that back to the calling activity.
            mResultIntent.putExtra(NewScheduleActivity.FAVORITES_KEY, mStatEventCardDescriptor.favorited);
            mResultIntent.putExtra(EVENT_ID, mEventId);

            setResult(RESULT_OK, mResultIntent);
        }

        // The favorite branch falls through to the superclass instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The descriptor is saved so that the favorite and calendar state survive recreation
        // before a new response arrives.
        outState.putParcelable(EVENT_DATA_KEY, mStatEventCardDescriptor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A descriptor already set from a response is not overwritten by the saved copy.
        if (mStatEventCardDescriptor == null && savedInstanceState.containsKey(EVENT_DATA_KEY)) {
            mStatEventCardDescriptor = savedInstanceState.getParcelable(EVENT_DATA_KEY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calendar permission request
        if (requestCode == PermissionsUtil.CALENDAR_REQUEST_CODE) {
            // Rechecks the calendar permissions now that the user has answered. Only when they are
            // granted does it open the add-to-calendar dialog for the current descriptor.
            boolean permissionsGranted = EventCalendarImpl.checkCalendarPermissionsAndShowError(this,
                    false);
            if (permissionsGranted) {
                EventCalendarImpl calendar = new EventCalendarImpl(mStatEventCardDescriptor);
                EventCalendarImpl.displayAddEventToCalendarAlertDialog(this, calendar);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public RecyclerView.OnScrollListener generateActionBarScrollForHeight(int height) {
        // Builds a scroll listener that lays the action bar over the list, using the given height.
        return new ActionBarViewOverlayRecylerScrollListener(getSupportActionBar(), height);
    }
}
