/*
 * Base card that holds one data object of type T and re-renders through initialize only when
 * setData accepts a change. Subclasses define validity and change detection through isValidObject
 * and shouldUpdate, and setData checks both before storing. The constructor routes clicks to
 * onCardClicked when the subclass reports itself clickable, and gives the card full-width,
 * wrap-content params.
 */
package elreno.view.googleCard;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;

import elreno.OS;

public abstract class ElrenoCardView<T> extends CardView {
	
	private final int mCardPadding;

	private T mData;
    private boolean mAttached;
	
	public ElrenoCardView(Context context) {
		this(context, null);
	}
	
	public ElrenoCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ElrenoCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        if (isClickable()) {
            setClickable(true);
            setOnClickListener(v -> onCardClicked());
        }

		if (getData() != null) {
			initialize();
		}
		
        // Assigned before setLayoutParams below because the override reads it through
        // getCardPadding.
        mCardPadding = context.getResources().getDimensionPixelOffset(R.dimen.card_padding);

        setLayoutParams(getDefaultLayoutParams());
        setUseCompatPadding(true);
	}

    private ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onCardClicked() {};
	
	public int getCardPadding() {
		return mCardPadding;
	}

    /**
     * Only MarginLayoutParams get horizontal margins equal to the card padding; the plain defaults
     * from getDefaultLayoutParams get none.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // default behavior for all

        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams marginParams = (MarginLayoutParams) params;
            marginParams.leftMargin = getCardPadding();
            marginParams.rightMargin = getCardPadding();
        }

        super.setLayoutParams(params);
    }

	public final T getData() {
		return mData;
	}

	protected abstract boolean isValidObject(T data);
	
	protected abstract boolean shouldUpdate(final T oldData, final T newData);
	
	/**
	 * Returns true only when the data was stored and initialize ran. isValidObject is also asked
	 * about the current data, which is null until the first accepted call, so subclasses must
	 * accept null there. An invalid current value is always replaced without asking shouldUpdate.
	 */
	public final boolean setData(T data) {
		if (!isValidObject(data)) {
			return false;
		}
		
		if (!isValidObject(getData()) || shouldUpdate(getData(), data)) {
			mData = data;
			initialize();
            return true;
		} else {
            return false;
        }
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        mAttached = true;
	}

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    /**
     * On API 19 and up the platform attachment state is used; older versions rely on the flag kept
     * by the attach and detach callbacks.
     */
    @TargetApi(19)
	public boolean isValid() {
		if (OS.hasKitKatLevel19()) {
			return isAttachedToWindow();
		} else {
            return mAttached;
        }
	}

    @Override
    public abstract boolean isClickable();

    protected abstract void initialize();
}
