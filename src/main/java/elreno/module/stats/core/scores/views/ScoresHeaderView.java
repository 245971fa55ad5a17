/*
 * Header bar with an upper-cased title and an optional week label. The label is shown only for a
 * non-null, non-zero week number and is otherwise emptied and set to GONE, so it takes no space.
 */
package elreno.module.stats.core.scores.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.stats.Week;
import com.melrera.elreno.core.R;

import elreno.util.LocalizedStringUtil;

public class ScoresHeaderView extends LinearLayout {

    private TextView headerTitle;
    private TextView weekName;

    public ScoresHeaderView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.scores_header_view, this);

        headerTitle = findViewById(R.id.headerTitle);
        weekName = findViewById(R.id.weekName);
    }

    public void update(String title) {
        // A null week always hides the week label.
        update(title, null);
    }

    public void update(String title, Week weekData) {
        // The null checks come first so the comparison with 0 never unboxes null; week 5 shows
        // R.string.week_text formatted with 5, upper-cased.
        if (weekData != null && weekData.week != null && weekData.week != 0) {
            weekName.setText(LocalizedStringUtil.toUpperCase(getResources().getString(R.string.week_text, weekData.week)));
            weekName.setVisibility(VISIBLE);
        } else {
            weekName.setText(null);
            weekName.setVisibility(GONE);
        }

        headerTitle.setText(LocalizedStringUtil.toUpperCase(title));
    }
}
