/*
 * Hosts the sign-up or log-in landing fragment and passes its own intent extras on as the
 * fragment's arguments. The IS_APPLICATION_STARTUP extra, read in parseExtras, turns off the up
 * button and adds a skip item to the menu. Choosing skip opens SkipActivity. Because this extends
 * AuthActivity, it finishes on resume if the user is already authenticated.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melrera.elreno.core.R;

/**
 * A screen that allows the user to choose to login or sign in.
 */
public class LogInSignInLandingActivity extends AuthActivity
{
    /**
     * LOGIN_MESSAGE and AUTHENTICATED_DEEP_LINK are read by LogInSignInLandingFragment from the
     * forwarded extras. IS_APPLICATION_STARTUP is read here.
     */
    public static final String LOGIN_MESSAGE = "SpecialMagicalMessage";
    public static final String AUTHENTICATED_DEEP_LINK = "authDeepLink";
    public static final String IS_APPLICATION_STARTUP = "IsApplicationStartup";
    /**
     * Stays false unless the extras carry IS_APPLICATION_STARTUP set to true.
     */
    private boolean mIsApplicationStartup;

    @Override
    public int getContentResourceID()
    {
        return R.layout.basic_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second copy.
        if(savedInstanceState == null)
        {
            // Create the landing fragment with this activity's extras.
            LogInSignInLandingFragment authLandingFragment = new LogInSignInLandingFragment();
            // getExtras may be null; the fragment's parseArguments checks for a null bundle.
            authLandingFragment.setArguments(getIntent().getExtras());

            // Show the landing fragment
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, authLandingFragment).commit();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        if(getSupportActionBar() != null)
        {
            // If we came here on app startup, leave the home button disabled
            if(mIsApplicationStartup)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);
        if(extras != null && extras.containsKey(IS_APPLICATION_STARTUP))
        {
            mIsApplicationStartup = extras.getBoolean(IS_APPLICATION_STARTUP, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Outside startup the menu is left empty, though returning true still displays it.
        if(mIsApplicationStartup)
        {
            getMenuInflater().inflate(R.menu.sign_in_selection_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.skip)
        {
            startActivity(new Intent(this, SkipActivity.class));
            return true;
        }
        // Home/up and any other items go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
