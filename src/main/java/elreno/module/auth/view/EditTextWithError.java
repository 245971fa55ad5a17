/*
 * Wraps one EditText in a RelativeLayout and puts a small error label under it that fades in and
 * out. Every constructor calls init, which passes this layout's own attributes to the inner
 * EditText. init also copies the left padding and drawable padding onto the label so the two line
 * up. setError drives one shared alpha animator. A non-empty message fades the label in and shows
 * it upper-cased, while null or empty fades it out and makes it invisible once the fade ends. The
 * remaining public methods forward to the inner EditText.
 */
package elreno.module.auth.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.util.Random;

import elreno.OS;
import elreno.util.LocalizedStringUtil;

/**
 * A wrapper for {@link EditText} that allows an error to be displayed underneath the edit text.
 *
 * All attributes that apply to {@link EditText} can be used in this.
 */
public class EditTextWithError extends RelativeLayout {

    /**
     * Used only to give the inner EditText an id on the branch that does not call
     * View.generateViewId.
     */
    private Random mRandom = new Random();
    private EditText mEditText;
    private TextView mError;
    private ObjectAnimator mAnimator;

    public EditTextWithError(Context context) {
        super(context);
        init(null);
    }

    public EditTextWithError(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditTextWithError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    void init(AttributeSet attrs) {
        // The same attribute set is passed on, so attributes written on this layout in XML
        // configure the inner EditText.
        mEditText = new EditText(getContext(), attrs);

        // The inner EditText needs an id because the label's BELOW and ALIGN_LEFT rules refer to
        // it. View.generateViewId exists only from API level 17, so the other branch uses a random
        // int instead.
        if(OS.hasJellyBeanMR1Level17()) {
            mEditText.setId(View.generateViewId());
        }else {
            mEditText.setId(mRandom.nextInt());
        }

        // Index 0 is paddingLeft and index 1 is drawablePadding, following the order of this
        // array. Each reads as 0 when the attribute is absent.
        TypedArray attrProxy = getContext().obtainStyledAttributes(attrs,
                new int[] {
                    android.R.attr.paddingLeft,
                    android.R.attr.drawablePadding
                });

        mError = new TextView(getContext(), null);
        mError.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_in_error, 0, 0, 0);
        mError.setCompoundDrawablePadding(attrProxy.getDimensionPixelOffset(1, 0));
        mError.setGravity(Gravity.LEFT);
        mError.setTextColor(getResources().getColor(R.color.sign_in_error_text));
        mError.setTextSize(10);
        // INVISIBLE rather than GONE keeps the label's height reserved, so showing an error later
        // does not move the views around it.
        mError.setVisibility(View.INVISIBLE);

        LayoutParams errorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        errorParams.addRule(BELOW, mEditText.getId());
        errorParams.addRule(ALIGN_LEFT, mEditText.getId());

        // Offsetting by the EditText's left padding lines the label up with the typed text; for
        // example, a paddingLeft of 16px starts the label 16px in from the EditText's left edge.
        errorParams.leftMargin = attrProxy.getDimensionPixelOffset(0, 0);

        LayoutParams editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(mError, errorParams);
        addView(mEditText, editTextParams);

        // One animator serves both directions: start fades the label from alpha 0 to 1, and
        // reverse fades it back to 0.
        mAnimator = ObjectAnimator.ofFloat(mError, "alpha", 0, 1);

        attrProxy.recycle();
    }

    public void setImageDrawable(Drawable d) {
        mEditText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    public void setImageResource(int id) {
        mEditText.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }

    /**
     * Null or empty hides the label, and anything else replaces its text. A first message on a
     * hidden label fades it in. A later message while it is visible only swaps the text, unless a
     * fade-out listener is still attached.
     */
    public void setError(String error) {
        if(mError.getVisibility() != View.VISIBLE) {
            mAnimator.start();
        }

        if(!TextUtils.isEmpty(error)) {
            // A listener here means a fade-out from an earlier empty call is still attached.
            // Removing it stops that listener from making the label invisible, and restarting
            // fades the label back in.
            if(mAnimator.getListeners() != null) {
                mAnimator.removeAllListeners();
                mAnimator.start();
            }
            mError.setText(LocalizedStringUtil.toUpperCase(error));
            mError.setVisibility(View.VISIBLE);
        }else {
            if(mError.getVisibility() == View.VISIBLE) {
                // The label becomes invisible only when the reversed fade finishes. The listener
                // then removes itself so it cannot hide the label after the next fade-in.
                mAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mError.setVisibility(View.INVISIBLE);
                        mAnimator.removeAllListeners();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mAnimator.reverse();
            }
        }
    }

    /**
     * Same as setError with null: fades the label out if it is showing.
     */
    public void hideError() {
        setError(null);
    }

    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    /**
     * Overridden so focus listeners attach to the inner EditText rather than to the wrapping
     * layout.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }

    /**
     * Gives callers the inner EditText for anything the forwarding methods here do not cover.
     */
    public EditText getView() {
        return mEditText;
    }

    @Override
    public void setNextFocusDownId(int id) {
        mEditText.setNextFocusDownId(id);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        mEditText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
