package elreno.view;

/**
 * Told which list position a sliding header list selected.
 */
public interface OnSelectionListener {
    void onSelection(int position);
}
