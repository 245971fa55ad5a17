package elreno.view.googleCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Card shown side by side with others in a horizontally scrolling widget. It sizes to its content
 * rather than to the list's width, and splits the card padding between neighbours: half on each
 * side, none while it is collapsed to 0x0.
 */
public abstract class WidgetElrenoCardView<T> extends ElrenoCardView<T> {

    public WidgetElrenoCardView(Context context) {
        this(context, null);
    }

    public WidgetElrenoCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetElrenoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Replaces the full-padding margins set above; the list lays out after this.
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams marginParams = (MarginLayoutParams) params;
            int margin = params.width == 0 && params.height == 0 ? 0 : getCardPadding() / 2;
            marginParams.leftMargin = margin;
            marginParams.rightMargin = margin;
        }
    }
}
