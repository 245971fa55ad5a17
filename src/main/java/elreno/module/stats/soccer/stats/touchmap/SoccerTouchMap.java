/*
 * Holds a list of buckets that update replaces whole; clear passes null to empty it. Each update
 * calls invalidate, and onDraw paints the pitch and then one translucent disc per touch point,
 * bucket by bucket in list order. Later buckets cover earlier ones.
 */
package elreno.module.stats.soccer.stats.touchmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.fan360.ParticipantStatMetadata;

import java.util.ArrayList;
import java.util.List;

import elreno.module.stats.core.domain.BucketedTouchWrapper;
import elreno.module.stats.soccer.views.SoccerPitchPainter;

/**
 * A heat map of touches on a pitch. Each bucket's touches are drawn as translucent spots in the
 * bucket's color (or its heat level's color when it has none); buckets come in rising heat, so
 * hotter ones are drawn on top.
 */
public class SoccerTouchMap extends View {
    /**
     * 0x99 of 0xFF gives about 60% opacity, and it replaces any alpha in the bucket's color.
     */
    private static final int SPOT_ALPHA = 0x99;

    private final SoccerPitchPainter mPitch;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType>> mBuckets = new ArrayList<>();

    public SoccerTouchMap(Context context) {
        this(context, null);
    }

    public SoccerTouchMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPitch = new SoccerPitchPainter(getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Copies the references into its own list, so later changes to the caller's list don't change
     * what is drawn.
     */
    public void update(List<BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType>> buckets) {
        mBuckets.clear();
        if (buckets != null) {
            mBuckets.addAll(buckets);
        }
        invalidate();
    }

    public void clear() {
        update(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPitch.layout(w, h, getResources().getDisplayMetrics().density * 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPitch.draw(canvas);
        // Spots have a 2.5 m radius at the pitch scale, never under 3 px.
        float radius = Math.max(3f, mPitch.metre() * 2.5f);
        for (BucketedTouchWrapper<ParticipantStatMetadata, SoccerTouchType> bucket : mBuckets) {
            int color = bucket.getColor();
            // A zero bucket color falls back to the type's color when a type is set. Only the RGB
            // part is kept, so 0xFFEF5350 becomes 0x99EF5350.
            if (color == 0 && bucket.getType() != null) {
                color = bucket.getType().getColor();
            }
            mPaint.setColor((color & 0x00FFFFFF) | (SPOT_ALPHA << 24));
            // The paint color is set before this check, so a bucket with null points draws nothing
            // and is simply passed over.
            if (bucket.getPoints() == null) {
                continue;
            }
            for (ParticipantStatMetadata touch : bucket.getPoints()) {
                canvas.drawCircle(mPitch.x(touch.x, touch.y), mPitch.y(touch.x, touch.y), radius, mPaint);
            }
        }
    }
}
