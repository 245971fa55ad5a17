package elreno.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import elreno.view.CustomProgressDialogFragment;

/**
 * Base dialog with some common act, like showing progress
 * and handling ActivityState
 */
public class BaseElrenoDialogFragment extends AppCompatDialogFragment {
    /**
     * Set between onSaveInstanceState and the next onResume. Fragment transactions committed in
     * that window fail with IllegalStateException.
     */
    private boolean mAfterSaveInstanceState;
    private CustomProgressDialogFragment mProgressDialog;

    public void showProgress() {
        // Each call creates a new dialog and replaces the reference, so hideProgress can only
        // dismiss the latest one.
        mProgressDialog = new CustomProgressDialogFragment();
        mProgressDialog.show(getChildFragmentManager(), "dialogChildFragment");
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAfterSaveInstanceState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mAfterSaveInstanceState = true;
    }

    /**
     * True only while attached, with a view, and not between onSaveInstanceState and onResume.
     */
    public boolean isValid() {
        return getActivity() != null && getFragmentManager() != null && !mAfterSaveInstanceState &&  // first, make sure we are attached to an Activity
                getView() != null && isAdded(); // next make sure we have a valid view that is actually added to the view heirarchy
    }

    public void cancel() {
        hideProgress();

        if (getDialog() != null) {
            getDialog().cancel();
        }
    }
}
