/*
 * Full-screen view of an offer's instructions or terms text, passed in as an extra. parseExtras
 * stores whichever strings are present. onPostCreate gives the fragment the instructions if there
 * are any, otherwise the terms, and titles the action bar to match.
 */
package elreno.module.dimension.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.melrera.elreno.core.R;

import elreno.module.ModuleActivity;

public class CommunicationInstructionsTermsActivity extends ModuleActivity {

    public static final String EXTRA_INSTRUCTIONS = "CommunicationInstructions";
    public static final String EXTRA_TERMS = "CommunicationTerms";

    private String mInstructions;
    private String mTerms;

    @Override
    public int getContentResourceID() {
        return R.layout.communication_instructions_terms_activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Stays empty when neither extra has text, so the action bar title is left unchanged.
        String title = "";
        // The layout must hold this fragment, since it is used without a null check when either
        // text exists.
        CommunicationInstructionsTermsFragment instructionsTermsFragment = ((CommunicationInstructionsTermsFragment) getSupportFragmentManager().findFragmentById(R.id.communicationInstructionsTermsFragment));
        // When both extras are set the instructions win and the terms are not shown.
        if (!TextUtils.isEmpty(mInstructions)) {
            instructionsTermsFragment.setInstructions(mInstructions);
            title = getResources().getString(R.string.communication_detail_instructions);
        } else if (!TextUtils.isEmpty(mTerms)) {
            instructionsTermsFragment.setTermsAndConditions(mTerms);
            title = getResources().getString(R.string.communication_detail_terms);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null
                && title.length() > 0) {
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(title);
        }
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        if (extras != null && extras.containsKey(EXTRA_INSTRUCTIONS)) {
            mInstructions = extras.getString(EXTRA_INSTRUCTIONS);
        }

        if (extras != null && extras.containsKey(EXTRA_TERMS)) {
            mTerms = extras.getString(EXTRA_TERMS);
        }
    }

}
