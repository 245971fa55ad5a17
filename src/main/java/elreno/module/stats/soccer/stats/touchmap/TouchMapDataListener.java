package elreno.module.stats.soccer.stats.touchmap;

/**
 * Told by SoccerTouchMapManagerFragment as its data arrives.
 */
public interface TouchMapDataListener {

    void onBasicDataLoaded();

    void onLeftPlayersLoaded();

    void onRightPlayersLoaded();

    void onPlayersLoaded();
}
