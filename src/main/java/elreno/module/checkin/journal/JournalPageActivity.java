/*
 * Shows one journal page of the signed-in fan, chosen by the "journalId" extra. The activity reads
 * the id from its extras and builds the fragment with that id as an argument. The fragment reads
 * it back, and each refresh asks the check-in service for the page of the authenticated customer
 * and that journal. The fragment is its own callback for the request.
 */
package elreno.module.checkin.journal;

import android.os.Bundle;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;

import elreno.ElrenoProxy;
import elreno.module.event.DescriptorRecyclerActivity;
import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitCheckinService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * The signed-in fan's journal page for one attended match ("journalId" extra or deep-link
 * parameter): the event card and the fan's ticket with the seat, reloaded on every return so an
 * edited seat shows at once.
 */
public class JournalPageActivity extends DescriptorRecyclerActivity<ViewDescriptorConfig> {

    /**
     * The key is used for the activity extra, for the fragment argument, and by
     * JournalPageEditActivity for its own extra.
     */
    public static final String JOURNAL_ID = "journalId";

    private String mJournalId;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // If the key is absent, mJournalId keeps its earlier value, which is null on a fresh
        // activity.
        if (extras != null && extras.containsKey(JOURNAL_ID)) {
            mJournalId = extras.getString(JOURNAL_ID);
        }
    }

    @Override
    protected ViewDescriptorRecyclerFragment createFragment() {
        // This depends on parseExtras having run first; otherwise the fragment gets a null journal
        // id.
        return JournalPageFragment.newInstance(mJournalId);
    }

    public static class JournalPageFragment extends ViewDescriptorRecyclerFragment {

        private String mJournalId;

        static JournalPageFragment newInstance(String journalId) {
            JournalPageFragment fragment = new JournalPageFragment();
            Bundle args = new Bundle();
            args.putString(JOURNAL_ID, journalId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void parseArguments(Bundle args) {
            super.parseArguments(args);
            // Same rule as the activity: a missing key leaves the field unchanged.
            if (args != null && args.containsKey(JOURNAL_ID)) {
                mJournalId = args.getString(JOURNAL_ID);
            }
        }

        @Override
        public void onRefresh() {
            // The request pairs the authenticated customer id with this journal id, and
            // enqueue(this) sends the result to the fragment's own callback.
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitCheckinService.class)
                    .getFanJournalPage(ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId(), mJournalId)
                    .enqueue(this);
        }

        @Override
        public int getErrorMessage() {
            return R.string.view_page_error_body;
        }

        @Override
        public int getErrorIcon() {
            return R.drawable.team_failure;
        }
    }
}
