package elreno.view.googleCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.util.LinkedHashSet;

import elreno.domain.Action;

/**
 * CardView that can have Actions added to it so that they can easily be displayed at the bottom of the CardView.
 */
public abstract class ActionableCardView<T> extends ElrenoCardView<T> {
    /**
     * @param context context
     */
    public ActionableCardView(Context context) {
        this(context, null);
    }

    /**
     * @param context context
     * @param attrs attributes
     */
    public ActionableCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context context
     * @param attrs attributes
     * @param defStyleAttr style
     */
    public ActionableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.google_action_card, this);

        ViewGroup cardContent = findViewById(R.id.cardContent);
        mActionContainer = findViewById(R.id.cardActions);

        updateContentMarginsForParams(cardContent.getLayoutParams());

        // 0 means the subclass adds no content layout.
        if (getLayoutResourceId() != 0) {
            inflater.inflate(getLayoutResourceId(), cardContent);
        }

        // isClickable and getLayoutResourceId run inside this constructor, so overrides must not
        // rely on subclass fields, which are not yet assigned.
        if (isClickable()) {
            cardContent.setOnClickListener((v) -> onCardClicked());
        }

        // Apply any action update that was requested before mActionContainer was assigned.
        if (mPendingUpdateActions) {
            updateActionUI();
        }
    }

    protected void updateContentMarginsForParams(ViewGroup.LayoutParams contentParams) {
        if (contentParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)contentParams;
            int contentMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.card_action_content_margin);
            params.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        }
    }

    /**
     * Add action to CardView. The action will automatically be added to the CardView.
     *
     * @param action action to be added to the card
     */
    public void addAction(Action action) {
        // LinkedHashSet keeps insertion order and ignores an action equal to one already added.
        mActions.add(action);
        updateActionUI();
    }

    /**
     * Set the action for CardView, clearing the set up current actions first.
     * If the action is null, we will clear and not set any any actions.
     *
     * @param action action to be set and only action
     */
    public void setAction(Action action) {
        // Both branches rebuild the action UI, so it is refreshed exactly once.
        mActions.clear();

        if (action != null) {
            addAction(action);
        } else {
            clearActions();
        }
    }

    /**
     * Clear all of the actions that are currently added to the CardView.
     */
    public void clearActions() {
        mActions.clear();
        updateActionUI();
    }

    private void updateActionUI() {
        // Defer until the container exists. The constructor later applies the pending update.
        if (mActionContainer == null || getContext() == null) {
            mPendingUpdateActions = true;
            return;
        }

        mActionContainer.removeAllViews();

        // mActions is null if this runs from the superclass constructor, because field
        // initializers run only after super() returns.
        if (mActions == null || mActions.isEmpty()) {
            mActionContainer.setVisibility(View.GONE);
        } else {
            if (mLayoutInflater == null) {
                mLayoutInflater = LayoutInflater.from(getContext());
            }

            mActionContainer.setVisibility(View.VISIBLE);

            for (Action a : mActions) {
                mActionContainer.addView(createActionUI(a));
            }
        }

        mPendingUpdateActions = false;
    }

    private View createActionUI(Action action) {
        // attachToRoot is false so the row gets the container's layout params but is added
        // explicitly below.
        View actionUI = mLayoutInflater.inflate(R.layout.card_action, mActionContainer, false);

        TextView label = actionUI.findViewById(R.id.cardActionLabel);
        TextView info = actionUI.findViewById(R.id.cardActionInfo);
        Button actionButton = actionUI.findViewById(R.id.cardActionBtn);

        // A positive resource id takes precedence over the plain name.
        if (action.getNameResId() > 0) {
            label.setText(action.getNameResId());
        } else {
            label.setText(action.getName());
        }

        String infoText = action.getInfo();

        // Each row is freshly inflated, so an empty info text just keeps the layout's default
        // visibility.
        if (!TextUtils.isEmpty(infoText)) {
            info.setVisibility(VISIBLE);
            info.setText(infoText);
        }

        actionButton.setOnClickListener(action.getClickAction());

        return actionUI;
    }

    protected abstract int getLayoutResourceId();

    public void showProgress() {
    }

    public void hideProgress() {
    }

    private LinearLayout mActionContainer;
    private LayoutInflater mLayoutInflater;
    private LinkedHashSet<Action> mActions = new LinkedHashSet<>();
    private boolean mPendingUpdateActions;
}
