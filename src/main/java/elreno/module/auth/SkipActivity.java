/*
 * Lets the user leave sign-up. The header and body come from branded strings, and the create
 * button opens SignInSelectionActivity. The no button records a skip event, clears the
 * first-launch flag and ends the authentication flow.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.ResourceUtil;

public class SkipActivity extends AuthActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Button skipCreateBtn = findViewById(R.id.skipCreateButton);
        final Button skipNoBtn = findViewById(R.id.skipNoButtn);
        final TextView skipHeaderText = findViewById(R.id.skipHeaderText);
        final TextView skipBodyTextView = findViewById(R.id.skipBodyText);

        skipHeaderText.setText(
            ResourceUtil.getBrandedStringByName("skip_header_text"));
        skipBodyTextView.setText(
            ResourceUtil.getBrandedStringByName("skip_body_text"));

        // This activity is not finished, so back returns to it from the selection screen.
        skipCreateBtn.setOnClickListener(view -> startActivity(new Intent(SkipActivity.this, SignInSelectionActivity.class)));

        skipNoBtn.setOnClickListener(view -> {
            final ElrenoProxy ctx = ElrenoProxy.getInstance();
            ctx.sendGAEvent(R.string.ga_skip_login, ElrenoGACategory.LOGIN, 0);

            // Cleared before the flow ends, so the flag is already false when
            // finishAuthenticationFlow runs.
            ctx.getSettings().setApplicationFirstLaunch(false);

            ElrenoProxy.getInstance().getAuthenticationManager().getAuthFlowManager().finishAuthenticationFlow(SkipActivity.this, true);
        });
    }

    @Override
    public int getContentResourceID() {
        return R.layout.activity_skip;
    }
}
