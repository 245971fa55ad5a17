package elreno.described;

/**
 * Told whether the fan has made a selection in a screen prompt.
 */
public interface OnPromptCompletedListener {

    void onPromptCompleted(boolean hasSelection);
}
