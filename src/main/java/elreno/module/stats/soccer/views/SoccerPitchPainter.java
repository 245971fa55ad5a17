/*
 * Holds the pitch rectangle and scale set by layout. layout must run with the view size before
 * draw or the mappings give useful results; until then the rectangle is empty and draw returns.
 * The public x and y take percentages. The private px and py turn metres into percentages and go
 * through x and y, so every marking follows the same orientation. draw fills the grass, adds
 * stripes on alternate tenths of the length, then draws the outline, halfway line, centre circle,
 * boxes and spots at both ends.
 */
package elreno.module.stats.soccer.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a 105 m by 68 m pitch fitted into a view and maps pitch points (percent of the length and
 * of the width) to view coordinates. A view taller than wide gets an upright pitch whose length
 * runs from the bottom (0) to the top (100); otherwise it runs from left (0) to right (100).
 */
public class SoccerPitchPainter {
    private static final float LENGTH = 105f;
    private static final float WIDTH = 68f;
    private static final int GRASS = 0xFF388E3C;
    private static final int STRIPE = 0xFF2E7D32;

    /**
     * Shared paints: draw changes their colors for each element.
     */
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPitch = new RectF();
    private final RectF mTmp = new RectF();
    private boolean mUpright;
    private float mScale;

    public SoccerPitchPainter(float density) {
        mLine.setStyle(Paint.Style.STROKE);
        mLine.setColor(Color.WHITE);
        // Lines are 1.5 dp wide, never under 1 px.
        mLine.setStrokeWidth(Math.max(1f, 1.5f * density));
        mFill.setStyle(Paint.Style.FILL);
    }

    public void layout(int width, int height, float margin) {
        // A square view counts as wide, so its pitch runs left to right.
        mUpright = height > width;
        float availLong = (mUpright ? height : width) - 2 * margin;
        float availShort = (mUpright ? width : height) - 2 * margin;
        // The smaller of the two fits keeps the whole pitch inside the margins, and the scale is
        // clamped at 0 when the view is smaller than the margins. For 1080 by 600 with margin 24,
        // the fits are 1032/105 = 9.83 and 552/68 = 8.12. The scale is 8.12, giving a pitch of
        // about 852 by 552 px.
        mScale = Math.max(0f, Math.min(availLong / LENGTH, availShort / WIDTH));
        float longSide = LENGTH * mScale;
        float shortSide = WIDTH * mScale;
        float w = mUpright ? shortSide : longSide;
        float h = mUpright ? longSide : shortSide;
        // Centred in the view, so the 852 px pitch in a 1080 px view starts at about x 114.
        mPitch.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
    }

    public RectF getPitch() {
        return mPitch;
    }

    public boolean isUpright() {
        return mUpright;
    }

    public float x(float lengthPercent, float widthPercent) {
        // On an upright pitch the width percent runs across x and the length runs up from the
        // bottom. With left 20 and width 300, widthPercent 50 gives x 170.
        return mUpright ? mPitch.left + widthPercent / 100f * mPitch.width()
                : mPitch.left + lengthPercent / 100f * mPitch.width();
    }

    public float y(float lengthPercent, float widthPercent) {
        return mUpright ? mPitch.bottom - lengthPercent / 100f * mPitch.height()
                : mPitch.top + widthPercent / 100f * mPitch.height();
    }

    /** One pitch length in pixels per metre, for sizing marks. */
    public float metre() {
        return mScale;
    }

    public void draw(Canvas canvas) {
        // The rectangle is empty before layout or at scale 0, and then nothing is drawn.
        if (mPitch.isEmpty()) {
            return;
        }
        mFill.setColor(GRASS);
        canvas.drawRect(mPitch, mFill);
        mFill.setColor(STRIPE);
        // i takes 1, 3, 5, 7 and 9, giving five stripes over the 2nd, 4th, 6th, 8th and 10th
        // tenths of the length, such as 10.5 to 21 m.
        for (int i = 1; i < 10; i += 2) {
            box(i * LENGTH / 10f, (i + 1) * LENGTH / 10f, 0, WIDTH);
            canvas.drawRect(mTmp, mFill);
        }
        canvas.drawRect(mPitch, mLine);
        canvas.drawLine(px(LENGTH / 2, 0), py(LENGTH / 2, 0), px(LENGTH / 2, WIDTH), py(LENGTH / 2, WIDTH), mLine);
        // The centre circle has a 9.15 m radius, turned into pixels by the scale.
        canvas.drawCircle(px(LENGTH / 2, WIDTH / 2), py(LENGTH / 2, WIDTH / 2), 9.15f * mScale, mLine);
        spot(canvas, LENGTH / 2);
        for (int end = 0; end < 2; end++) {
            float goalLine = end == 0 ? 0 : LENGTH;
            float dir = end == 0 ? 1 : -1;
            // dir points from each goal line into the field. The penalty area is 16.5 m deep and
            // 40.3 m wide, centred on the width. The goal area is 5.5 by 18.32 m, and the spot is
            // 11 m out.
            box(goalLine, goalLine + dir * 16.5f, (WIDTH - 40.3f) / 2, (WIDTH + 40.3f) / 2);
            canvas.drawRect(mTmp, mLine);
            box(goalLine, goalLine + dir * 5.5f, (WIDTH - 18.32f) / 2, (WIDTH + 18.32f) / 2);
            canvas.drawRect(mTmp, mLine);
            spot(canvas, goalLine + dir * 11f);
        }
    }

    private void spot(Canvas canvas, float lengthMetres) {
        mFill.setColor(Color.WHITE);
        // Spots have a 0.4 m radius, never under 1.5 px.
        canvas.drawCircle(px(lengthMetres, WIDTH / 2), py(lengthMetres, WIDTH / 2), Math.max(1.5f, 0.4f * mScale), mFill);
    }

    private void box(float l0, float l1, float w0, float w1) {
        // Corners are mapped one by one and then sorted with min and max, because an upright pitch
        // flips y and dir -1 reverses the length.
        float xa = px(l0, w0), ya = py(l0, w0), xb = px(l1, w1), yb = py(l1, w1);
        mTmp.set(Math.min(xa, xb), Math.min(ya, yb), Math.max(xa, xb), Math.max(ya, yb));
    }

    private float px(float lengthMetres, float widthMetres) {
        return x(lengthMetres / LENGTH * 100f, widthMetres / WIDTH * 100f);
    }

    private float py(float lengthMetres, float widthMetres) {
        return y(lengthMetres / LENGTH * 100f, widthMetres / WIDTH * 100f);
    }
}
