/*
 * Clickable card that shows a non-empty text and forwards taps to an optional ShowMoreCallback.
 * Text changes go through setData, which redraws only when the new text is non-empty and differs
 * from the current one.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;

public class ShowMoreCard extends ElrenoCardView<String> {

    private TextView mText;
    private ShowMoreCallback mShowMoreCallback;

    public ShowMoreCard(Context context) {
        this(context, null);
    }

    public ShowMoreCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowMoreCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /**
         * This card spans the full width and wraps its content height.
         */
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(context).inflate(R.layout.default_show_more, this);
        mText = findViewById(R.id.showMoreText);
    }

    @Override
    protected void initialize() {
        if (mText != null) {
            mText.setText(getData());
        }
    }

    @Override
    protected boolean shouldUpdate(String oldData, String newData) {
        // Only reached when the current text is non-empty, so this updates exactly when the text
        // differs. For example, "More" to "All" updates, while "More" to "More" does not.
        return TextUtils.isEmpty(oldData)
                || !TextUtils.isEmpty(oldData)
                    && !oldData.equals(newData);
    }

    @Override
    protected boolean isValidObject(String text) {
        // Null and empty text are rejected, so setData returns false for them and the shown text
        // stays as it was.
        return !TextUtils.isEmpty(text);
    }

    @Override
    public void onCardClicked() {
        // Taps made before a callback is set are ignored.
        if (mShowMoreCallback != null) {
            mShowMoreCallback.onShowMoreClicked();
        }
    }

    public void setShowMoreCallback(ShowMoreCallback callback) {
        mShowMoreCallback = callback;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    public interface ShowMoreCallback {
        void onShowMoreClicked();
    }
}
