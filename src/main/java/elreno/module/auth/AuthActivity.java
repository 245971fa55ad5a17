package elreno.module.auth;

import elreno.ElrenoProxy;
import elreno.module.ModuleActivity;

/**
 * A base class to be used for any Authentication module screens.  Ensures screens are dismissed on successful login.
 */
public abstract class AuthActivity extends ModuleActivity
{

    @Override
    public void onResume()
    {
        super.onResume();
        
        // No Auth screen should be visible if the user is signed in
        if(ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated())
        {
            // immediately finish if signed in
            finish();
            // Zero enter and exit animations, so the screen disappears with no visible transition
            // when a signed-in user reaches it.
            overridePendingTransition(0, 0);
        }
    }
    
}
