/*
 * Base for loyalty card views that rounds corners on API 21+ and shares a default text colour and
 * background colour across every instance. Both colours are cached in static fields the first time
 * any subclass is constructed, so later instances reuse them whatever their own theme.
 */
package elreno.view.described.loyalty;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.melrera.elreno.core.R;

import elreno.OS;
import elreno.view.googleCard.ElrenoCardView;

public abstract class BaseLoyaltyCardView<T> extends ElrenoCardView<T> {
    /**
     * Integer.MIN_VALUE marks a colour not yet resolved; the constructor fills each one once per
     * process.
     */
    private static int mDefaultTextColor = Integer.MIN_VALUE;
    private static int mDefaultBackgroundColor = Integer.MIN_VALUE;

    public BaseLoyaltyCardView(Context context) {
        this(context, null);
    }

    public BaseLoyaltyCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoyaltyCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (OS.hasLollipopLevel21()) {
            setRadius(getResources().getDimensionPixelSize(R.dimen.loyalty_corner_radius));
        }

        if (BaseLoyaltyCardView.mDefaultTextColor == Integer.MIN_VALUE) {
            mDefaultTextColor = getResources().getColor(R.color.default_text_color);
        }
        if (BaseLoyaltyCardView.mDefaultBackgroundColor == Integer.MIN_VALUE) {
            mDefaultBackgroundColor = getStartingDefaultColor();
        }
    }

    protected int getDefaultTextColor() {
        return BaseLoyaltyCardView.mDefaultTextColor;
    }

    protected int getDefaultBackgroundColor() {
        return BaseLoyaltyCardView.mDefaultBackgroundColor;
    }

    /**
     * Resolves the theme's floating background colour on API 23+ and the card background attribute
     * on earlier versions; value.data holds the resolved colour int.
     */
    private int getStartingDefaultColor() {
        TypedValue value = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        if (OS.hasMarshmallowLevel23()) {
            theme.resolveAttribute(android.R.attr.colorBackgroundFloating, value, true);
        } else {
            theme.resolveAttribute(R.attr.cardBackgroundColor, value, true);
        }
        return value.data;
    }
}
