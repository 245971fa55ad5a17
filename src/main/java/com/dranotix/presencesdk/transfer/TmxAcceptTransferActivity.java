/*
 * Hosts the accept-transfer screen opened from an intent. When the user is logged in to the host
 * backend, the Archtics backend, or both, it packs the available access tokens with the intent's
 * action and data URI into arguments and adds a TmxAcceptTransferView fragment. It also receives
 * the fragment's callbacks and turns a successful transfer into a local broadcast carrying the
 * event id.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi;

/**
 * Hosts the accept transfer fragment
 */

public class TmxAcceptTransferActivity extends AppCompatActivity implements
        TmxAcceptTransferView.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presence_sdk_activity_accept_transfer);

        // Only proceed if one of the credentials is available.
        TMLoginApi tmLoginApi = TMLoginApi.getInstance(this);
        boolean isHostCredentials =
                tmLoginApi.isLoggedIn(TMLoginApi.BackendName.HOST);
        boolean isArchticsCredentials =
                tmLoginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS);

        // With neither login, no fragment is added and the container stays empty.
        if (!isHostCredentials && !isArchticsCredentials) {
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        // Only on first creation, because after recreation the fragment manager restores the
        // fragment and its arguments, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // These keys must match the ones the presenter reads. A backend without a login leaves
            // its key absent, which the presenter then reads as null.
            if (isHostCredentials) {
                String hostAccessToken =
                        tmLoginApi.getAccessToken(TMLoginApi.BackendName.HOST);
                arguments.putString("host_access_token", hostAccessToken);
            }
            if (isArchticsCredentials) {
                String archticsAccessToken =
                        tmLoginApi.getAccessToken(TMLoginApi.BackendName.ARCHTICS);
                arguments.putString("archtics_access_token", archticsAccessToken);
            }
            arguments.putString("action", action);
            arguments.putParcelable("uri", uri);

            TmxAcceptTransferView fragment = TmxAcceptTransferView.newInstance(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.presence_sdk_transfer_container, fragment, "AcceptTransferFragment")
                    .commit();

        }
    }

    @Override
    public void onTransferSuccessful(String eventId) {
        Intent intent = new Intent();
        // Receivers registered with LocalBroadcastManager for this action string get the event id
        // under the event_id extra.
        intent.setAction(getString(R.string.presence_sdk_action_transfer_successful));
        intent.putExtra("event_id", eventId);
        LocalBroadcastManager.getInstance(TmxAcceptTransferActivity.this).sendBroadcast(intent);
    }

    @Override
    public void onTransferFailed() {
    }
}
