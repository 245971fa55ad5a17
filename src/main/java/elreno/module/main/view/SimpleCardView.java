package elreno.module.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.view.googleCard.ElrenoCardView;

/**
 * A simple card view which will handle setting the following values (only one needed),
 * in priority of checking: title, text, extra text, icon.
 * <p>
 * A single card can IGNORE these checks and set them itself to display the correct things.
 * A normal card should check for the resource and if not valid, then check for it's respective value.
 * If no value is set, don't bother.
 */
public abstract class SimpleCardView<T> extends ElrenoCardView<T> {

    public static final int MAX_CONTENT_LENGTH = 140;
    /**
     * mText, mExtraText, mIcon and mIconRes have no initializers. Values the setters store while
     * the child views are still null therefore survive into the constructor, which applies them.
     */
    private int mIconRes;
    private Drawable mIcon;
    private String mTitle;
    private String mText;
    private String mExtraText;
    private ImageView mCardIcon;
    private TextView mCardTitle;
    private TextView mCardText;
    private TextView mCardExtraText;

    public SimpleCardView(Context context) {
        this(context,null);
    }

    public SimpleCardView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.new_simple_card_view, this);

        mCardIcon = findViewById(R.id.image);
        mCardTitle = findViewById(R.id.title);
        mCardText = findViewById(R.id.description);
        mCardExtraText = findViewById(R.id.extraTextLine);

        // A non-zero resource from the subclass wins over any stored value. A stored value is
        // cleared once it has been applied.
        if (getCardTitleResource() != 0) {
            setTitle(getCardTitleResource());
        } else if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
            mTitle = null;
        }

        if (getCardTextResource() != 0) {
            setText(getCardTextResource());
        } else if (!TextUtils.isEmpty(mText)) {
            setText(mText);
            mText = null;
        }

        if (getCardExtraTextResource() != 0) {
            setExtraText(getCardExtraTextResource());
        } else if (!TextUtils.isEmpty(mExtraText)) {
            setExtraText(mExtraText);
            mExtraText = null;
        }

        // Icon priority is the subclass resource, then a stored drawable, then a stored resource
        // id.
        if (getCardIconResource() != 0) {
            setIcon(getCardIconResource());
        } else if (mIcon != null) {
            setIcon(mIcon);
            mIcon = null;
        } else if (mIconRes != 0) {
            setIcon(mIconRes);
            mIconRes = 0;
        }
    } //constructor



    /**
     * Sets the title resource. Ignored if resource is not positive.
     *
     * @param resourceId
     */
    public void setTitle(int resourceId) {
        if (resourceId > 0) {
            setTitle(getResources().getString(resourceId));
        }
    }

    /**
     * Sets the title of the card.
     *
     * @param title
     */
    public void setTitle(String title){
        mCardTitle.setText(title);
    }

    /**
     * Sets the text resource. Ignored if resource is not positive.
     *
     * @param resourceId
     */
    public void setText(int resourceId) {
        if (resourceId > 0) {
            setText(getResources().getString(resourceId));
        }
    }

    /**
     * Sets the main text body, trimmed down to {@link #MAX_CONTENT_LENGTH} characters
     * followed by an ellipsis. If called before the view is created, the text is kept for later.
     *
     * @param text String to set on card
     */
    public void setText(String text) {
        // text must be non-null because its length is read first. A 200-character string becomes
        // its first 140 characters plus one ellipsis character, 141 in total.
        if (text.length() > MAX_CONTENT_LENGTH) {
            text = text.substring(0, MAX_CONTENT_LENGTH) + String.valueOf(Character.toChars(8230));
        }

        // Empty text never replaces what is shown or stored.
        if (mCardText != null && !TextUtils.isEmpty(text)) {
            mCardText.setText(text);
        } else if (!TextUtils.isEmpty(text)) {
            mText = text;
        }
    }

    /**
     * Sets the extra line resource. Ignored if resource is not positive.
     *
     * @param resourceId
     */
    public void setExtraText(int resourceId) {
        if (resourceId > 0) {
            setExtraText(getResources().getString(resourceId));
        }
    }

    /**
     * Sets the extra text body and makes it visible. If called before the view is created,
     * the text is kept for later.
     *
     * @param extraText String to set on card
     */
    public void setExtraText(String extraText) {

        if (mCardExtraText != null && !TextUtils.isEmpty(extraText)) {
            // The extra line is made visible only when non-empty text arrives. Nothing here hides
            // it again.
            mCardExtraText.setVisibility(View.VISIBLE);
            mCardExtraText.setText(extraText);
        } else if (!TextUtils.isEmpty(extraText)) {
            mExtraText = extraText;
        }
    }

    /**
     * Sets the drawable to the image view in the card
     */
    public void setIcon(int resourceId) {
        if (resourceId > 0) {
            this.setIcon(getResources().getDrawable(resourceId));
        } else {
            // A non-positive id is only stored, not shown.
            mIconRes = resourceId;
        }
    }
    /**
     * Sets the drawable to the image view in the card
     */
    public void setIcon(Drawable drawable) {
        // A null drawable is ignored and leaves the current image in place.
        if (mCardIcon != null && drawable != null) {
            mCardIcon.setImageDrawable(drawable);
    } else if (drawable != null) {
            mIcon = drawable;
        }
    }

    protected abstract int getCardTitleResource();
    protected abstract int getCardTextResource();
    protected abstract int getCardExtraTextResource();
    protected abstract int getCardIconResource();

}  //class SimpleCardView
