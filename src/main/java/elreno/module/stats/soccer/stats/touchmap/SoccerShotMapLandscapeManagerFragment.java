/*
 * Landscape shot chart page: plots both teams' shots and goals in team colors and shows the
 * scoreboard, logos and per-team shot and goal counts. Its data comes from the shared manager
 * fragment registered under the tag TouchMapManager. On resume the page fills at once if that
 * fragment already has its basic data. Otherwise it registers as a listener, fills on the callback
 * and unregisters, and it also unregisters on pause.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.module.stats.soccer.R;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.core.views.ScoreboardView;
import elreno.view.SimpleAssetImageView;
import elreno.view.header.SplitHeaderView;

public class SoccerShotMapLandscapeManagerFragment extends BaseModuleFragment implements TouchMapDataListener {

    private SoccerTouchMapManagerFragment mTouchMapManagerFragment;
    private SoccerShotChart mShotMap;
    private int mLeftColor, mRightColor;
    private ScoreboardView mScoreboard;
    private SimpleAssetImageView mTeamLeftLogo;
    private SimpleAssetImageView mTeamRightLogo;
    private TextView mShotMapShots;
    private TextView mShotMapGoals;
    private SplitHeaderView mShotMapStats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.soccer_shot_map_landscape, container, false);
        mShotMap = root.findViewById(R.id.shotMap);
        mScoreboard = root.findViewById(R.id.scoreboard);
        mTeamLeftLogo = root.findViewById(R.id.teamLeftLogo);
        mTeamRightLogo = root.findViewById(R.id.teamRightLogo);
        mShotMapShots = root.findViewById(R.id.shotMapShots);
        mShotMapGoals = root.findViewById(R.id.shotMapGoals);
        mShotMapStats = root.findViewById(R.id.shotMapStats);
        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up again on every resume, which assumes the hosting activity has already added
        // the fragment under this tag.
        mTouchMapManagerFragment = (SoccerTouchMapManagerFragment) getFragmentManager().findFragmentByTag("TouchMapManager");
        if (mTouchMapManagerFragment.hasBasicDataLoaded()){
            initData();
        }else{
            mTouchMapManagerFragment.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mTouchMapManagerFragment.removeListener(this);
    }

    private void initData(){
        // The chart keeps its marks while the view lives, so they are cleared before each fill.
        mShotMap.clear();
        mScoreboard.updateForGame(mTouchMapManagerFragment.getGameStats(), mTouchMapManagerFragment.getEvent());
        mTeamLeftLogo.loadAsset(mTouchMapManagerFragment.getLeftTeam().primaryAssetId);
        // Team colors are stored as hex digits without the leading # that Color.parseColor needs;
        // the left team uses its light shade and the right team its dark one. The color must be
        // set before the points are added, because addPoints reads mLeftColor.
        setLeftTeamColor(Color.parseColor("#" + mTouchMapManagerFragment.getLeftTeam().lightColor));
        initLeftShotsGoals();
        // Sub-value 1 is the shot count and sub-value 2 the goal count; the first pair belongs to
        // the left team and the second to the right.
        mShotMapStats.setFirstSubValue1(String.valueOf(mTouchMapManagerFragment.getLeftTeamStats().shots.size()));
        mShotMapStats.setFirstSubValue2(String.valueOf(mTouchMapManagerFragment.getLeftTeamStats().goals.size()));
        mTeamRightLogo.loadAsset(mTouchMapManagerFragment.getRightTeam().primaryAssetId);
        setRightTeamColor(Color.parseColor("#" + mTouchMapManagerFragment.getRightTeam().darkColor));
        initRightShotsGoals();
        mShotMapStats.setSecondSubValue1(String.valueOf(mTouchMapManagerFragment.getRightTeamStats().shots.size()));
        mShotMapStats.setSecondSubValue2(String.valueOf(mTouchMapManagerFragment.getRightTeamStats().goals.size()));
    }

    private void setLeftTeamColor(int color){
        mLeftColor = color;
        // Index 0 of a TextView's compound drawables is the left icon and index 2 the right; the
        // left team tints the left icons of both the goals and shots labels. mutate keeps the tint
        // from reaching other users of the same drawable resource.
        Drawable[] drawables = mShotMapGoals.getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        leftDrawable = leftDrawable.mutate();
        // MULTIPLY scales the icon's own pixels by the team color.
        leftDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mShotMapGoals.setCompoundDrawables(leftDrawable, drawables[1], drawables[2], drawables[3]);
        drawables = mShotMapShots.getCompoundDrawables();
        leftDrawable = drawables[0];
        leftDrawable = leftDrawable.mutate();
        leftDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mShotMapShots.setCompoundDrawables(leftDrawable, drawables[1], drawables[2], drawables[3]);
    }

    private void initLeftShotsGoals(){
        mShotMap.addPoints(mTouchMapManagerFragment.getLeftTeamStats().shots, SoccerShotType.SHOT, mLeftColor);
        mShotMap.addPoints(mTouchMapManagerFragment.getLeftTeamStats().goals, SoccerShotType.GOAL, mLeftColor);
        // invalidate makes the chart redraw with the newly added points.
        mShotMap.invalidate();
    }

    private void setRightTeamColor(int color){
        mRightColor = color;
        // Drawables are read again so that the left icons already tinted by setLeftTeamColor are
        // kept.
        Drawable[] drawables = mShotMapGoals.getCompoundDrawables();
        Drawable rightDrawable = drawables[2];
        rightDrawable = rightDrawable.mutate();
        rightDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mShotMapGoals.setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);
        drawables = mShotMapShots.getCompoundDrawables();
        rightDrawable = drawables[2];
        rightDrawable = rightDrawable.mutate();
        rightDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mShotMapShots.setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);
    }

    private void initRightShotsGoals(){
        mShotMap.addPoints(mTouchMapManagerFragment.getRightTeamStats().shots, SoccerShotType.SHOT, mRightColor);
        mShotMap.addPoints(mTouchMapManagerFragment.getRightTeamStats().goals, SoccerShotType.GOAL, mRightColor);
        mShotMap.invalidate();
    }

    @Override
    public void onBasicDataLoaded() {
        initData();
        mTouchMapManagerFragment.removeListener(this);
    }

    /**
     * The shot chart needs no player lists, so the player callbacks do nothing.
     */
    @Override
    public void onPlayersLoaded() {

    }

    @Override
    public void onLeftPlayersLoaded() {

    }

    @Override
    public void onRightPlayersLoaded() {

    }
}
