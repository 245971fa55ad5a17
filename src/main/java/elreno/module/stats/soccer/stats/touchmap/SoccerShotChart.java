/*
 * Keeps a list of marks, each holding a pitch point, its shot type and its team color. addPoints
 * appends marks and clear empties the list. onSizeChanged fits the pitch painter to the view, and
 * onDraw paints the pitch and then the marks. The marks are drawn in one pass per SoccerShotType
 * value, in declaration order, so GOAL marks cover SHOT marks whatever order they were added in.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.fan360.ParticipantStatMetadata;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.soccer.views.SoccerPitchPainter;

/**
 * Plots shots and goals on a pitch, each in its team's color: a shot as a ring, a goal as a filled
 * ball with a white edge. Goals are drawn over shots.
 */
public class SoccerShotChart extends View {
    private final SoccerPitchPainter mPitch;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Mark> mMarks = new ArrayList<>();

    /**
     * Keeps the point's x and y as ints, which the painter takes as length and width percentages.
     */
    private static class Mark {
        final int x, y, color;
        final SoccerShotType type;

        Mark(ParticipantStatMetadata point, SoccerShotType type, int color) {
            this.x = point.x;
            this.y = point.y;
            this.type = type;
            this.color = color;
        }
    }

    public SoccerShotChart(Context context) {
        this(context, null);
    }

    public SoccerShotChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPitch = new SoccerPitchPainter(getResources().getDisplayMetrics().density);
    }

    /**
     * A null list is ignored and null points are skipped. Marks pile up across calls, so showing
     * the same data again needs clear first.
     */
    public void addPoints(List<ParticipantStatMetadata> points, SoccerShotType type, int color) {
        if (points == null) {
            return;
        }
        for (ParticipantStatMetadata point : points) {
            if (point != null) {
                mMarks.add(new Mark(point, type, color));
            }
        }
    }

    /**
     * Removes every mark, so the points can be added again without doubling.
     */
    public void clear() {
        mMarks.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The margin is 8 dp, converted to pixels through the display density and kept clear on
        // each side.
        mPitch.layout(w, h, getResources().getDisplayMetrics().density * 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPitch.draw(canvas);
        // Marks scale with the pitch: a 1.2 m radius, at least 3 px. At 5 px per metre that gives
        // a 6 px radius and a 2 px stroke.
        float radius = Math.max(3f, mPitch.metre() * 1.2f);
        float stroke = Math.max(1.5f, radius / 3f);
        for (SoccerShotType pass : SoccerShotType.values()) {
            for (Mark mark : mMarks) {
                if (mark.type != pass) {
                    continue;
                }
                float cx = mPitch.x(mark.x, mark.y);
                float cy = mPitch.y(mark.x, mark.y);
                if (mark.type == SoccerShotType.GOAL) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mark.color);
                    canvas.drawCircle(cx, cy, radius, mPaint);
                    // The white edge uses half the ring stroke, drawn over the filled disc at the
                    // same radius.
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(stroke / 2);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(cx, cy, radius, mPaint);
                } else {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(stroke);
                    mPaint.setColor(mark.color);
                    // The ring is drawn at radius minus half the stroke, so its outer edge matches
                    // a goal's edge. With radius 6 and stroke 2, the circle sits at 5 and its
                    // stroke spans 4 to 6.
                    canvas.drawCircle(cx, cy, radius - stroke / 2, mPaint);
                }
            }
        }
    }
}
