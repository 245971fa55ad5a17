/*
 * Shows the full text of a TextDescriptionDescriptor received as an intent extra. parseExtras
 * stores the descriptor; onCreate sets the action bar title from its localized title and renders
 * its localized HTML description. Links in the full text respond to taps through
 * LinkMovementMethod.
 */
package elreno.view.described;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TextDescriptionDescriptor;

import elreno.module.ElrenoActivity;
import elreno.util.LocalizedStringUtil;

public class TextDescriptionReadMoreActivity extends ElrenoActivity {
    /**
     * Extra key shared with TextDescription, which writes the descriptor under it.
     */
    public static String TEXT_DESCRIPTOR = "textDescription";
    private TextView mTextDescriptionFull;
    private TextDescriptionDescriptor mTextDescriptor;

    @Override
    public int getContentResourceID() {
        return R.layout.text_description_read_more;
    }

    @Override
    public void parseExtras(final Bundle extras) {
        super.parseExtras(extras);

        // Without this key the field stays null, yet onCreate reads it, so callers must supply the
        // descriptor.
        if (extras.containsKey(TEXT_DESCRIPTOR)) {
            mTextDescriptor = extras.getParcelable(TEXT_DESCRIPTOR);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String actionBarTitle = LocalizedStringUtil.getString(mTextDescriptor.title);
        // The title is shown only when the localized title is non-empty and an action bar is
        // present.
        if (!TextUtils.isEmpty(actionBarTitle) && getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(actionBarTitle);
        }

        mTextDescriptionFull = findViewById(R.id.textDescriptionFull);
        mTextDescriptionFull.setText(
                Html.fromHtml(LocalizedStringUtil.getString(mTextDescriptor.description)));
        // LinkMovementMethod makes the URL spans produced by Html.fromHtml respond to taps.
        mTextDescriptionFull.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
