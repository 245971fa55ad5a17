package elreno.view;

/**
 * Implemented by the activity hosting a form fragment: the fragment says whether the form is
 * complete enough for the action bar's submit action to be enabled.
 */
public interface OnActionBarActionEnabledListener {
    void onActionBarActionEnabled(boolean enabled);
}
