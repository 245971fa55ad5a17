/*
 * Turns the sign-in selection fragment into a log-in variant. It keeps the parent's view but
 * replaces the header text, sends the email button to the password login screen, and returns true
 * from showTwitter.
 */
package elreno.module.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;

public class LogInSelectionFragment extends SignInSelectionFragment implements View.OnClickListener
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The inherited layout must contain this header view; if findViewById returns null, the
        // next line throws.
        TextView headerText = root.findViewById(R.id.sign_in_selection_sign_up_header);
        headerText.setText(R.string.log_in_with_header);

        return root;
    }

    @Override
    public void onClick(View v)
    {
        // Only the email button is redirected to LoginActivity. Every other view falls through to
        // the parent's click handling.
        if(v.getId() == R.id.signUpEmailButton)
        {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        else
        {
            super.onClick(v);
        }
    }

    @Override
    public boolean showTwitter()
    {
        return true;
    }
}
