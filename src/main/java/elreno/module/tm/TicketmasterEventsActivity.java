/*
 * Starts the presence SDK inside this screen. onCreate inflates the layout, configures the SDK,
 * then applies the light theme. Configuration reads the API key and client identifier from branded
 * strings. A missing key shows an error and stops; otherwise setConfig is called, and only its
 * success callback starts the SDK in the presenceSDK container view, while a failure shows the
 * error code.
 */
package elreno.module.tm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melrera.elreno.module.ticketmaster.R;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.util.PresenceSdkTheme;

import elreno.ElrenoConfig;
import elreno.module.main.ElrenoLogger;
import elreno.util.ResourceUtil;

public class TicketmasterEventsActivity extends AppCompatActivity {

    PresenceSDK presenceSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_activity);

        configurePresenceSDK();
        presenceSDK.setTheme(PresenceSdkTheme.LIGHT);
    }

    /**
     * The SDK instance is fetched before the key check, so the theme call in onCreate still has it
     * when configuration stops early. The branding colour is applied right after setConfig is
     * issued, without waiting for the listener.
     */
    private void configurePresenceSDK() {
        presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        String apiKey = ResourceUtil.getBrandedStringByName("ticketmaster_api_key");
        if (apiKey == null) {
            ElrenoLogger.showGenericError(this, "Ticketmaster sdk api key is configured incorrectly");
            return;
        }
        String clientIdentifier = ResourceUtil.getBrandedStringByName("ticketmaster_client_identifier");
        presenceSDK.setConfig(apiKey, clientIdentifier, false,
                new PresenceSdkConfigListener() {
                    @Override
                    public void onPresenceSdkConfigSuccessful() {
                        launchPresenceSDK();
                    }

                    @Override
                    public void onPresenceSdkConfigFailed(String errorCode) {
                        ElrenoLogger.showGenericError(TicketmasterEventsActivity.this,
                                "Ticketmaster sdk configuration failed: " + errorCode);
                    }
                }
        );
        presenceSDK.setBrandingColor(ElrenoConfig.callToActionColor());

    }
    private void launchPresenceSDK(){
        presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        presenceSDK.start(this, R.id.presenceSDK, null);
    }
}
