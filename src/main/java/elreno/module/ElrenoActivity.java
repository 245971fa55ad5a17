package elreno.module;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.java8.ElrenoCollectors;
import elreno.java8.ElrenoStream;
import elreno.view.CustomProgressDialogFragment;
import elreno.view.ElrenoProgressBarImpl;

public abstract class ElrenoActivity extends AppCompatActivity {
    private static final String ACCOUNT_KEY = "account";

    //Result data merged across onActivityResult calls
    private Intent mDataResult;
    private boolean mPendingProgress;
    private Map<String, String> mArgMap;
    private boolean mParseExtrasCalled;
    /**
     * The remainder keeps the value within ±65534, so Math.abs cannot overflow and the code is
     * always in 0..65534, inside the 16-bit request code range.
     */
    public static final int ELRENO_INTENRAL_REQUEST = Math.abs("elrenoInternal".hashCode() % 65535);

    private ElrenoProgressBarImpl mProgressBar;
    private CustomProgressDialogFragment mProgressDialog;

    public abstract int getContentResourceID();

    public String getGAScreenName() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When coming from a deep link before the account is loaded, the app
        // is restarted through its launch Activity with the same data.
        // this won't happen on activity recreation
        if (ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
            // Authenticated but the account is not loaded yet: a deep link relaunches the launch
            // activity with the same data. The null savedInstanceState check keeps recreation from
            // restarting. The rest of onCreate still runs for this instance.
            if (ElrenoProxy.getInstance().getAccountManager().getAccount() == null) {
                if (getIntent().getData() != null && savedInstanceState == null) {
                    finish();
                    Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    restartIntent.setData(getIntent().getData());
                    startActivity(restartIntent);
                }
            }
        }

        // A missing extras bundle becomes empty, so deep-link values and the argument map always
        // have a bundle to use.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        //Query parameters on the deep linked intent are added to the extras.
        extras.putAll(parseDeepLinkExtras());
        // parseExtras runs before super.onCreate, and the flag check catches overrides that skip
        // super.parseExtras().
        parseExtras(extras);

        if (!mParseExtrasCalled) {
            throw new IllegalStateException("Activity " + this.getClass().toString() + " did not call through to super.parseExtras()");
        }

        // Only non-empty String extras enter the map. Deep-link booleans stored with putBoolean
        // are left out.
        mArgMap = convertBundleToMap(extras);

        super.onCreate(savedInstanceState);

        if (!TextUtils.isEmpty(getGAScreenName())) {
            ElrenoProxy.getInstance().sendGAScreenHit(getGAScreenName());
        }

        // A zero ID means the subclass sets no layout here.
        if (getContentResourceID() != 0) {
            setContentView(getContentResourceID());
        }

        // Clears the cached hardware menu key flag on the ViewConfiguration via reflection. If the
        // field is absent or inaccessible, the exception is swallowed and the device value stays.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    private Map<String, String> convertBundleToMap(Bundle bundle) {
        return ElrenoStream.of(bundle.keySet())
                .filter(k -> bundle.get(k) != null)
                .filter(k -> bundle.get(k) instanceof String)
                .filter(k -> !TextUtils.isEmpty(bundle.getString(k)))
                .collect(ElrenoCollectors.toMap(key -> key, bundle::getString));
    }

    private Bundle parseDeepLinkExtras() {
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            Set<String> names = data.getQueryParameterNames();
            for (String p : names) {
                String value = data.getQueryParameter(p);
                // We may have a boolean value
                if (Boolean.valueOf(value)) { // Cannot be "1" though
                    bundle.putBoolean(p, true);
                } else if (!TextUtils.isEmpty(value)) { // It is some other string
                    bundle.putString(p, value);
                }
            }
        }
        return bundle;
    }

    public Map<String, String> getArgumentMap() {
        return mArgMap;
    }

    /**
     * If sub class retrieves any extras from the Intent, those operations will
     * be done here.
     */
    public void parseExtras(Bundle extras) {
        mParseExtrasCalled = true;
    }

    /**
     * Final, since onCreate sets the layout from {@link #getContentResourceID()}.
     */
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        brandOverscroll();
        ElrenoProxy.getInstance().activityResumed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Set when a progress dialog was requested while the activity was not visible.
        if (mPendingProgress) {
            showProgress();
        }
    }

    private void brandOverscroll() {
        // getIdentifier gives 0 when the platform has no such drawable, and getDrawable then
        // throws NotFoundException, which is ignored.
        int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
        try {
            Drawable androidGlow = getResources().getDrawable(glowDrawableId);
            if (androidGlow != null) {
                androidGlow.setColorFilter(ElrenoConfig.callToActionColor(), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Resources.NotFoundException ignored) {
        }
    }

    @Override
    public void onPause() {
        // Reported before super.onPause, mirroring activityResumed, which is reported after
        // super.onResume.
        ElrenoProxy.getInstance().activityPaused();
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //Initialize the progress bar is one is within the resource
        View progressbar = findViewById(R.id.progressIndicator);
        if (null != progressbar) {
            mProgressBar = new ElrenoProgressBarImpl(progressbar);
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return; // No home button needed.
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // When the activity was not opened from inside the app, the parent stack is started first
        // so that going up lands in the app.
        if (!fromApp()) {
            final Intent parentIntent = getSupportParentActivityIntent();
            if (parentIntent != null) {
                overridePendingTransition(0, 0);
                TaskStackBuilder.create(this)
                        .addParentStack(this)
                        .startActivities();
            }
        }
        onBackPressed();
        return true;
    }

    private boolean fromApp() {
        // An explicit "cameFromApp" extra wins. Otherwise an intent without data counts as coming
        // from the app.
        if (getIntent() != null &&
                getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("cameFromApp")) {
            return getIntent().getBooleanExtra("cameFromApp", false);
        } else {
            return getIntent().getData() == null;
        }
    }

    public void startActivityNoAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Hides the progress bar, or dialog
     */
    public void hideProgress() {
        mPendingProgress = false;
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
        // Only a dialog attached to a fragment manager is dismissed. When it is not resumed, state
        // loss is allowed, since a plain dismiss after state saving would throw.
        if (mProgressDialog != null && mProgressDialog.getFragmentManager() != null) {
            if (mProgressDialog.isResumed()) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the progress bar, or dialog (if no progress bar is available).
     * <p>
     * It is important to remember to call {@link #hideProgress()} when
     * the loading is done.
     */
    public void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.show();
        } else {
            showDialogProgress();
        }
    }

    /**
     * Shows the progress bar with an initial delay before showing,
     * or the dialog if no progress bar is available.
     */
    public void showProgressDelay() {
        if (mProgressBar != null) {
            mProgressBar.showWithDelay();
        } else {
            showDialogProgress();
        }
    }

    private void showDialogProgressInternal() {
        if (ElrenoProxy.getInstance().isActivityVisible()) {
            mPendingProgress = false;
            // Pending transactions are run first, then the dialog is shown unless one of them
            // already added it.
            try {
                getSupportFragmentManager().executePendingTransactions();
            } catch (IllegalStateException alreadyExecuting) {
                // Asked from a fragment's onResume while the manager resumes its fragments: shown
                // from onPostResume, unless hidden before that.
                mPendingProgress = true;
                return;
            }
            if (!mProgressDialog.isAdded()) {
                mProgressDialog.show(getSupportFragmentManager(), "progress");
            }
        } else {
            // The dialog is dropped so that showProgress in onPostResume creates a fresh one.
            mPendingProgress = true;
            mProgressDialog = null;
        }
    }

    public void showDialogProgress() {
        // A dialog that is already added is not shown again.
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialogFragment();
            showDialogProgressInternal();
        } else if (!mProgressDialog.isAdded()) {
            showDialogProgressInternal();
        }
    }

    /**
     * This method will hide the soft keyboard when called
     */

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.findViewById(android.R.id.content);
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Saves the account in a Parcelable
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
            // The account is saved only while authenticated. onRestoreInstanceState reads it back
            // under the same key.
            outState.putParcelable(ACCOUNT_KEY, ElrenoProxy.getInstance().getAccountManager().getAccount());
        }
    }

    /**
     * Retrieves the account and recreates the users object
     */

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            Account account = savedInstanceState.getParcelable(ACCOUNT_KEY);
            // The saved account is reapplied only if the user is still authenticated.
            if (account != null && ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated()) {
                ElrenoProxy.getInstance().reinitializeElrenoFromAccount(account);
            }
        }
    }

    /**
     * Keeps track of all onActivityResults and passes them back at the end.
     * <p>
     * Since an Activity can get onActivityResult multiple times in one
     * Activity lifecycle, the result data is merged into one Intent, which is
     * set as this Activity's result for internal requests.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first data is kept as given, even when null. Later extras are merged in, and newer
        // values replace older ones under the same key.
        if (mDataResult == null) {
            mDataResult = data;
        } else if (data != null && data.getExtras() != null) {
            // Due to the fact onActivityResult can be hit multiple times we must merge data
            mDataResult.putExtras(data.getExtras());
        }
        // Only the internal request code passes the merged data on as this activity's result.
        if (requestCode == ELRENO_INTENRAL_REQUEST) {
            this.setResult(resultCode, mDataResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
