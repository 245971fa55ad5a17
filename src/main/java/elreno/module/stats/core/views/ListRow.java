package elreno.module.stats.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melrera.fan360.TeamFull;

/**
 * A team list row: inflates its layout, looks up its views once, then shows one summary and its team.
 *
 * @param <T> the team stats summary type the row shows
 */
public abstract class ListRow<T> extends FrameLayout {

    public ListRow(Context context) {
        this(context, null);
    }

    public ListRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(getLayout(), this);
        prepareLayout();
    }

    public abstract int getLayout();

    public abstract void prepareLayout();

    public abstract void clear();

    public abstract void update(T summary, TeamFull team);
}
