/*
 * Horizontal white bar of icon buttons built from a button-bar descriptor. Each init call rebuilds
 * all the children, adding one inflated entry per button that has an icon and valid navigation.
 * The whole view is hidden when no button qualifies.
 */
package elreno.view.described;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonBarDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewType;

import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;
import elreno.util.ViewDescriptorUtils;

public class ButtonBar extends DescribedView<ButtonBarDescriptor>
{
    public ButtonBar(Context context)
    {
        this(context, null);
    }

    public ButtonBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ButtonBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.button_bar_height));
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void init(ButtonBarDescriptor buttonBarDescriptor)
    {
        if(getChildCount() > 0)
        {
            removeAllViews();
        }

        // A null descriptor, a type other than BUTTON_BAR or a null button list returns after
        // clearing, without showing or hiding the view.
        if(buttonBarDescriptor == null || buttonBarDescriptor.type == null || buttonBarDescriptor.type != ViewType.BUTTON_BAR || buttonBarDescriptor.buttons == null)
        {
            return;
        }

        for(ButtonDescriptor descriptor : buttonBarDescriptor.buttons)
        {
            addButton(descriptor, buttonBarDescriptor.hexColor);
        }

        // Reached with zero children when every button was filtered out, for example when none has
        // an icon.
        if(getChildCount() == 0)
        {
            hideDescribedView();
        }
        else
        {
            showDescribedView();
        }
    }

    /**
     * The entry is inflated detached and added only after its checks pass. An entry with no icon
     * or with invalid navigation is dropped.
     */
    private void addButton(final ButtonDescriptor descriptor, String colorHex)
    {
        TextView buttonItemView = (TextView)getLayoutInflater().inflate(R.layout.default_button_bar_entry, this, false);
        buttonItemView.setText(LocalizedStringUtil.getString(descriptor.name));

        // The icon goes on top and takes the bar color only for enabled buttons. Disabled ones get
        // a null color, half alpha and are disabled.
        buttonItemView.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getColoredDrawable(descriptor.icon, descriptor.enabled ? colorHex : null), null, null);
        buttonItemView.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), descriptor));

        if(!descriptor.enabled)
        {
            buttonItemView.setAlpha(0.5f);
            buttonItemView.setEnabled(false);
        }

        if(!TextUtils.isEmpty(descriptor.icon) && ViewDescriptorUtils.isValidNavigation(descriptor))
        {
            addView(buttonItemView);
        }
    }
}
