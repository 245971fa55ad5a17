/*
 * Event card for a soccer game that adds per-team scoring rows beneath the content handled by
 * BaseEventCardView. initialize fills the left and right containers from the descriptor's two
 * score lists, using a mirrored row layout for each side. clear removes those rows and backgrounds
 * again. Before the game starts, the whole scores section is hidden instead. TeamRowView renders
 * one score entry: its clock, a localized name and a logo.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorEventStatusType;
import com.melrera.elreno.fan360.config.viewDescriptor.SoccerStatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamScoresDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public class SoccerStatEventCardView extends BaseEventCardView<SoccerStatEventCardDescriptor> {

    private LinearLayout mLeftTeamScoresContainer;
    private LinearLayout mRightteamScoresContainer;
    private LinearLayout mScoresSection;

    public SoccerStatEventCardView(Context context) {
        this(context, null);
    }

    public SoccerStatEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerStatEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLeftTeamScoresContainer  = findViewById(R.id.leftTeamScoreViewContainer);
        mRightteamScoresContainer = findViewById(R.id.rightTeamScoreViewContainer);
        mScoresSection            = findViewById(R.id.scoresSectionView);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.soccer_stat_event_card_view;
    }

    @Override
    protected void initialize(){
        // Stops here when the base update returns false, leaving the score containers as they are.
        if(!super.update())
            return;
        SoccerStatEventCardDescriptor data = getData();
        // Any status other than PRE_GAME shows the scores section, so both score lists must be
        // non-null at that point.
        if(DescriptorEventStatusType.PRE_GAME != data.status){
            if(!data.leftTeamScores.isEmpty()) {
                for(TeamScoresDescriptor n: data.leftTeamScores) {
                    TeamRowView teamRefenence = new TeamRowView(getContext(), R.layout.soccer_featured_card_left_team_scores_row);
                    teamRefenence.init(n);
                    mLeftTeamScoresContainer.addView(teamRefenence);
                }
            } else {
                // A side with no scores gets a slash background instead of rows. With one left
                // entry and an empty right list, the left shows one row and the right shows the
                // slash.
                mLeftTeamScoresContainer.setBackgroundResource(R.drawable.no_goals_slash);
            }

            if(!data.rightTeamScores.isEmpty()) {
                for(TeamScoresDescriptor n: data.rightTeamScores) {
                    TeamRowView teamRefenence = new TeamRowView(getContext(), R.layout.soccer_featured_card_right_team_scores_row);
                    teamRefenence.init(n);
                    mRightteamScoresContainer.addView(teamRefenence);
                }
            } else {
                mRightteamScoresContainer.setBackgroundResource(R.drawable.no_goals_slash);
            }

            mScoresSection.setVisibility(VISIBLE);
        }else{
            mScoresSection.setVisibility(GONE);
        }
    }

    @Override
    protected void clear(){
        super.clear();
        // Rows and backgrounds are both reset, so a slash set for an empty side does not linger
        // once that side has scores.
        mLeftTeamScoresContainer.removeAllViews();
        mRightteamScoresContainer.removeAllViews();
        mLeftTeamScoresContainer.setBackground(null);
        mRightteamScoresContainer.setBackground(null);
    }

    public class TeamRowView extends LinearLayout{

        public TeamRowView(Context context) {
            this(context, null);
        }

        public TeamRowView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TeamRowView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setOrientation(HORIZONTAL);
        }

        /**
         * The only constructor that inflates a layout. init looks its views up by id, so rows must
         * be built through this one, with a layout holding teamTimer, teamPlayersName and
         * teamLogo.
         */
        public TeamRowView(Context context, int resId){
            this(context);
            // Inflate the layout.
            LayoutInflater.from(context).inflate(resId, this);
        }

        public void init(TeamScoresDescriptor data) {
            TextView timeView = findViewById(R.id.teamTimer);
            timeView.setText(data.clock);

            TextView teamName = findViewById(R.id.teamPlayersName);
            teamName.setText(LocalizedStringUtil.getString(data.name));

            SimpleAssetImageView teamLogoView = findViewById(R.id.teamLogo);
            teamLogoView.setNoCrop();
            teamLogoView.setUseServerSideScaling(true);
            teamLogoView.setRetainImage(true);
            teamLogoView.loadAsset(data.logo);
        }
    }

}
