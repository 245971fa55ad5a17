/*
 * Builds a debug screen whose controls write straight into the shared ElrenoSettings and, for
 * changes that need a fresh start, ask to kill the process. afterViews reads the stored values
 * into the views, and most listeners are attached only after the stored value is shown. Core host,
 * auth header and environment changes all go through updateHost. It normalises the URLs, stores
 * them and calls onHostUpdated, which refreshes the label and radio buttons and shows the restart
 * dialog. mCurrentCoreUrl caches the stored core URL for these comparisons and for matching it to
 * an Environments value.
 */
package elreno.module.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.net.URL;
import java.util.Locale;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.auth.PushGatekeeperActivity;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;

public class DebugSettingsFragment extends BaseModuleFragment implements AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener{

    private EditText mApiVersion;
    private CheckBox mShowDebugMessages;
    private CheckBox mUseHttpLogging;

    /**
     * Ordinals double as spinner positions, so R.array.environments must list its entries in this
     * order, and each entry's normalised text must equal the matching constant name.
     */
    private enum Environments {
        DEV,
        QA,
        PREPROD,
        PRODUCTION
    }

    private Button mDeepLinkButton;
    private CheckBox mShowFancam;
    private TextView mAppVersionLabel;
    private TextView mCoreHostIp;
    private CheckBox mIgnoreWifi;
    private CheckBox mIgnoreLocation;
    private CheckBox mIgnoreBroadcastTime;
    private Spinner mEnvironmentSelection;

    private RadioGroup mAuthKey;
    private RadioButton mDevKey, mProdKey;

    /**
     * Stored core URL as last read; refreshed by onHostUpdated and compared both with each
     * environment's URL and with any newly entered host.
     */
    private String mCurrentCoreUrl;
    /**
     * Environment whose core URL equals mCurrentCoreUrl, or null when the stored URL matches none
     * of them, as with a hand-typed host.
     */
    private Environments mCurrentEnvironment;

    private ElrenoSettings mSettings;

    boolean mSpinnerInitialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.main_debug_settings_fragment, container, false);

        mAppVersionLabel = fragmentView.findViewById(R.id.appVersionLabel);

        mCoreHostIp = fragmentView.findViewById(R.id.coreHostIp);
        mIgnoreWifi = fragmentView.findViewById(R.id.ignoreWifi);
        mIgnoreLocation = fragmentView.findViewById(R.id.ignoreLocation);
        mIgnoreBroadcastTime = fragmentView.findViewById(R.id.ignoreBroadcastTime);

        mAuthKey = fragmentView.findViewById(R.id.authKey);
        mDevKey = fragmentView.findViewById(R.id.devKey);
        mProdKey = fragmentView.findViewById(R.id.prodKey);

        mEnvironmentSelection = fragmentView.findViewById(R.id.environmentSelection);

        mShowFancam = fragmentView.findViewById(R.id.showFancam);
        mDeepLinkButton = fragmentView.findViewById(R.id.deepLinkCreator);

        mApiVersion = fragmentView.findViewById(R.id.apiVersionHeader);

        mShowDebugMessages = fragmentView.findViewById(R.id.showDebugMessages);

        mUseHttpLogging = fragmentView.findViewById(R.id.useHttpLogging);

        mCoreHostIp.setOnClickListener(mCoreHostIpClicked);

        Button apiVersionUpdateButton = fragmentView.findViewById(R.id.apiVersionUpdateButton);
        // The typed text is passed on unchanged, even when it is empty.
        apiVersionUpdateButton.setOnClickListener(view -> {
                updateApiVersionHeader(mApiVersion.getText().toString());
        });

        Button apiVersionResetButton = fragmentView.findViewById(R.id.apiVersionResetButton);
        // Restores the configured default header through the same store-and-restart path.
        apiVersionResetButton.setOnClickListener(view -> {
                updateApiVersionHeader(ElrenoConfig.fan360ApiVersionHeader());
        });
        // afterViews uses every view field bound above, so it has to run last.
        afterViews();
        return fragmentView;
    }

    void afterViews() {
        mSettings = ElrenoProxy.getInstance().getSettings();

        mCurrentCoreUrl = mSettings.getFan360CoreURL();
        try {
            // If the package lookup fails, the label keeps its layout text.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            mAppVersionLabel.setText("Version: " + versionName);
        } catch (PackageManager.NameNotFoundException ignored) { }
        mCoreHostIp.setText(mCurrentCoreUrl);
        mApiVersion.setText(mSettings.getFan360ApiVersionHeader());
        
        // The box is set only when the key has been stored; otherwise the layout's default checked
        // state stays.
        if (mSettings.containsSVMIgnoreWifi()) {
            mIgnoreWifi.setChecked(mSettings.getSVMIgnoreWifi());
        }
        // Attached after setChecked, so filling in the box does not write the setting back.
        mIgnoreWifi.setOnCheckedChangeListener((compoundButton, Wifi) -> mSettings.setSVMIgnoreWifi(Wifi));

        if (mSettings.containsMediaIgnoreLocation()) {
            mIgnoreLocation.setChecked(mSettings.getMediaIgnoreLocation());
        }
        mIgnoreLocation.setOnCheckedChangeListener((compoundButton, location) -> mSettings.setMediaIgnoreLocation(location));

        if (mSettings.containsMediaIgnoreBroadcastTime()) {
            mIgnoreBroadcastTime.setChecked(mSettings.getMediaIgnoreBroadcastTime());
        }
        mIgnoreBroadcastTime.setOnCheckedChangeListener((compoundButton, broadcastTime) -> mSettings.setMediaIgnoreBroadcastTime(broadcastTime));

        // Must run before the spinner is set up, because the preselected position comes from
        // mCurrentEnvironment's ordinal.
        updateCurrentEnvironment();

        ArrayAdapter<CharSequence> environmentSelectionSpinnerAdapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.environments, android.R.layout.simple_list_item_1);

        mEnvironmentSelection.setAdapter(environmentSelectionSpinnerAdapter);

        // Position equals the enum ordinal, so for example QA selects index 1.
        if (mCurrentEnvironment != null) {
            mEnvironmentSelection.setSelection(mCurrentEnvironment.ordinal(), false);
        }
        else {
            mEnvironmentSelection.setSelection(Integer.MIN_VALUE, false);
        }
        // Attached after the preselection; even if that selection is reported later,
        // onItemSelected ignores an environment equal to mCurrentEnvironment, so the host is not
        // rewritten.
        mEnvironmentSelection.setOnItemSelectedListener(this);

        // Attached before updateAuthKeyUI, so checking the matching button calls onCheckedChanged;
        // updateHost then finds the header unchanged and stores nothing.
        mAuthKey.setOnCheckedChangeListener(this);
        updateAuthKeyUI();

        mShowFancam.setChecked(mSettings.getFancamForcedOn());
        mShowFancam.setOnCheckedChangeListener((compoundButton, showFancam) -> mSettings.setForceFancam(showFancam));

        // Posts a test notification; tapping it sends the typed deep link through
        // PushGatekeeperActivity.
        mDeepLinkButton.setOnClickListener(view -> {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText linkField = new EditText(getActivity());
            linkField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            linkField.setMinLines(2);
            linkField.setHint("Type in the deep link path\n(ie eventDetails?args=values)");
            layout.addView(linkField);

            final CheckBox internalLinkCheckBox = new CheckBox(getActivity());
            internalLinkCheckBox.setText("Use internal link");
            layout.addView(internalLinkCheckBox);

            new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setPositiveButton("OK!", (dialogInterface, i) -> {
                        String deepLinkPath = linkField.getText().toString();

                        // Post a local notification that opens the deep link through the push gatekeeper
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                        Intent intent = new Intent(getActivity(), PushGatekeeperActivity.class);
                        // With the box checked, the link is the authenticated scheme, then "://",
                        // then the typed path; otherwise ElrenoNavigator builds the link from the
                        // path.
                        intent.putExtra("deepLinkRedirect", internalLinkCheckBox.isChecked() ? ElrenoConfig.getAuthenticatedDeepLinkScheme() + "://" + deepLinkPath : ElrenoNavigator.getDeepLinkForPath(deepLinkPath));

                        // The nanosecond clock cut to an int gives each tap its own request code,
                        // so FLAG_UPDATE_CURRENT makes a new PendingIntent instead of updating the
                        // extras of an earlier one with the same code.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), Long.valueOf(System.nanoTime()).intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        String tickerAndText = "click this message to go to " + deepLinkPath;
                        // A fixed id means each new test notification replaces the previous one.
                        int notificationId = 377;
                        notificationManager.notify(
                                notificationId,
                                new NotificationCompat.Builder(getActivity(), "default_channel")
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSmallIcon(ElrenoConfig.appIcon())
                                        .setContentIntent(pendingIntent)
                                        .setContentTitle("Touch Me")
                                        .setContentText(tickerAndText)
                                        .setStyle(new NotificationCompat.BigTextStyle()
                                                .bigText(tickerAndText))
                                        .setAutoCancel(true)
                                        .build());

                    }).show();
        });

        mShowDebugMessages.setChecked(mSettings.getShowDebugMessages());
        mShowDebugMessages.setOnCheckedChangeListener( (view, showDebugMessages) -> mSettings.setShowDebugMessages(showDebugMessages));

        mUseHttpLogging.setChecked(mSettings.getUseHttpLogging());
        // Each change to HTTP logging is stored first and then followed by the restart prompt.
        mUseHttpLogging.setOnCheckedChangeListener((button, isSet) -> {
            mSettings.setUseHttpLogging(isSet);
            resetAppWithDialog();
        });
    }

    /**
     * Picks the first environment, in declaration order, whose configured core URL equals
     * mCurrentCoreUrl exactly; a difference of only a trailing slash is enough to miss.
     */
    private void updateCurrentEnvironment() {
        for (Environments environment : Environments.values()) {
            String coreURL = getCoreUrlForEnvironment(environment);

            if (coreURL != null && coreURL.equals(mCurrentCoreUrl)) {
                mCurrentEnvironment = environment;
                return;
            }
        }

        mCurrentEnvironment = null;
    }

    /**
     * Maps each of the four environments to its core URL from ElrenoConfig.
     */
    private String getCoreUrlForEnvironment(Environments environment) {
        String coreURL = null;

        switch(environment) {
            case DEV:
                coreURL = ElrenoConfig.fan360DevCoreUrl();
                break;
            case QA:
                coreURL = ElrenoConfig.fan360QACoreUrl();
                break;
            case PREPROD:
                coreURL = ElrenoConfig.fan360PreprodCoreUrl();
                break;
            case PRODUCTION:
                coreURL = ElrenoConfig.fan360ProdCoreUrl();
                break;
        }
        return coreURL;
    }

    /**
     * DEV and QA share the dev header, while PREPROD and PRODUCTION share the prod header.
     */
    private String getAuthenticationHeaderForEnvironment(Environments environment) {
        String authHeader = null;

        switch(environment) {
            case DEV:
            case QA:
                authHeader = ElrenoConfig.fan360DevAuthenticationHeader();
                break;
            case PREPROD:
            case PRODUCTION:
                authHeader = ElrenoConfig.fan360ProdAuthenticationHeader();
                break;
        }
        return authHeader;
    }

    private View.OnClickListener mCoreHostIpClicked = view -> changeCoreHost();

    @SuppressLint("InflateParams")
    private void changeCoreHost() {

        // Inflated without a parent, which is what the InflateParams lint suppression on this
        // method covers.
        EditText editText = (EditText) getActivity().getLayoutInflater().inflate(R.layout.profile_edit_text, null, false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // Prefilled with a scheme, because new URL in updateHost rejects text that has no
        // protocol.
        editText.setText("http://");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Enter New Core Host")
                .setView(editText)
                .setNegativeButton(R.string.dialog_negative_cancel, null)
                .setPositiveButton(R.string.dialog_positive_ok, (dialogInterface, i) -> updateHost(editText.getText().toString(), null));

        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // Shows the soft keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void updateHost(String coreURL, String authenticationHeader) {
        // An identical URL, or the null passed by onCheckedChanged, skips both URL updates.
        if (!TextUtils.isEmpty(coreURL) && coreURL.compareTo(mCurrentCoreUrl) != 0) {
            try {
                URL hostURL = new URL(coreURL);
                String urlString =  hostURL.toString();
                if (!urlString.endsWith("/")) {
                    urlString = urlString + "/";
                }
                mSettings.setFan360CoreURL(urlString);
                onHostUpdated();
            } catch (Exception e) {
                ElrenoLogger.showPrettyError(getActivity(), "Invalid host URL: " + coreURL);
            }

            String contentURL =  coreURL.endsWith("/") ? coreURL + "api" : coreURL + "/api";
            try {
                URL hostURL = new URL(contentURL);
                String urlString =  hostURL.toString();
                if (!urlString.endsWith("/")) {
                    urlString = urlString + "/";
                }
                mSettings.setFan360ContentURL(urlString);
                onHostUpdated();
            } catch (Exception ignore) { }
        }

        // The header is written only when it differs from the stored one; this is what keeps the
        // radio-button callback from repeating the update.
        if (!TextUtils.isEmpty(authenticationHeader) && authenticationHeader.compareTo(mSettings.getFan360CoreAuthHeader()) != 0) {
            mSettings.setFan360CoreAuthHeader(authenticationHeader);
            onHostUpdated();
        }
    }

    /**
     * Re-reads the stored value instead of using updateHost's argument, so the field and the label
     * show the normalised URL with its trailing slash; updateAuthKeyUI then re-checks the radio
     * button for the stored header.
     */
    private void onHostUpdated() {
        mCurrentCoreUrl = mSettings.getFan360CoreURL();
        mCoreHostIp.setText(mCurrentCoreUrl);
        updateAuthKeyUI();
        ElrenoLogger.showSuccess(getActivity(), "Host URL updated.");
        resetAppWithDialog();
    }

    /**
     * Only the positive button acts; if the dialog is dismissed, the new settings stay stored but
     * the process keeps running.
     */
    private void resetAppWithDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm")
                .setMessage("Your app will be killed to ensure data reset.")
                .setPositiveButton(R.string.dialog_positive_ok, (dialogInterface, i) -> {

                    AuthenticationManager authenticationManager= ElrenoProxy.getInstance().getAuthenticationManager();
                    // When signed in, signs out and, if push is present, registers an empty push
                    // id before exiting.
                    if (authenticationManager.isAuthenticated()) {
                        authenticationManager.unauthenticate();
                        // Unregister the push id if push is enabled
                        if (ElrenoProxy.getInstance().hasPush()) {
                            ElrenoProxy.getInstance().getPushManager().registerId("");
                        }

                        // In this branch the exit is deferred by 1000 ms through a Handler on the
                        // current thread, unlike the immediate exit when signed out.
                        new Handler().postDelayed(() -> {
                            System.runFinalization();
                            System.exit(0);
                        }, 1000);

                    } else {
                        // Kill the application to ensure data is reset
                        System.runFinalization();
                        System.exit(0);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A header matching neither configured key leaves both buttons as they are; the stored header
     * must be non-null for the equals call.
     */
    private void updateAuthKeyUI() {
        String currentAuthKey = mSettings.getFan360CoreAuthHeader();

        if (currentAuthKey.equals(ElrenoConfig.fan360DevAuthenticationHeader())) {
            mDevKey.setChecked(true);
        }
        else if (currentAuthKey.equals(ElrenoConfig.fan360ProdAuthenticationHeader())){
            mProdKey.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedButtonKeyId) {
        String updatedKey = null;

        if (selectedButtonKeyId == R.id.devKey) {
            updatedKey = ElrenoConfig.fan360DevAuthenticationHeader();
        }
        else if (selectedButtonKeyId == R.id.prodKey) {
            updatedKey = ElrenoConfig.fan360ProdAuthenticationHeader();
        }
        updateHost(null, updatedKey);
    }

    /**
     * Turns spinner text into a constant name by upper-casing it and replacing hyphens and spaces
     * with underscores; Locale.US keeps the upper-casing independent of the device language. For
     * example, "qa" gives QA, while text naming no constant gives null.
     */
    private Environments getEnvironmentForString(String environment) {

        environment = environment.toUpperCase(Locale.US).replace('-', '_').replace(' ', '_');
        try {
            return Environments.valueOf(environment);
        }
        catch (IllegalArgumentException ignore) {
            return null;
        }
    }

    private void updateApiVersionHeader(String version) {
        mSettings.setFan360ApiVersionHeader(version);
        // The provider cache is cleared right after the new header is stored and before the
        // restart prompt.
        RetrofitFan360ServiceProvider.clearCache();
        resetAppWithDialog();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The entry's text, not its position, decides the environment.
        String selectedEnvironment = (String)adapterView.getItemAtPosition(i);

        Environments environment = getEnvironmentForString(selectedEnvironment);
        if (environment == null) {
            ElrenoLogger.showPrettyError(getApplicationContext(), "Environment with key " + selectedEnvironment + " is not set up properly");
            return;
        }

        // Re-selecting the current environment does nothing; otherwise the core URL and its
        // matching header are switched together.
        if (environment != mCurrentEnvironment) {
            String coreUrl = getCoreUrlForEnvironment(environment);
            String authHeader = getAuthenticationHeaderForEnvironment(environment);
            updateHost(coreUrl, authHeader);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }
}
