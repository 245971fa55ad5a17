/*
 * Places a roster adapter's player views on a pitch painted behind them. populate rebuilds the
 * children whenever the adapter is set or reports a change, and sorts each view into a line by its
 * player's first position. onMeasure limits each child to one cell of its line. onLayout centres
 * the children at evenly spaced points: lines are spread along the pitch length and players across
 * its width. Empty lines take no room, so a lineup with no forwards spreads the other three lines
 * over the whole length.
 */
package elreno.module.stats.soccer.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.Player;
import com.melrera.fan360.PlayerStatsPosition;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.livestats.LiveStatsRosterPlayerAdapter;
import elreno.module.stats.core.views.PlayerLineupView;

/**
 * A team's starting players on an upright pitch: goalkeeper at the bottom, then one line each for
 * defenders, midfielders and forwards, players spread evenly across their line in the adapter's
 * order.
 */
public class SoccerLineupView extends ViewGroup {
    /**
     * mLines gets one list per entry. onLayout places the non-empty lists in index order from
     * length 0, which is the bottom of an upright pitch.
     */
    private static final PlayerStatsPosition[] LINES = {PlayerStatsPosition.GOALKEEPER,
            PlayerStatsPosition.DEFENDER, PlayerStatsPosition.MIDFIELDER, PlayerStatsPosition.FORWARD};

    private final SoccerPitchPainter mPitch;
    private LiveStatsRosterPlayerAdapter mAdapter;
    private final List<List<View>> mLines = new ArrayList<>();
    /**
     * Any change or invalidation of the adapter's data rebuilds every child.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public SoccerLineupView(Context context) {
        this(context, null);
    }

    public SoccerLineupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPitch = new SoccerPitchPainter(getResources().getDisplayMetrics().density);
        // A ViewGroup skips onDraw by default; turning it on lets the pitch be painted under the
        // children.
        setWillNotDraw(false);
    }

    /**
     * The old adapter is unregistered first so it no longer triggers populate. A null adapter
     * leaves the view empty.
     */
    public void setAdapter(LiveStatsRosterPlayerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    private void populate() {
        // The old children are collected before they are removed, so the adapter can reuse them as
        // convertView. Child i is offered back for position i.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        mLines.clear();
        for (int i = 0; i < LINES.length; i++) {
            mLines.add(new ArrayList<>());
        }
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mLines.get(lineOf(child)).add(child);
        }
        requestLayout();
        invalidate();
    }

    /**
     * A player with no position, or no stats position on the first one, goes to the midfield line.
     * So does a child that isn't a PlayerLineupView.
     */
    private static int lineOf(View child) {
        Player player = child instanceof PlayerLineupView ? ((PlayerLineupView) child).getPlayer() : null;
        if (player != null && player.positions != null && !player.positions.isEmpty()
                && player.positions.get(0).statsPosition != null) {
            return player.positions.get(0).statsPosition.ordinal();
        }
        return PlayerStatsPosition.MIDFIELDER.ordinal();
    }

    private int usedLines() {
        int n = 0;
        for (List<View> line : mLines) {
            n += line.isEmpty() ? 0 : 1;
        }
        return n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the exact size when one is given; otherwise it is 4:3 of the width, so width
        // 300 gives 400 and the pitch stands upright.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * 4 / 3;
        mPitch.layout(width, height, getResources().getDisplayMetrics().density * 8);
        // At least 1, so the cell height never divides by zero when no line has players.
        int lines = Math.max(1, usedLines());
        for (List<View> line : mLines) {
            if (line.isEmpty()) {
                continue;
            }
            // The pitch width is shared among the line's players. A 270 px pitch with 4 defenders
            // gives 67 px cells.
            int cellWidth = (int) (mPitch.getPitch().width() / line.size());
            int cellHeight = (int) (mPitch.getPitch().height() / lines);
            for (View child : line) {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The pitch is refitted to the final bounds, which may differ from the measured size.
        mPitch.layout(r - l, b - t, getResources().getDisplayMetrics().density * 8);
        int lines = usedLines();
        int index = 0;
        for (List<View> line : mLines) {
            if (line.isEmpty()) {
                continue;
            }
            // With 3 lines in use, the lines sit at about 16.7, 50 and 83.3 percent of the length.
            // Four players sit across at 12.5, 37.5, 62.5 and 87.5 percent.
            float along = (index++ + 0.5f) * 100f / lines;
            for (int k = 0; k < line.size(); k++) {
                View child = line.get(k);
                float across = (k + 0.5f) * 100f / line.size();
                int cx = (int) mPitch.x(along, across);
                int cy = (int) mPitch.y(along, across);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Each child is centred on its point at its measured size.
                child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPitch.draw(canvas);
    }
}
