/*
 * Contract for cards that can refresh their displayed timestamp on demand.
 */
package elreno.view.googleCard;

public interface CardTimestampUpdate {
    void updateTimestamp();
}
