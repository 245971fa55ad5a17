/*
 * Descriptor holding a localized name map, a button list and a hex color, with value equality and
 * Parcel round-tripping. It counts as valid only when at least one button is present.
 */
package elreno.view.described;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrera.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseButtonsDescriptor extends ViewDescriptor implements Parcelable
{
    public Map<String, String> name = new HashMap<>();
    public List<ButtonDescriptor> buttons = new ArrayList<>();
    public String hexColor;

    public BaseButtonsDescriptor()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass fields, then name, buttons and
     * hexColor. Changing either side alone breaks unparceling. Button entries are rebuilt with
     * this class's loader.
     */
    public BaseButtonsDescriptor(Parcel in)
    {
        super(in);
        in.readMap(name, String.class.getClassLoader());
        in.readList(buttons, getClass().getClassLoader());
        hexColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeMap(name);
        dest.writeList(buttons);
        dest.writeString(hexColor);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(o == null || getClass() != o.getClass())
        {
            return false;
        }
        if(!super.equals(o))
        {
            return false;
        }

        BaseButtonsDescriptor that = (BaseButtonsDescriptor)o;

        // Each field is compared null-safely, so two null fields are equal. hashCode folds the
        // same three fields with the multiplier 31, which keeps it consistent with equals.
        if(name != null ? !name.equals(that.name) : that.name != null)
        {
            return false;
        }
        if(buttons != null ? !buttons.equals(that.buttons) : that.buttons != null)
        {
            return false;
        }
        return !(hexColor != null ? !hexColor.equals(that.hexColor) : that.hexColor != null);

    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (buttons != null ? buttons.hashCode() : 0);
        result = 31 * result + (hexColor != null ? hexColor.hashCode() : 0);
        return result;
    }

    @Override
    public boolean hasValidData()
    {
        // An empty button list makes the descriptor invalid even when a name is set.
        return !buttons.isEmpty();
    }
}
