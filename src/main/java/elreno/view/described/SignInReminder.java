/*
 * Card that prompts the user to sign in, filled from a descriptor with header, body and button
 * text. The button's click handler is set once in the constructor and does not depend on the
 * descriptor: it logs an analytics event and starts the sign-in landing activity, passing the home
 * intent as an extra. init hides the card unless there is button text and at least one of header
 * or body.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.SignInReminderDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.auth.LogInSignInLandingActivity;
import elreno.util.ElrenoNavigator;

public class SignInReminder extends DescribedView<SignInReminderDescriptor> {

    private TextView mHeaderText;
    private TextView mBodyText;
    private Button mSignInButton;

    /**
     * Last descriptor passed to init, kept so that rebinding an equal one does nothing.
     */
    private SignInReminderDescriptor mDescriptor;

    public SignInReminder(Context context) {
        this(context, null);
    }

    public SignInReminder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInReminder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.reminder_sign_in_card, this);
        CardView cardView = findViewById(R.id.signInCard);
        // Compat padding makes the card reserve room for its shadow inside its own bounds.
        cardView.setUseCompatPadding(true);

        mHeaderText = findViewById(R.id.signInHeaderText);
        mBodyText = findViewById(R.id.signInBodyText);
        mSignInButton = findViewById(R.id.signInButton);

        mSignInButton.setOnClickListener(view -> {
            // The context is read when the button is clicked, not when the view is constructed.
            Context localContext = getContext();

            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_sign_in_card_tapped, ElrenoGACategory.LOGIN, 0);
            Intent intent = new Intent(localContext, LogInSignInLandingActivity.class);
            // The home intent travels under the "AuthenticatedIntent" key for the landing activity
            // to read.
            intent.putExtra("AuthenticatedIntent", ElrenoNavigator.getHomeIntent(getContext()));
            localContext.startActivity(intent);
        });

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void init(SignInReminderDescriptor descriptor) {
        if (mDescriptor != null && mDescriptor.equals(descriptor)) return;
        mDescriptor = descriptor;

        // For example, button text "Sign in" with an empty display and a non-empty description
        // shows the card with the header gone, while empty button text hides the card whatever the
        // other fields hold.
        if (mDescriptor == null
                || TextUtils.isEmpty(mDescriptor.buttonText)
                || (TextUtils.isEmpty(mDescriptor.display) && TextUtils.isEmpty(mDescriptor.description))) {
            hideDescribedView();
        } else {
            showDescribedView();
            mHeaderText.setText(mDescriptor.display);
            // Each text view collapses when its string is empty, so a body-only card leaves no
            // blank gap for the header.
            if (TextUtils.isEmpty(mDescriptor.display)) {
                mHeaderText.setVisibility(GONE);
            } else {
                mHeaderText.setVisibility(VISIBLE);
            }

            mBodyText.setText(mDescriptor.description);
            if (TextUtils.isEmpty(mDescriptor.description)) {
                mBodyText.setVisibility(GONE);
            } else {
                mBodyText.setVisibility(VISIBLE);
            }

            mSignInButton.setText(mDescriptor.buttonText);
        }
    }
}
