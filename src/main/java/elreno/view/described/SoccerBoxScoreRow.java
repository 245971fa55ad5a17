/*
 * Abstract base for one row inside a box-score section. Each subclass inflates its own layout and
 * fills it in init, which SoccerSectionView calls after choosing the subclass by item type.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrera.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

public abstract class SoccerBoxScoreRow extends LinearLayout {

    public SoccerBoxScoreRow(Context context) {
        this(context, null);
    }

    public SoccerBoxScoreRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerBoxScoreRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void init(SoccerBoxScoreListDescriptor data);
}
