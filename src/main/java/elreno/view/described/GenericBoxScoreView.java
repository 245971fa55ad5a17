/*
 * Lays out two team rows, each with a name, record and logo, beside a horizontally scrolling list
 * of score columns, all filled from one descriptor by initialize. The column list gets a fixed
 * width from a dimension when there are zero or at least five columns, and wraps its content for
 * one to four. Touches on the list go to a gesture detector whose single-tap handler clicks the
 * parent view. Every other gesture callback returns false, leaving scrolling to the list.
 */
package elreno.view.described;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.GenericBoxScoreDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;

import elreno.view.SimpleAssetImageView;

/**
 * Displays the generic box score headers and scores.
 */
public class GenericBoxScoreView extends LinearLayout implements GestureDetector.OnGestureListener {
    /**
     * Column count at which the list switches from wrapping its content to a fixed, scrollable
     * width.
     */
    private static final int MIN_COLUMN_NUMBER = 5;
    private final GestureDetector mGestureDetector;
    private LinearLayout mUpperTeamRow;
    private LinearLayout mLowerTeamRow;
    private RecyclerView mScoresList;

    public GenericBoxScoreView(Context context) {
        this(context, null);
    }

    public GenericBoxScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericBoxScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.generic_box_score_view, this);
        mUpperTeamRow = findViewById(R.id.upperTeamRow);
        mLowerTeamRow = findViewById(R.id.lowerTeamRow);
        mGestureDetector = new GestureDetector(getContext(), this);
        mScoresList = findViewById(R.id.boxscoresContainer);
        mScoresList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Returns the detector's result. That result is true only when onSingleTapUp consumes the
        // event, so drags and flings still reach the list's own scrolling.
        mScoresList.setOnTouchListener((view, motionEvent) -> mGestureDetector.onTouchEvent(motionEvent));
        setOrientation(VERTICAL);
    }

    /**
     * Expects the row layout to contain views with the teamName, teamRecord and teamLogo ids.
     */
    private void setTeam(LinearLayout container, TeamMetadata team) {
        ((TextView) container.findViewById(R.id.teamName)).setText(team.team);
        ((TextView) container.findViewById(R.id.teamRecord)).setText(team.record);
        SimpleAssetImageView image = container.findViewById(R.id.teamLogo);
        image.loadAsset(team.icon);
        image.setRetainImage(true);
    }

    public void initialize(GenericBoxScoreDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        if (descriptor.upperTeam != null) {
            setTeam(mUpperTeamRow, descriptor.upperTeam);
        }
        if (descriptor.lowerTeam != null) {
            setTeam(mLowerTeamRow, descriptor.lowerTeam);
        }
        // The starting index is optional. When it is null, the list keeps its current scroll
        // position.
        if (descriptor.startingIndex != null) {
            mScoresList.scrollToPosition(descriptor.startingIndex);
        }
        // Width rule: 3 columns wrap their content, while 0 or 5 columns use the fixed dimension
        // width. scores is dereferenced here, so it must be non-null, which the card's validity
        // check requires.
        if (descriptor.scores.size() == 0 || descriptor.scores.size() >= MIN_COLUMN_NUMBER) {
            mScoresList.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.generic_boxscore_scores_list_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mScoresList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        String upperTeamName = descriptor.upperTeam != null ? descriptor.upperTeam.team : null;
        String lowerTeamName = descriptor.lowerTeam != null ? descriptor.lowerTeam.team : null;
        // Columns are shown only when both team names and the score list are non-empty. Otherwise
        // an existing adapter is emptied so columns from a previous descriptor do not linger.
        if (!TextUtils.isEmpty(upperTeamName) && !TextUtils.isEmpty(lowerTeamName) && !descriptor.scores.isEmpty()) {
            if (mScoresList.getAdapter() == null) {
                mScoresList.setAdapter(new GenericBoxScoreAdapter(descriptor.scores));
            } else {
                GenericBoxScoreAdapter adapter = (GenericBoxScoreAdapter) mScoresList.getAdapter();
                adapter.clear();
                adapter.addAll(descriptor.scores);
                adapter.notifyDataSetChanged();
            }
        } else if (mScoresList.getAdapter() != null) {
            GenericBoxScoreAdapter adapter = (GenericBoxScoreAdapter) mScoresList.getAdapter();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false for the down event lets the list receive the gesture and start
        // scrolling.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Forwards a tap on the column list to the containing view's click handling, so tapping
        // the scores acts like tapping the surrounding card.
        if (getParent() != null && getParent() instanceof View) {
            ((View) getParent()).performClick();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
