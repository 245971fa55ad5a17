/*
 * Shows one survey question full screen. onCreate finds the SurveyView in the layout that
 * getContentResourceID supplies. createScreen then gives the inherited mData to that view and
 * makes it visible. getDataType tells the base class to treat the data as a SurveyQuestion.
 */
package elreno.module.dimension.view;

import android.os.Bundle;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.SurveyQuestion;

import elreno.view.googleCard.SurveyView;

public class SurveyExpandedActivity extends CommunicationExpandedActivity<SurveyQuestion>
{
    private SurveyView mView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mView = findViewById(R.id.surveyView);
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.base_survey_view_activity;
    }

    @Override
    protected void createScreen()
    {
        // If mData or mView is missing, nothing is set and the view stays as the layout defines
        // it.
        if (mData != null && mView != null)
        {
            // The required data elements have been set so we can set the data on the card.
            mView.setData(mData);
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Class<SurveyQuestion> getDataType()
    {
        return SurveyQuestion.class;
    }
}
