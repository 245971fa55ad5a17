/*
 * Row of circular dots showing a team's timeouts: opaque dots for those left, and faded dots for
 * the rest up to the maximum. update rebuilds every dot from the metadata. The dot color comes
 * from the StatEventView styleable attribute or from setDotColor.
 */
package elreno.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;

public class TimeoutDots extends LinearLayout {
    private int mDotColor;

    public TimeoutDots(Context context) {
        this(context, null);
    }

    public TimeoutDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeoutDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StatEventView, defStyle, 0);

        // Defaults to black when the attribute isn't set.
        mDotColor = attributes.getColor(R.styleable.StatEventView_eventDetailPrimaryColor, Color.BLACK);

        attributes.recycle();
    }

    public void update(TeamMetadata metadata) {
        removeAllViews();

        if (metadata != null) {
            // A missing count is treated as none left, so every possible timeout shows faded.
            int timeoutsLeft = metadata.timeoutsLeft != null ? metadata.timeoutsLeft : 0;

            //Add a dot for each timeout left at 100% alpha
            for (int i = 0; i < timeoutsLeft; i++) {
                addDotImageView(1.0f);
            }

            //If there are more timeouts possible, add them, at 30% alpha
            if (metadata.maximumTimeouts != null) {
                // For example, 2 left of 3 gives two opaque dots and one faded. If more are left
                // than the maximum, no faded dots are added.
                for (int i = timeoutsLeft; i < metadata.maximumTimeouts; i++) {
                    addDotImageView(.3f);
                }
            }
        }
    }

    private void addDotImageView(float alpha) {
        ImageView imageView = new ImageView(getContext());

        Resources resources = getResources();

        // The dot is square from one size dimension, and the same margin is applied on the left
        // and right.
        LayoutParams imageViewParams = new LayoutParams(resources.getDimensionPixelSize(R.dimen.fancam_dot_size), resources.getDimensionPixelSize(R.dimen.fancam_dot_size));
        imageViewParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.fancam_dot_margin);
        imageViewParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.fancam_dot_margin);
        imageView.setImageResource(R.drawable.circle);
        imageView.setColorFilter(mDotColor);
        imageView.setAlpha(alpha);

        addView(imageView, imageViewParams);
    }

    public void setDotColor(int dotColor) {
        // Only dots created by a later update call pick up the new color; existing ones keep their
        // filter.
        mDotColor = dotColor;
    }
}
