/*
 * Activity that only inflates the debug_settings_activity layout on creation; all other behaviour
 * comes from what that layout contains.
 */
package elreno.module.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melrera.elreno.core.R;

public class DebugSettingsActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_settings_activity);
    }
}
