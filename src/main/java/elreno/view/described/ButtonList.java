/*
 * Vertical list of buttons with an optional title, built from a button-list descriptor. init
 * clears old children and adds the localized title when it is non-empty. It then adds one entry
 * per button that has a name and valid navigation, and shows the view only if at least one button
 * entry was added.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.AlertButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonListDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;
import elreno.util.ViewDescriptorUtils;

public class ButtonList extends DescribedView<ButtonListDescriptor>
{
    public ButtonList(Context context)
    {
        this(context, null);
    }

    public ButtonList(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ButtonList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
    }

    @Override
    public void init(ButtonListDescriptor buttonListDescriptor)
    {
        if(getChildCount() > 0)
        {
            removeAllViews();
        }

        // A null descriptor returns after clearing and leaves visibility as it was.
        if(buttonListDescriptor == null)
        {
            return;
        }

        String name = LocalizedStringUtil.getString(buttonListDescriptor.name);
        if(!TextUtils.isEmpty(name))
        {
            addTitleView(name);
        }

        boolean atLeastOneVisibleButton = false;
        if(buttonListDescriptor.buttons != null)
        {
            for(ButtonDescriptor descriptor : buttonListDescriptor.buttons)
            {
                // The |= still calls addButton for every descriptor, so no button is skipped once
                // one succeeds. A title alone doesn't count, so a list with only a title is
                // hidden.
                atLeastOneVisibleButton |= addButton(descriptor, buttonListDescriptor.hexColor);
            }
        }

        if(!atLeastOneVisibleButton)
        {
            hideDescribedView();
        }
        else
        {
            showDescribedView();
        }
    }

    /**
     * Returns true only when the entry was added. Null descriptors, empty names and invalid
     * navigation return false.
     */
    private boolean addButton(final ButtonDescriptor descriptor, String colorHex)
    {
        if(descriptor != null)
        {
            View buttonView;
            // AlertButtonDescriptor entries use a separate layout. Both layouts must contain the
            // buttonListEntrty text view.
            if(descriptor instanceof AlertButtonDescriptor)
            {
                buttonView = getLayoutInflater().inflate(R.layout.default_button_list_alert_entry, this, false);
            }
            else
            {
                buttonView = getLayoutInflater().inflate(R.layout.default_button_list_entry, this, false);
            }

            TextView textView = buttonView.findViewById(R.id.buttonListEntrty);
            String entryName = LocalizedStringUtil.getString(descriptor.name);
            textView.setText(entryName);
            // The icon sits at the left and takes the list color only when the button is enabled.
            textView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getColoredDrawable(descriptor.icon, descriptor.enabled ? colorHex : null), null, null, null);

            // Disabled entries get no click listener and are dimmed to half alpha, but they are
            // still added if their name and navigation pass.
            if(descriptor.enabled)
            {
                buttonView.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), descriptor));
            }
            else
            {
                textView.setEnabled(false);
                textView.setAlpha(0.5f);
            }

            if(!TextUtils.isEmpty(entryName) && ViewDescriptorUtils.isValidNavigation(descriptor))
            {
                addView(buttonView);
                return true;
            }
        }

        return false;
    }

    private void addTitleView(String title)
    {
        // The title is inflated detached and appended before any button, so it appears first.
        TextView titleView = (TextView)getLayoutInflater().inflate(R.layout.default_button_list_title, this, false);
        titleView.setText(title);

        addView(titleView);
    }
}
