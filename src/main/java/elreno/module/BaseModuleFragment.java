package elreno.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melrera.elreno.core.R;

import elreno.ElrenoProxy;
import elreno.view.ElrenoProgressBarImpl;

/**
 * Base fragment for all modules common methods and properties should be done in this class
 */
public abstract class BaseModuleFragment extends Fragment {
    private boolean mAfterSaveInstanceState;
    private ElrenoProgressBarImpl mProgressBar;
    private boolean mArgumentsParsed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are parsed before super.onCreate, and the flag check makes any override that
        // skips super.parseArguments() fail at once.
        parseArguments(getArguments());
        if (!mArgumentsParsed) {
            throw new IllegalStateException("Fragment " + this + " has to call through to super.parseArguments()");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Initialize progress bar if one exists
        if (null != getView()) {
            View progressbar = getView().findViewById(R.id.progressIndicator);
            if (null != progressbar) {
                mProgressBar = new ElrenoProgressBarImpl(progressbar);
            }
        }
    }

    /**
     * If sub class retrieves any values from the arguments, those operations will
     * be done here.
     */
    public void parseArguments(Bundle extras) {
        mArgumentsParsed = true;
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so this is null while the fragment is not attached.
        return getActivity();
    }

    protected Context getApplicationContext() {
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }
        // When detached, falls back to the application context held by ElrenoProxy.
        return ElrenoProxy.getInstance().getApplicationContext();
    }

    protected ActionBar getActionBar() {
        return getAppCompatActivity().getSupportActionBar();
    }

    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getView() != null) {
            inputManager.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
        }
    }

    public void showProgress() {
        // Without a progress view of its own, the fragment uses the activity's progress only when
        // isValid(). The cast assumes the host is an ElrenoActivity.
        if (mProgressBar != null) {
            mProgressBar.show();
        } else if (isValid()) {
            ((ElrenoActivity) getActivity()).showProgress();
        }
    }

    public void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.hide();
        } else if (isValid()) {
            ((ElrenoActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAfterSaveInstanceState = false; //so it isn't set forever
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This keeps isValid() false from state saving until the next onResume.
        mAfterSaveInstanceState = true;
    }

    public boolean isValid() {
        // True only while attached, not finishing, with a view, and before state is saved.
        return getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && !mAfterSaveInstanceState && getView() != null && isAdded();
    }
}
