/*
 * Reuses the inherited sign-in selection screen with its own log-in layout.
 */
package elreno.module.auth;

import com.melrera.elreno.core.R;

public class LogInSelectionActivity extends SignInSelectionActivity
{

    @Override
    public int getContentResourceID()
    {
        return R.layout.new_log_in_selection_activity;
    }
}
