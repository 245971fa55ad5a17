package elreno.view.described;

/**
 * Told by a horizontal widget's adapter when its last item is bound.
 */
public interface OnEndReachedListener {
    void onEndReached();
}
