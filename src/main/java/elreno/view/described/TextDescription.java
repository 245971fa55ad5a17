/*
 * Shows a short HTML description with a read-more button bound to a TextDescriptionDescriptor.
 * Each new descriptor clears the children, inflates a fresh layout and labels the button from the
 * localized name. The localized HTML is converted to styled text on an AsyncTask and applied on
 * the main thread only if that descriptor is still the bound one. Tapping read-more either
 * navigates to the descriptor's link or opens TextDescriptionReadMoreActivity.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TextDescriptionDescriptor;

import elreno.util.CommonUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class TextDescription extends DescribedView<TextDescriptionDescriptor> {
    private TextDescriptionDescriptor mDescriptor;
    private TextView mTextDescription;
    private TextView mTextReadMore;
    /**
     * Created once in the constructor and reused by every description bound later.
     */
    private View.OnTouchListener mOnTouchListener;

    public TextDescription(final Context context) {
        this(context, null);
    }

    public TextDescription(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDescription(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mOnTouchListener = CommonUtil.getHtmlTextViewTouchListener();
    }

    @Override
    public void init(final TextDescriptionDescriptor descriptor) {
        // An equal descriptor keeps the current views and any conversion already in flight.
        if (mDescriptor != null && mDescriptor.equals(descriptor)) {
            return;
        }

        // The old layout is removed first so only one copy exists. A null descriptor therefore
        // leaves the view empty, with mDescriptor set to null.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        if (descriptor != null) {
            getLayoutInflater().inflate(R.layout.default_text_description, this);

            mTextDescription = findViewById(R.id.textDescription);
            mTextReadMore = findViewById(R.id.textButtonReadMore);
            mTextReadMore.setText(LocalizedStringUtil.getString(descriptor.name));

            new AsyncTask<String, Void, Spanned>() {
                @Override
                protected Spanned doInBackground(final String... params) {
                    // Missing or empty input yields null, which onPostExecute ignores, leaving the
                    // text view as inflated.
                    return (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) ?
                            Html.fromHtml(params[0]) : null;
                }

                @Override
                protected void onPostExecute(final Spanned description) {
                    // A result that arrives after another descriptor was bound is dropped.
                    if (!TextUtils.isEmpty(description) &&
                            mTextDescription != null && mDescriptor == descriptor) {
                        mTextDescription.setText(description);
                        // The movement method is cleared so touches go only to the shared HTML
                        // touch listener.
                        mTextDescription.setMovementMethod(null);
                        mTextDescription.setOnTouchListener(mOnTouchListener);
                    }
                }
            }.execute(LocalizedStringUtil.getString(descriptor.description));

            mTextReadMore.setOnClickListener(getOnClickListener(descriptor));
        }

        mDescriptor = descriptor;
    }

    /**
     * By default the read more button opens TextDescriptionReadMoreActivity
     * with the complete text. If a valid link is given, it navigates to that link instead.
     */
    private OnClickListener getOnClickListener(final TextDescriptionDescriptor mDescriptor) {
        // The parameter shadows the field, so the listener captures the descriptor passed in. When
        // the link fails validation, the descriptor is sent as an extra under TEXT_DESCRIPTOR for
        // the full-text screen.
        if (!ViewDescriptorUtils.isValidNavigation(mDescriptor.link)) {
            return v -> {
                Intent textDescriptionReadMoreIntent = new Intent(getContext(),
                        TextDescriptionReadMoreActivity.class);
                textDescriptionReadMoreIntent.putExtra(
                        TextDescriptionReadMoreActivity.TEXT_DESCRIPTOR,
                        mDescriptor);
                getContext().startActivity(textDescriptionReadMoreIntent);
            };
        } else {
            return ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.link);
        }
    }
}
