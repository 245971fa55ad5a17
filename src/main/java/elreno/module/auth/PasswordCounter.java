package elreno.module.auth;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.melrera.elreno.core.R;

/**
 * {@link TextWatcher Text watcher} which determines which password indicator image should
 * be displayed based on how many characters have been entered.
 *
 */
public class PasswordCounter implements TextWatcher {

    private TextView mText;

    public PasswordCounter(TextView text) {
        mText = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updatePasswordCounter(s);
    }

    /**
     * Displays the appropriate password indicator image based on how many characters
     * are in the text view.
     *
     * @param sequence The edited text
     */
    private void updatePasswordCounter(Editable sequence) {
        // A value of 0 means no indicator. Lengths of 6 or more match no case, so the end drawable
        // is cleared.
        int drawable = 0;
        // The image counts down as characters are typed: password_N with N = 6 − length. For
        // example, length 0 gives password_6 and length 4 gives password_2.
        switch (sequence.length()) {
            case 0:
                drawable = R.drawable.password_6;
                break;
            case 1:
                drawable = R.drawable.password_5;
                break;
            case 2:
                drawable = R.drawable.password_4;
                break;
            case 3:
                drawable = R.drawable.password_3;
                break;
            case 4:
                drawable = R.drawable.password_2;
                break;
            case 5:
                drawable = R.drawable.password_1;
                break;
        }

        Drawable image = null;
        Resources resources = mText.getContext().getResources();


        if (drawable > 0 ) {
            image = resources.getDrawable(drawable);
        }

        // The other compound drawables are kept. Only index 2, the right slot, is replaced, and a
        // null image removes it.
        Drawable[] array = mText.getCompoundDrawables();
        mText.setCompoundDrawablesWithIntrinsicBounds(array[0], array[1], image, array[3]);
    }

}
