package elreno.view;

/**
 * Told when a sliding header list opens again (its header is back in view).
 */
public interface OnOpenedListener {
    void onOpened();
}
