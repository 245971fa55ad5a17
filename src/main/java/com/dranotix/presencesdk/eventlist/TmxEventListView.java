/*
 * Fragment that shows the member's events in a list built in code, with a centered message and
 * sign-in button laid over it. On each resume it checks whether HOST or ARCHTICS is signed in. If
 * so it asks the model to load events; otherwise it clears the list and opens the sign-in page, at
 * most once even across saved state. The model calls back into onEventsLoaded or onEventsError,
 * which update the screen only while a view exists. Tapping a row replaces this fragment with that
 * event's tickets, on the back stack.
 */
package com.dranotix.presencesdk.eventlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's events. Without a signed-in backend it opens the sign-in page once, then offers a
 * sign-in button; tapping an event opens its tickets.
 */
public final class TmxEventListView extends Fragment implements TmxEventListModel.Listener {

    private TmxEventListModel mModel;
    private TmxEventListRecyclerViewAdapter mAdapter;
    private TextView mMessage;
    private Button mSignIn;
    /**
     * True once the sign-in page has been opened automatically; it is saved and restored under
     * login_prompted, so recreating the fragment does not open the page again.
     */
    private boolean mLoginPrompted;

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(TmxEventListModel.EventInfo eventInfo);
    }

    public static TmxEventListView newInstance() {
        return new TmxEventListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model outlives the views: it is made once per fragment and cleared only in
        // onDestroy.
        mModel = new TmxEventListModel(getContext(), this);
        mLoginPrompted = savedInstanceState != null && savedInstanceState.getBoolean("login_prompted");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new TmxEventListRecyclerViewAdapter(inflater.getContext(), new ArrayList<TmxEventListModel.EventInfo>(),
                new OnListFragmentInteractionListener() {
                    @Override
                    public void onListFragmentInteraction(TmxEventListModel.EventInfo eventInfo) {
                        showTickets(eventInfo);
                    }
                });
        list.setAdapter(mAdapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout empty = new LinearLayout(inflater.getContext());
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER);
        mMessage = new TextView(inflater.getContext());
        mMessage.setGravity(Gravity.CENTER);
        mSignIn = new Button(inflater.getContext());
        mSignIn.setText(R.string.presence_sdk_title_login);
        mSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always signs in to HOST.
                TMLoginApi.getInstance(v.getContext()).login(getActivity(), TMLoginApi.BackendName.HOST);
            }
        });
        empty.addView(mMessage);
        empty.addView(mSignIn);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
        // Either backend being signed in is enough to load events.
        boolean signedIn = loginApi.isLoggedIn(TMLoginApi.BackendName.HOST) || loginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS);
        mSignIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        mMessage.setVisibility(View.GONE);
        if (signedIn) {
            // Events load again on every resume, for example after returning from the sign-in
            // page.
            mModel.loadEvents();
        } else {
            // Events from before are cleared, so a signed-out member sees none.
            mAdapter.swapList(new ArrayList<TmxEventListModel.EventInfo>());
            if (!mLoginPrompted) {
                mLoginPrompted = true;
                loginApi.login(getActivity(), TMLoginApi.BackendName.HOST);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("login_prompted", mLoginPrompted);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops callbacks to this fragment and cancels its pending event-list request.
        mModel.clearState();
    }

    @Override
    public void onEventsLoaded(List<TmxEventListModel.EventInfo> events) {
        // The reply can arrive after the view is gone, and then nothing is touched.
        if (getView() == null) {
            return;
        }
        mAdapter.swapList(events);
        mMessage.setText(R.string.presence_sdk_events_empty);
        // The message shows only for an empty list, and a later non-empty load hides it again.
        mMessage.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A refused token signs the backends out, so the member is asked to sign in again. */
    @Override
    public void onEventsError(int statusCode, String message) {
        if (getView() == null) {
            return;
        }
        if (statusCode == 401) {
            TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
            // Silent logouts, so the login listeners are not told of them.
            loginApi.logOut(TMLoginApi.BackendName.HOST, false);
            loginApi.logOut(TMLoginApi.BackendName.ARCHTICS, false);
            // Other errors leave the button as onResume set it.
            mSignIn.setVisibility(View.VISIBLE);
        }
        mMessage.setText(R.string.presence_sdk_events_error);
        mMessage.setVisibility(View.VISIBLE);
    }

    private void showTickets(TmxEventListModel.EventInfo eventInfo) {
        // The tickets screen takes this fragment's container, and the transaction goes on the back
        // stack so Back returns to the list.
        getFragmentManager().beginTransaction()
                .replace(getId(), TmxEventTicketsView.newInstance(eventInfo.mHostEventId, eventInfo.mEventName, eventInfo.mEventImageLink))
                .addToBackStack(null)
                .commit();
    }
}
