package elreno.view;

/**
 * Told when a sliding header list closes (its header has scrolled away).
 */
public interface OnClosedListener {
    void onClosed();
}
