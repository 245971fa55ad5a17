/*
 * Callback with one method that receives an int position.
 */
package elreno.view;

public interface OnFirstViewCreatedListener {
    void onFirstViewCreated(int position);
}
