/*
 * Builds a grid of navigation buttons from a ButtonMatrixDescriptor. init clears earlier content
 * and keeps buttons that are non-null, have an icon and pass the navigation check. It then adds
 * the localized title when there is one, and lays the cells out in horizontal rows of equal-weight
 * cells, padding the last row with spaces. Each cell opens its descriptor's navigation when
 * clicked.
 */
package elreno.view.described;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonMatrixDescriptor;

import java.util.ArrayList;
import java.util.List;

import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;
import elreno.util.ViewDescriptorUtils;

/**
 * Grid of icon buttons under an optional title, three to a row. Buttons are accepted as in
 * ButtonBar (an icon and valid navigation); the view is hidden when none qualifies.
 */
public class ButtonMatrix extends DescribedView<ButtonMatrixDescriptor> {
    private static final int COLUMNS = 3;

    public ButtonMatrix(Context context) {
        this(context, null);
    }

    public ButtonMatrix(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonMatrix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void init(ButtonMatrixDescriptor descriptor) {
        // Removes the views of any earlier init, so calling it again replaces the grid rather than
        // adding to it.
        removeAllViews();

        // A missing descriptor or button list hides the view just as an empty grid does.
        if (descriptor == null || descriptor.buttons == null) {
            hideDescribedView();
            return;
        }

        List<TextView> cells = new ArrayList<>();
        for (ButtonDescriptor button : descriptor.buttons) {
            if (button != null && !TextUtils.isEmpty(button.icon) && ViewDescriptorUtils.isValidNavigation(button)) {
                cells.add(createCell(button, descriptor.hexColor));
            }
        }

        if (cells.isEmpty()) {
            hideDescribedView();
            return;
        }
        showDescribedView();

        String name = LocalizedStringUtil.getString(descriptor.name);
        if (!TextUtils.isEmpty(name)) {
            // Inflated with this as the parent but not attached, so the layout's own params are
            // used when addView adds it.
            TextView titleView = (TextView) getLayoutInflater().inflate(R.layout.default_button_list_title, this, false);
            titleView.setText(name);
            addView(titleView);
        }

        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            // Starts a new row at cells 0, 3, 6 and so on. Because i starts at 0, row is always
            // set before the first cell is added to it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.button_bar_height));
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Each cell gets zero width and weight 1 so the cells share the row evenly.
            row.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Pads the last row so its buttons keep the width of the ones above.
        for (int i = cells.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            // E.g. 5 cells leave 2 in the last row; i runs from 2 to 2, adding one Space, so each
            // of the two buttons takes a third of the width. A full last row gives 0 and adds
            // nothing.
            row.addView(new Space(getContext()), new LayoutParams(0, 0, 1f));
        }
    }

    private TextView createCell(ButtonDescriptor descriptor, String colorHex) {
        TextView cell = (TextView) getLayoutInflater().inflate(R.layout.default_button_bar_entry, this, false);
        cell.setGravity(Gravity.CENTER);
        cell.setText(LocalizedStringUtil.getString(descriptor.name));
        // Disabled buttons pass null instead of the descriptor color when their icon is built.
        cell.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getColoredDrawable(descriptor.icon, descriptor.enabled ? colorHex : null), null, null);
        cell.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), descriptor));
        // The click listener is still attached, but a disabled view does not deliver clicks, and
        // half alpha marks it as inactive.
        if (!descriptor.enabled) {
            cell.setAlpha(0.5f);
            cell.setEnabled(false);
        }
        return cell;
    }
}
