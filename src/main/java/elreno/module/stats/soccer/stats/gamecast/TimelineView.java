/*
 * Draws match events as icons along a horizontal strip that maps 0 to 90 minutes across the view's
 * width. Left-team icons sit in the band between the left team name and the progress bar, and
 * right-team icons sit between the bar and the right team name. A slider bitmap marks the selected
 * minute. A touch turns its x position into a minute capped at the elapsed time, reports it
 * through OnTimeChangeListener and moves the slider; a listener must be set before any touch
 * arrives.
 */
package elreno.module.stats.soccer.stats.gamecast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.GameCastEntry;
import com.melrera.fan360.SoccerGameCastEntryType;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.List;

public class TimelineView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Scale of the strip: minute 90 lands at the full width, and slider minutes above it are
     * clamped to 90.
     */
    public static final float MAX_MINUTES = 90.0f;
    private List<GameCastEntry> mLeftEvents;
    private List<GameCastEntry> mRightEvents;
    private TextView mLeftTeamName;
    private TextView mRightTeamName;
    private Bitmap mGoal;
    private Bitmap mSub;
    private Bitmap mYellow;
    private Bitmap mRed;
    private Bitmap mDoubleYellow;
    /**
     * Half the icon height, used both to center icons vertically in their band and to shift them
     * left so they center on their minute.
     */
    private int mImageOffset = 0;
    /**
     * Elapsed match minutes from setCurrentTime; until it is called this is 0, and every touch
     * selects minute 0.
     */
    private int mMaxTime;
    private ProgressBar mGameProgress;
    private float mSliderPosition = 0;
    private Bitmap mSlider;
    private OnTimeChangeListener mOnTimeChangeListener;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.stats_soccer_timeline_view, this);
        setBackgroundResource(R.drawable.stats_soccer_gamecast_background);

        mLeftTeamName = findViewById(R.id.homeTeamName);
        mRightTeamName = findViewById(R.id.awayTeamName);
        mGameProgress = findViewById(R.id.gameProgress);

        Resources resources = getResources();
        mGoal = BitmapFactory.decodeResource(resources, R.drawable.stats_soccer_gamecast_goal_timeline);
        mSub = BitmapFactory.decodeResource(resources, R.drawable.stats_soccer_gamecast_sub_timeline);
        mYellow = BitmapFactory.decodeResource(resources, R.drawable.stats_soccer_gamecast_yellow_timeline);
        mRed = BitmapFactory.decodeResource(resources, R.drawable.stats_soccer_gamecast_red_timeline);
        mDoubleYellow = BitmapFactory.decodeResource(resources, R.drawable.stats_soccer_gamecast_double_yellow_timeline);
        mSlider = BitmapFactory.decodeResource(resources, R.drawable.stats_soccer_gamecast_slider);

        // Half of the timeline icon height, in whole pixels.
        mImageOffset = resources.getDimensionPixelOffset(R.dimen.stats_soccer_timeline_icon_height) / 2;

        mSliderPosition = 0;

        // A ViewGroup skips onDraw by default, so without this no icons or slider would be drawn.
        setWillNotDraw(false);

        // The view handles its own touches so taps and drags move the slider.
        setOnTouchListener(this);
    }

    public void setRightTeamName(String name) {
        mRightTeamName.setText(name);
    }

    public void setLeftTeamName(String name) {
        mLeftTeamName.setText(name);
    }

    public void setLeftEvents(List<GameCastEntry> gameCastEntries) {
        mLeftEvents = gameCastEntries;

        initLeftEvents();
    }

    /**
     * Updates the touch cap and the progress bar, then redraws if either side has events.
     */
    public void setCurrentTime(int time) {
        mMaxTime = time;
        mGameProgress.setProgress(time);

        initLeftEvents();
        initRightEvents();
    }

    public void setRightEvents(List<GameCastEntry> gameCastEntries) {
        mRightEvents = gameCastEntries;

        initRightEvents();
    }

    private void initLeftEvents() {
        // A redraw is requested only when this side has events.
        if (mLeftEvents == null || mLeftEvents.isEmpty()) {
            return;
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startPosY;

        if (mLeftEvents != null) {
            // Centers icons in the gap, for example name bottom 40, bar top 60 and offset 8 give
            // 40+10-8=42.
            startPosY = mLeftTeamName.getBottom() + (mGameProgress.getTop() - mLeftTeamName.getBottom()) / 2 - mImageOffset;

            for (GameCastEntry entry : mLeftEvents) {
                int posX = getXpositionForEvent(entry);
                Bitmap bitmap = getMapForType(entry.type);

                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, posX, startPosY, null);
                }
            }
        }
        if (mRightEvents != null) {
            startPosY = mGameProgress.getBottom() + (mRightTeamName.getTop() - mGameProgress.getBottom()) / 2 - mImageOffset;

            for (GameCastEntry entry : mRightEvents) {
                int posX = getXpositionForEvent(entry);
                Bitmap bitmap = getMapForType(entry.type);

                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, posX, startPosY, null);
                }
            }
        }

        // Centers the slider bitmap on mSliderPosition.
        float sliderPos = mSliderPosition - mSlider.getWidth() / 2;

        canvas.drawBitmap(mSlider, sliderPos, 0, null);
    }

    /**
     * With width 600 and offset 8, minute 45 gives round(0.5*600)-8=292. An unparsable minute
     * draws at x 0 with no offset.
     */
    private int getXpositionForEvent(GameCastEntry entry) {
        int minutes = 0;

        try {
            minutes = Integer.parseInt(entry.minute);
        } catch (NumberFormatException e) {
            return 0;
        }

        return Math.round((minutes / MAX_MINUTES) * getWidth()) - mImageOffset;
    }

    private Bitmap getMapForType(SoccerGameCastEntryType type) {
        if (type == null) {
            return null;
        }

        // Shoot-out and other unlisted types return null and are not drawn.
        switch (type) {
            case GOAL:
                return mGoal;
            case OWN_GOAL:
                return mGoal;
            case RED_CARD:
                return mRed;
            case SUBSTITUTION:
                return mSub;
            case SECOND_YELLOW_CARD:
                return mDoubleYellow;
            case YELLOW_CARD:
                return mYellow;
            default:
                return null;
        }
    }

    private void initRightEvents() {
        if (mRightEvents == null || mRightEvents.isEmpty()) {
            return;
        }

        invalidate();
    }

    public void clear() {
        mLeftEvents = null;
        mRightEvents = null;
        invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reports a click on release, while every event, moves included, goes on to update the
        // minute.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }

        // With width 600, x 200 gives round(200/600*90)=30; an elapsed time of 25 then caps it to
        // 25.
        int minute = Math.round((motionEvent.getX() / getWidth()) * MAX_MINUTES);

        minute = Math.min(minute, mMaxTime);

        mOnTimeChangeListener.onTimeChange(minute);

        setSliderMinute(minute);

        // Consumes every event so that a drag keeps updating the minute.
        return true;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
        mOnTimeChangeListener = onTimeChangeListener;
    }

    public void setSliderMinute(int minute) {
        // Only values above 90 are clamped; a 0 width before layout puts the slider at 0.
        minute = minute > MAX_MINUTES ? (int) MAX_MINUTES : minute;

        mSliderPosition = (minute / MAX_MINUTES) * getWidth();

        invalidate();
    }

    /**
     * Receives the minute chosen by touch, capped at the elapsed time.
     */
    public static interface OnTimeChangeListener {
        void onTimeChange(int minNumber);
    }
}
