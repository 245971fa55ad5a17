/*
 * Limits the event schedule to favorites by adding favorites=true to the query parameters of both
 * the first page and every later page. It also chooses the empty-state message from the user's
 * login state.
 */
package elreno.module.event;

import android.os.Bundle;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.enums.PagingDirection;

import java.util.HashMap;

import elreno.ElrenoProxy;

public class FavoriteEventsScheduleFragment extends NewEventScheduleFragment
{
    /**
     * The organization id is stored under the parent's ORG_ID_KEY, and refreshView under the
     * literal key "refreshView".
     */
    public static FavoriteEventsScheduleFragment newInstance(String organizationId,boolean refreshView)
    {
        FavoriteEventsScheduleFragment fragment = new FavoriteEventsScheduleFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ORG_ID_KEY, organizationId);
        bundle.putBoolean("refreshView",refreshView);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected HashMap<String, String> generateFirstPageQueryParams()
    {
        HashMap<String, String> queryParameters = super.generateFirstPageQueryParams();

        queryParameters.put("favorites", String.valueOf(true));
        return queryParameters;
    }


    /**
     * An authenticated user with no favorites gets the "none" message; anyone not authenticated
     * gets the no-auth message instead.
     */
    @Override
    public int getErrorMessage()
    {
        //check to see if the user is logged in and return the appropriate message
        if (ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated())
        {
            return R.string.event_favorites_none_error;
        }


        return R.string.event_favorites_no_auth_error;
    }

    @Override
    protected HashMap<String, String> generatePageQueryParameters(PagingDirection pagingDirection, String page)
    {
        HashMap<String, String> queryParameters = super.generatePageQueryParameters(pagingDirection, page);

        queryParameters.put("favorites", String.valueOf(true));
        return queryParameters;
    }
}
