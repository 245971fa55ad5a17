/*
 * Separates RecyclerView rows with full-width bars of one color: getItemOffsets reserves
 * mHeightInPx above each row except adapter position 0, and onDraw paints a bar under each visible
 * child except the last.
 */
package elreno.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divides the rows by assigning the top pad to the height of the divider.
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration{

    private ColorDrawable mDivider;
    private int mHeightInPx;

    /**
     *
     * @param dividerColor Color of the divider
     * @param heightInPx Height of divider in pixels
     */
    public RecyclerDividerDecoration(int dividerColor, int heightInPx){
        super();
        mDivider = new ColorDrawable(dividerColor);
        mHeightInPx = heightInPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
        super.getItemOffsets(outRect, view, parent, state);
        // The first adapter row gets no top offset, so there is no gap above the list.
        if(parent.getChildAdapterPosition(view) == 0) return;
        outRect.top = mHeightInPx;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state){
        final int left = 0;
        final int right = parent.getWidth();
        final int childCount = parent.getChildCount();
        // The last visible child gets no bar. Each bar starts at the child's bottom plus its
        // bottom margin: bottom 100, margin 4 and height 2 paint 104 to 106.
        for(int i = 0; i < childCount - 1; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mHeightInPx;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
