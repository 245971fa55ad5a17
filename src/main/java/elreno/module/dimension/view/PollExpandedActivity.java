/*
 * Shows a poll in a PollView: the base activity fetches the PollQuestion and createScreen passes
 * it to the view and makes it visible.
 */
package elreno.module.dimension.view;

import android.os.Bundle;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.PollQuestion;

import elreno.view.googleCard.PollView;

public class PollExpandedActivity extends CommunicationExpandedActivity<PollQuestion> {

    private PollView mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = findViewById(R.id.pollView);
    }

    @Override
    public int getContentResourceID() {
        return R.layout.base_poll_view_activity;
    }

    @Override
    protected void createScreen() {
        // Nothing is shown while either the data or the view is missing.
        if (mData != null && mView != null) {
            mView.setData(mData);
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Class<PollQuestion> getDataType() {
        return PollQuestion.class;
    }

}
